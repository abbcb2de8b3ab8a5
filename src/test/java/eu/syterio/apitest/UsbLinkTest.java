/*
 * Drives MainActivity under Robolectric through its menu, command spinner and buttons, and checks
 * two sides of each exchange: the text the app logs and the state recorded by the StandInReader
 * bound to the attached USB device. Every test starts from connectOverUsb, which attaches the
 * device, binds the reader to it, connects and then makes USB the active link, so tests that
 * switch links or disconnect begin from a connected USB port. Results that follow a send are
 * awaited with waitForLog or waitUntil, and plain log reads come only after such a wait.
 * reader.received lists the frame codes in the order the reader got them.
 */
package eu.syterio.apitest;

import static eu.syterio.apitest.AppDriver.attachUsbReader;
import static eu.syterio.apitest.AppDriver.click;
import static eu.syterio.apitest.AppDriver.detachUsbReader;
import static eu.syterio.apitest.AppDriver.log;
import static eu.syterio.apitest.AppDriver.longPress;
import static eu.syterio.apitest.AppDriver.menu;
import static eu.syterio.apitest.AppDriver.menuItem;
import static eu.syterio.apitest.AppDriver.select;
import static eu.syterio.apitest.AppDriver.settle;
import static eu.syterio.apitest.AppDriver.shows;
import static eu.syterio.apitest.AppDriver.type;
import static eu.syterio.apitest.AppDriver.waitForLog;
import static eu.syterio.apitest.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.ftdi.FTDISerialPort;

import standin.StandInReader;

/** Every command over USB to a stand-in reader, from the app's own menu and buttons. */
@RunWith(RobolectricTestRunner.class)
public class UsbLinkTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity and a
     * fresh controller.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private UsbDevice usb;
    private StandInReader reader;

    @Before
    public void connectOverUsb() {
        usb = attachUsbReader(activity, "FT123456");
        // StandInReader.at keeps one reader per port object, so this is the same reader that a
        // port opened on this UsbDevice object writes to.
        reader = StandInReader.at(usb);
        // Connect must come before choosing USB as the active link; the tests then expect the USB
        // icon to show connected and sends to reach the reader.
        menu(activity, R.id.action_usb_connect);
        menu(activity, R.id.action_usb_active);
    }

    /**
     * Only the command is chosen, so its form fields keep whatever values the app gives them.
     */
    private void send(String command) {
        select(activity, command);
        click(activity, R.id.buttonSend);
    }

    /**
     * Passes once the code appears anywhere in reader.received, not only as the last frame.
     */
    private void received(final int code) throws InterruptedException {
        waitUntil("the reader received " + code, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return reader.received.contains(code);
            }
        });
    }

    private int count(String text) {
        return log(activity).split(text, -1).length - 1;
    }

    @Test
    public void aPortWithoutAListenerOpensSeesADetachAndIsDestroyed() {
        // The test passes when none of these calls throws; openDevice returns true because setup
        // attached a device with this serial.
        FTDISerialPort port = new FTDISerialPort(activity);
        assertTrue(port.openDevice("FT123456"));
        detachUsbReader(activity, usb);
        port.onDestroy();
    }

    @Test
    public void connectDisconnectAndDetachTurnTheUsbIcon() {
        assertTrue(shows(menuItem(activity, R.id.action_usb), R.drawable.ic_usb_white_48dp));
        menu(activity, R.id.action_usb_disconnect);
        assertTrue(shows(menuItem(activity, R.id.action_usb), R.drawable.ic_usb_disabled_white_48dp));
        menu(activity, R.id.action_usb_connect);
        assertTrue(shows(menuItem(activity, R.id.action_usb), R.drawable.ic_usb_white_48dp));
        // A detach turns the icon to disabled without any menu action.
        detachUsbReader(activity, usb);
        assertTrue(shows(menuItem(activity, R.id.action_usb), R.drawable.ic_usb_disabled_white_48dp));
    }

    @Test
    public void sendUsesTheActiveLink() throws InterruptedException {
        // With Bluetooth active and no Bluetooth device connected, the send ends in the "Device
        // not connected" log line.
        menu(activity, R.id.action_bluetooth_active);
        send("GetReaderCapabilities");
        waitForLog(activity, "Device not connected");
        menu(activity, R.id.action_usb_active);
        // The spinner still holds GetReaderCapabilities, so pressing send alone resends it, now
        // over USB.
        click(activity, R.id.buttonSend);
        waitForLog(activity, "ModelName: TSS STAND-IN READER");
        assertTrue(log(activity).contains("ReaderFirmwareVersion: 1.0.0"));
    }

    @Test
    public void pauseClosesThePortAndResumeReopensIt() throws InterruptedException {
        // Pausing closes the port, which the icon shows; resuming reopens it without another
        // connect from the menu.
        controller.pause();
        assertTrue(shows(menuItem(activity, R.id.action_usb), R.drawable.ic_usb_disabled_white_48dp));
        controller.resume();
        assertTrue(shows(menuItem(activity, R.id.action_usb), R.drawable.ic_usb_white_48dp));
        send("GetReaderCapabilities");
        waitForLog(activity, "ModelName: TSS STAND-IN READER");
    }

    @Test
    public void writeThenReadOfTheUserBankShowsTheWordsWritten() throws InterruptedException {
        // CAFEBABE is two 16-bit words written from word 2, so the reader answers NumWordsWritten
        // 2. The first tag's access password is 0, so "00000000" matches.
        select(activity, "C1G2Write");
        ((NumberPicker) activity.findViewById(R.id.c1g2writeWordPointer)).setValue(2);
        type(activity, R.id.c1g2writeData, "CAFEBABE");
        type(activity, R.id.c1g2writeAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "C1G2WriteOpSpecResult\nResult: 0\nResultString: Success\nReserved: 0\nNumWordsWritten: 2");

        // Reading 4 words from the start of the 16 zero words of the user bank gives words 0 and 1
        // as 0000 and words 2 and 3 as CAFE and BABE, hence Data 00000000CAFEBABE.
        select(activity, "C1G2Read");
        ((NumberPicker) activity.findViewById(R.id.c1g2readWordCount)).setValue(4);
        type(activity, R.id.c1g2readAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "ResultString: Success\nReserved: 0\nWordCount: 4\nData: 00000000CAFEBABE");
    }

    @Test
    public void aWrongAccessPasswordShowsItsResultText() throws InterruptedException {
        select(activity, "C1G2Read");
        // The first tag's access password is 0, so FFFFFFFF fails the check and the reader's read
        // answer carries result 6.
        type(activity, R.id.c1g2readAccessPassword, "FFFFFFFF");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "C1G2ReadOpSpecResult\nResult: 6\nResultString: Incorrect password error");
    }

    @Test
    public void aReadBufferBeforeAnyAuthenticateShowsItsErrorAndTheReaderStillAnswers() throws InterruptedException {
        // No authenticate has filled the tag's response buffer, so it is empty and asking for 8
        // bits overruns it. The reader answers result 4, and the GetReaderCapabilities that
        // follows shows the link still works.
        select(activity, "C1G2V2ReadBuffer");
        ((NumberPicker) activity.findViewById(R.id.bitCount)).setValue(8);
        type(activity, R.id.c1g2v2ReadBufferAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "C1G2V2ReadBufferOpSpecResult\nResult: 4\nResultString: Memory overrun error");
        send("GetReaderCapabilities");
        waitForLog(activity, "ModelName: TSS STAND-IN READER");
    }

    @Test
    public void killWithTheRightPasswordRemovesTheTag() throws InterruptedException {
        select(activity, "C1G2Kill");
        // 11223344 is the first tag's kill password, so the kill succeeds and marks that tag
        // killed.
        type(activity, R.id.c1g2killKillPassword, "11223344");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "C1G2KillOpSpecResult\nResult: 0\nResultString: Success");
        // The reader's inventory skips killed tags, so only the EPC ending in 01 disappears. The
        // wait is on the E200 EPC because the reader answers for the tags in list order and that
        // tag comes last.
        click(activity, R.id.buttonSingleTag);
        waitForLog(activity, "E2003412013AF70000000000000000A3");
        assertTrue(log(activity).contains("300833B2DDD9014000000002"));
        assertFalse(log(activity).contains("300833B2DDD9014000000001"));
    }

    @Test
    public void singleTagShowsTheEpcsOfTheTags() throws InterruptedException {
        click(activity, R.id.buttonSingleTag);
        waitForLog(activity, "E2003412013AF70000000000000000A3");
        // Each EPC is expected just after a closing bracket and at the end of its log line.
        assertTrue(log(activity).contains("] 300833B2DDD9014000000001\n"));
        assertTrue(log(activity).contains("] 300833B2DDD9014000000002\n"));
    }

    @Test
    public void multiTagStartsTheInventoryAndTheNextPressStopsItThreeTimes() throws InterruptedException {
        click(activity, R.id.buttonMultiTag);
        waitForLog(activity, "E2003412013AF70000000000000000A3");
        // The first press sends an AISpecStopTrigger (184) and then starts the inventory (22).
        assertEquals(Arrays.asList(184, 22), reader.received);
        assertTrue(reader.inventoryRunning);
        // The second press sends three stop frames (23), so the list reaches five codes.
        click(activity, R.id.buttonMultiTag);
        waitUntil("three stops", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return reader.received.size() == 5;
            }
        });
        assertEquals(Arrays.asList(184, 22, 23, 23, 23), reader.received);
        assertFalse(reader.inventoryRunning);
    }

    @Test
    public void programmableSendsTheSavedCommandAlsoAfterRotation() throws InterruptedException {
        longPress(activity, R.id.buttonProgrammable);
        assertEquals("Command Saved", ShadowToast.getTextOfLatestToast());
        // Settling lets any pending work run before checking that the long press sent nothing.
        settle();
        assertTrue("the long press sends nothing", reader.received.isEmpty());
        click(activity, R.id.buttonProgrammable);
        waitForLog(activity, "ModelName: TSS STAND-IN READER");

        // Recreating the activity stands for a rotation; the saved command must survive it.
        MainActivity rotated = controller.recreate().get();
        settle();
        click(rotated, R.id.buttonProgrammable);
        waitUntil("the saved command sent again", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Splitting with limit -1 gives one more piece than there are matches, so 3 pieces
                // means two model-name lines. That holds only if the new activity's log still
                // holds the answer from before the rotation.
                return log(rotated).split("TSS STAND-IN READER", -1).length == 3;
            }
        });
    }

    @Test
    public void everyOtherCommandReachesTheReader() throws InterruptedException {
        select(activity, "RFTransmitter");
        ((SeekBar) activity.findViewById(R.id.seekBarRFTransmitterPower)).setProgress(17);
        click(activity, R.id.buttonSend);
        // The reader takes the third int of frame 224 as the transmit power.
        received(224);
        assertEquals(17, reader.transmitPower);

        select(activity, "SetPowerMode");
        ((RadioGroup) activity.findViewById(R.id.powerMode)).check(R.id.radioButtonPowerUp);
        click(activity, R.id.buttonSend);
        received(16897);
        assertEquals(1, reader.powerMode);

        select(activity, "AISpecStopTrigger");
        ((Spinner) activity.findViewById(R.id.aispecstoptriggerTriggerType)).setSelection(1);
        click(activity, R.id.buttonSend);
        received(184);
        assertEquals(1, reader.stopTriggerType);

        // The lock payload is only stored by the reader (frame 345); the C1G2Lock that follows
        // applies it to the first tag that is not killed.
        select(activity, "C1G2LockPayload");
        ((Spinner) activity.findViewById(R.id.c1g2lockpayloadPrivilege)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.c1g2lockpayloadDataField)).setSelection(4);
        click(activity, R.id.buttonSend);
        received(345);
        select(activity, "C1G2Lock");
        type(activity, R.id.c1g2lockAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "C1G2LockOpSpecResult\nResult: 0\nResultString: Success");
        // The reader adds the data field to lockedFields only when the stored privilege is 1, so
        // "[4]" confirms that spinner positions 1 and 4 went out as privilege 1 and field 4.
        assertEquals("[4]", reader.tags.get(0).lockedFields.toString());

        select(activity, "C1G2V2AuthenticateAndReply");
        type(activity, R.id.messageLength, "16");
        type(activity, R.id.Message, "A1B2");
        type(activity, R.id.AccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        // The reader replies with the message bytes reversed, so A1B2 comes back as B2A1, and
        // MessageLength is 2 bytes times 8 = 16.
        waitForLog(activity, "ResultString: Success\nReserved: 0\nMessageLength: 16\nMessage: B2A1");

        // The reversed message, 03 02 01, is stored as the tag's response buffer for the
        // ReadBuffer below.
        select(activity, "C1G2V2AuthenticateAndStore");
        type(activity, R.id.messageLength, "24");
        type(activity, R.id.Message, "010203");
        type(activity, R.id.AccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "StoredMessageLength: 24");

        select(activity, "C1G2V2ReadBuffer");
        ((NumberPicker) activity.findViewById(R.id.bitCount)).setValue(12);
        type(activity, R.id.c1g2v2ReadBufferAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "BitCount: 12\nData: 0300");

        select(activity, "C1G2V2Untraceable");
        // The first tag's access password is 0, so 12345678 fails and the reader answers result 5.
        type(activity, R.id.c1g2v2UntraceableAccessPassword, "12345678");
        click(activity, R.id.buttonSend);
        waitForLog(activity, "C1G2V2UntraceableOpSpecResult\nResult: 5\nResultString: Incorrect password error");

        // StartROSpec starts the inventory as frame 22, so the tags' EPCs are logged. StopROSpec
        // is frame 23.
        send("StartROSpec");
        waitForLog(activity, "E2003412013AF70000000000000000A3");
        send("StopROSpec");
        received(23);
        assertFalse(reader.inventoryRunning);
    }

    @Test
    public void aSendWithTheLinkDownLogsTheCoreError() throws InterruptedException {
        menu(activity, R.id.action_usb_disconnect);
        send("GetReaderCapabilities");
        waitForLog(activity, "Device not connected");
        // An empty list shows that nothing reached the reader, not even during setup.
        assertTrue(reader.received.isEmpty());
    }
}
