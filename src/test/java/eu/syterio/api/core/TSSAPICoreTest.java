/*
 * Feeds hex frames straight into a TSSAPIUSB link's onDataReceived, as if they came off the wire,
 * and checks the text results its callback collects, plus the code-to-text lookups getResultString
 * and getErrorString. The frame helper builds every input, so each test depends on its header
 * layout. Results pile up in one list, filled by the callback registered before each test.
 */
package eu.syterio.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LifecycleRegistry;

import eu.syterio.api.android.TSSAPIUSB;
import eu.syterio.apitest.APICallbackHandler;
import eu.syterio.apitest.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The native core's rules for what it receives and the texts it gives, on one link. */
@RunWith(RobolectricTestRunner.class)
public class TSSAPICoreTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity, link and empty
     * results list.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final TSSAPIUSB link = new TSSAPIUSB(activity, new LifecycleRegistry(activity));
    private final List<String> results = new ArrayList<>();

    @Before
    public void collectResults() {
        // Only results are recorded and status changes are ignored, so the list holds exactly what
        // the core parsed out of the received data.
        link.registerCallbacks(new APICallbackHandler(new APICallbackHandler.OnAPICallbackListener() {
            @Override
            public void OnResultReceived(String result) {
                results.add(result);
            }

            @Override
            public void OnConnectionStatusChanged(String status) {
            }
        }));
    }

    /** A frame in hex: code, whole length, body. */
    private static String frame(int code, String body) {
        // The length counts the 4 header bytes plus the body bytes, so the body must be whole hex
        // bytes: frame(0x15F, "000000") gives "015F" + "0007" + "000000".
        return String.format("%04X%04X", code, 4 + body.length() / 2) + body;
    }

    /**
     * The body is 40 hex digits, or 20 bytes, so the header length is 0x0018 and the whole string
     * is 48 digits long.
     */
    private static final String CAPABILITIES = frame(0x89, "0001" + "0000" + "00000000"
            + "0005" + "4D6F64656C" + "0003" + "312E32");

    @Test
    public void aFrameSplitOverSeveralReceivesGivesOneResult() {
        // The first two pieces carry 20 of the 48 digits, too few for a whole frame, so no result
        // may appear until the rest arrives.
        link.onDataReceived(CAPABILITIES.substring(0, 2));
        link.onDataReceived(CAPABILITIES.substring(2, 20));
        assertTrue(results.isEmpty());
        link.onDataReceived(CAPABILITIES.substring(20));
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\nModelName: MODEL\nFirmwareVersionByteCount: 3\nReaderFirmwareVersion: 1.2"));
    }

    @Test
    public void twoFramesInOneReceiveGiveTwoResultsInOrder() {
        // Both frames are 7 bytes long, and the leading byte of each body shows up as Result: 0 in
        // the first and 5 in the second.
        link.onDataReceived(frame(0x15F, "000000") + frame(0x160, "050000"));
        assertEquals(2, results.size());
        assertEquals("C1G2KillOpSpecResult\nResult: 0\nResultString: Success\nReserved: 0", results.get(0));
        assertEquals("C1G2LockOpSpecResult\nResult: 5\nResultString: Incorrect password error\nReserved: 0", results.get(1));
    }

    @Test
    public void aFrameOfAnUnknownResultCodeIsDropped() {
        // The 0xF9 frame yields nothing, yet the 0x8D00 frame right after it still parses, and its
        // result is its body hex alone.
        link.onDataReceived(frame(0xF9, "0102") + frame(0x8D00, "300833B2DDD9014000000009"));
        assertEquals(1, results.size());
        assertEquals("300833B2DDD9014000000009", results.get(0));
    }

    @Test
    public void theSameResultValueReadsByItsResultType() {
        // Value 1 maps to a different text for each of the three result codes, and 9 is outside
        // the 0x15D table.
        assertEquals("Nonspecific tag error", link.getResultString(0x15D, 1));
        assertEquals("Tag memory overrun error", link.getResultString(0x15E, 1));
        assertEquals("Zero kill password error", link.getResultString(0x15F, 1));
        assertEquals("Unknown result", link.getResultString(0x15D, 9));
        assertEquals("Unknown command", link.getErrorString(-1));
    }
}
