/*
 * Robolectric tests that fill in each command form inside MainActivity's frameLayoutCommand and
 * check the parameter object its getParameters returns. The helpers type into EditTexts, set
 * NumberPickers and select Spinner positions by view id, always after the form's setLayout has
 * returned. The tests cover the default memory bank, hex password parsing, the rule that passwords
 * take exactly eight hex digits, spinner positions mapped to protocol values, the C1G2v2 forms and
 * the power forms.
 */
package eu.syterio.api.android.ui.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import eu.syterio.api.android.R;
import eu.syterio.api.parameters.C1G2LockPayloadParameters;
import eu.syterio.api.parameters.C1G2ReadParameters;
import eu.syterio.api.parameters.C1G2V2AuthenticateAndReplyParameters;
import eu.syterio.api.parameters.C1G2V2AuthenticateAndStoreParameters;
import eu.syterio.api.parameters.C1G2V2ReadBufferParameters;
import eu.syterio.api.parameters.C1G2V2UntraceableParameters;
import eu.syterio.api.parameters.C1G2WriteParameters;
import eu.syterio.apitest.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each form builds its parameters from what was typed, in MainActivity's command frame. */
@RunWith(RobolectricTestRunner.class)
public class CommandLayoutTest {

    /**
     * setup takes the activity through create, start and resume, so its layout exists when the
     * next field looks up the frame.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * Every field lookup below goes through this frame, not the whole activity.
     */
    private final FrameLayout frame = activity.findViewById(eu.syterio.apitest.R.id.frameLayoutCommand);
    private final LayoutInflater inflater = activity.getLayoutInflater();

    /**
     * A wrong id fails the test with a null or cast exception here, before any assertion.
     */
    private void type(int id, String text) {
        ((EditText) frame.findViewById(id)).setText(text);
    }

    /**
     * Setting the value from code does not call the picker's OnValueChangeListener.
     */
    private void pick(int id, int value) {
        ((NumberPicker) frame.findViewById(id)).setValue(value);
    }

    /**
     * Positions count from zero; later tests expect the position to equal the value sent.
     */
    private void choose(int id, int position) {
        ((Spinner) frame.findViewById(id)).setSelection(position);
    }

    @Test
    public void memoryFormsTakeTheUserBankByDefault() {
        // No bank is chosen, so the 3 asserted comes from the form's default.
        C1G2ReadLayout read = new C1G2ReadLayout(frame, inflater).setLayout();
        pick(R.id.c1g2readWordPointer, 2);
        pick(R.id.c1g2readWordCount, 4);
        type(R.id.c1g2readAccessPassword, "FFFFFFFF");
        C1G2ReadParameters r = read.getParameters();
        assertEquals(3, r.getMB());
        assertEquals(2, r.getWordPointer());
        assertEquals(4, r.getWordCount());
        // "FFFFFFFF" fills all 32 bits, which as a Java int is -1, so the top half of the range
        // must parse without overflow.
        assertEquals(-1, r.getAccessPassword());

        C1G2WriteLayout write = new C1G2WriteLayout(frame, inflater).setLayout();
        pick(R.id.c1g2writeWordPointer, 1);
        type(R.id.c1g2writeData, "ABCD1234");
        type(R.id.c1g2writeAccessPassword, "0000000A");
        C1G2WriteParameters w = write.getParameters();
        assertEquals(3, w.getMB());
        assertEquals(1, w.getWordPointer());
        // No count was picked: eight hex digits are four bytes, two bytes a word, giving 2.
        assertEquals(2, w.getWordCount());
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xCD, 0x12, 0x34}, w.getWriteData());
        // "0000000A" is 10.
        assertEquals(10, w.getAccessPassword());
    }

    @Test
    public void passwordFormsParseEightHexDigits() {
        C1G2KillLayout kill = new C1G2KillLayout(frame, inflater).setLayout();
        type(R.id.c1g2killKillPassword, "11223344");
        assertEquals(0x11223344, kill.getParameters().getKillPassword());

        C1G2LockLayout lock = new C1G2LockLayout(frame, inflater).setLayout();
        type(R.id.c1g2lockAccessPassword, "89ABCDEF");
        // As a Java int literal 0x89ABCDEF is negative, so the parse must keep the bit pattern
        // rather than refuse a value above Integer.MAX_VALUE.
        assertEquals(0x89ABCDEF, lock.getParameters().getAccessPassword());
    }

    /** Eight hex digits clear the form; any other length is flagged and never sent cut short. */
    private void takesEightHexDigitsOnly(CommandLayout form, int passwordField) {
        // A valid password first, so an empty result shows the form's other fields are acceptable
        // as they stand.
        type(passwordField, "0000000A");
        assertEquals("", form.getInvalidFields());
        // Sixteen digits would give 0x12345678 if only the first eight were taken, so refusal is
        // checked as well as the flag.
        for (String wrong : new String[]{"", "123456781234567A"}) {
            type(passwordField, wrong);
            assertTrue(wrong, form.getInvalidFields().contains("Password: Incorrect Length"));
            // Returning normally reaches fail, and an exception of another type escapes and fails
            // the test as well.
            try {
                form.getParameters();
                fail(wrong);
            } catch (IllegalArgumentException refused) {
            }
        }
    }

    @Test
    public void everyPasswordFieldTakesEightHexDigitsOnly() {
        takesEightHexDigitsOnly(new C1G2ReadLayout(frame, inflater).setLayout(), R.id.c1g2readAccessPassword);
        C1G2WriteLayout write = new C1G2WriteLayout(frame, inflater).setLayout();
        // Data is filled first so the write form's password is the only field under test.
        type(R.id.c1g2writeData, "ABCD");
        takesEightHexDigitsOnly(write, R.id.c1g2writeAccessPassword);
        takesEightHexDigitsOnly(new C1G2KillLayout(frame, inflater).setLayout(), R.id.c1g2killKillPassword);
        takesEightHexDigitsOnly(new C1G2LockLayout(frame, inflater).setLayout(), R.id.c1g2lockAccessPassword);
        // Both authenticate forms use the shared id R.id.AccessPassword.
        takesEightHexDigitsOnly(new C1G2V2AuthenticateAndReplyLayout(frame, inflater).setLayout(), R.id.AccessPassword);
        takesEightHexDigitsOnly(new C1G2V2AuthenticateAndStoreLayout(frame, inflater).setLayout(), R.id.AccessPassword);
        takesEightHexDigitsOnly(new C1G2V2UntraceableLayout(frame, inflater).setLayout(), R.id.c1g2v2UntraceableAccessPassword);
        takesEightHexDigitsOnly(new C1G2V2ReadBufferLayout(frame, inflater).setLayout(), R.id.c1g2v2ReadBufferAccessPassword);
    }

    @Test
    public void spinnerFormsSendTheProtocolValueOfTheChoice() {
        C1G2LockPayloadLayout payload = new C1G2LockPayloadLayout(frame, inflater).setLayout();
        choose(R.id.c1g2lockpayloadPrivilege, 1);
        choose(R.id.c1g2lockpayloadDataField, 4);
        C1G2LockPayloadParameters p = payload.getParameters();
        // Privilege position 1 gives 1 and data field position 4 gives 4.
        assertEquals(1, p.getPrivilege());
        assertEquals(4, p.getDataField());

        AISpecStopTriggerLayout trigger = new AISpecStopTriggerLayout(frame, inflater).setLayout();
        choose(R.id.aispecstoptriggerTriggerType, 1);
        assertEquals(1, trigger.getParameters().getaISpecStopTriggerType());
        // Only the trigger type is chosen; the duration stays 0.
        assertEquals(0, trigger.getParameters().getDurationTriggerValue());
    }

    @Test
    public void c1g2v2FormsTakeTheirFields() {
        C1G2V2AuthenticateAndReplyLayout reply = new C1G2V2AuthenticateAndReplyLayout(frame, inflater).setLayout();
        // csi and messageLength are typed as decimal text, Message and AccessPassword as hex: "16"
        // gives 16, "A1B2" gives two bytes.
        type(R.id.csi, "1");
        type(R.id.messageLength, "16");
        type(R.id.Message, "A1B2");
        type(R.id.AccessPassword, "00000001");
        C1G2V2AuthenticateAndReplyParameters r = reply.getParameters();
        assertEquals(1, r.getCsi());
        assertEquals(16, r.getMessageLength());
        assertArrayEquals(new byte[]{(byte) 0xA1, (byte) 0xB2}, r.getMessage());
        assertEquals(1, r.getAccessPassword());

        C1G2V2AuthenticateAndStoreLayout store = new C1G2V2AuthenticateAndStoreLayout(frame, inflater).setLayout();
        type(R.id.messageLength, "24");
        type(R.id.Message, "010203");
        type(R.id.AccessPassword, "00000002");
        C1G2V2AuthenticateAndStoreParameters s = store.getParameters();
        // The store form reports the length through getStoreMessageLength; here 24 with three
        // message bytes.
        assertEquals(24, s.getStoreMessageLength());
        assertArrayEquals(new byte[]{1, 2, 3}, s.getMessage());

        C1G2V2UntraceableLayout untraceable = new C1G2V2UntraceableLayout(frame, inflater).setLayout();
        ((ToggleButton) frame.findViewById(R.id.toggleButtonUntraceable)).setChecked(true);
        ((ToggleButton) frame.findViewById(R.id.toggleButtonUserMemory)).setChecked(true);
        pick(R.id.epcLength, 6);
        choose(R.id.tid, 2);
        choose(R.id.r, 1);
        type(R.id.c1g2v2UntraceableAccessPassword, "00000003");
        C1G2V2UntraceableParameters u = untraceable.getParameters();
        // U and M follow the two toggles set above; E was left untouched and stays false.
        assertTrue(u.getU() && u.getM() && !u.getE());
        assertEquals(6, u.getEpcLength());
        assertEquals(2, u.getTid());
        assertEquals(1, u.getR());
        assertEquals(3, u.getAccessPassword());

        C1G2V2ReadBufferLayout buffer = new C1G2V2ReadBufferLayout(frame, inflater).setLayout();
        pick(R.id.WordPointer, 3);
        pick(R.id.bitCount, 40);
        type(R.id.c1g2v2ReadBufferAccessPassword, "00000004");
        C1G2V2ReadBufferParameters b = buffer.getParameters();
        // Word pointer 3 and bit count 40 pass through from the pickers unchanged.
        assertEquals(3, b.getWordPointer());
        assertEquals(40, b.getBitCount());
        assertEquals(4, b.getAccessPassword());
    }

    @Test
    public void powerFormsSendTheChosenValue() {
        RFTransmitterLayout rf = new RFTransmitterLayout(frame, inflater).setLayout();
        ((SeekBar) frame.findViewById(R.id.seekBarRFTransmitterPower)).setProgress(17);
        // setProgress from code still calls the bar's OnSeekBarChangeListener with fromUser false,
        // so the label is expected to follow it.
        assertEquals("17", ((TextView) frame.findViewById(R.id.textViewRFTransmitterValue)).getText().toString());
        assertEquals(17, rf.getParameters().getTransmitPower());

        SetPowerModeLayout power = new SetPowerModeLayout(frame, inflater).setLayout();
        // With no radio button checked the mode is 0; checking radioButtonPowerUp gives 1.
        assertEquals(0, power.getParameters().getPowerMode());
        ((RadioGroup) frame.findViewById(R.id.powerMode)).check(R.id.radioButtonPowerUp);
        assertEquals(1, power.getParameters().getPowerMode());
    }
}
