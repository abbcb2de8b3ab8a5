/*
 * Checks MainActivity's screen with no reader attached: the startup log and menu icons, and the
 * command forms swapped into a FrameLayout as the spinner changes. It also covers the checks Send
 * makes on a form, clearing the log, what survives recreation, and how MenuIconChanger sets the
 * Bluetooth and battery menu items. Most actions go through AppDriver, so the main looper has run
 * before each check.
 */
package eu.syterio.apitest;

import static eu.syterio.apitest.AppDriver.click;
import static eu.syterio.apitest.AppDriver.log;
import static eu.syterio.apitest.AppDriver.menu;
import static eu.syterio.apitest.AppDriver.menuItem;
import static eu.syterio.apitest.AppDriver.select;
import static eu.syterio.apitest.AppDriver.shows;
import static eu.syterio.apitest.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import eu.syterio.uielements.MenuIconChanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @Test
    public void startsWithTheWelcomeTextAndTheLinkIcons() {
        assertTrue(log(activity).startsWith("TSSAPI test bench"));
        MenuItem usb = menuItem(activity, R.id.action_usb);
        MenuItem bluetooth = menuItem(activity, R.id.action_bluetooth);
        assertTrue(shows(usb, R.drawable.ic_usb_disabled_white_48dp));
        assertTrue(shows(bluetooth, R.drawable.ic_bluetooth_disabled_white_48dp));
        assertEquals("Disconnected", bluetooth.getTitle().toString());
        // Bluetooth is the active link on a first launch: its icon is white, USB's is not.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), bluetooth.getIcon().getColorFilter());
        // The inactive link's icon gets this amber filter instead of white.
        assertEquals(new PorterDuffColorFilter(Color.rgb(204, 112, 0), PorterDuff.Mode.SRC_IN), usb.getIcon().getColorFilter());
    }

    @Test
    public void pickingACommandShowsItsForm() {
        String[] commands = {"GetReaderCapabilities", "StartROSpec", "StopROSpec", "RFTransmitter", "C1G2Read",
                "C1G2Write", "C1G2Lock", "C1G2Kill", "C1G2LockPayload", "AISpecStopTrigger",
                "C1G2V2AuthenticateAndReply", "C1G2V2AuthenticateAndStore", "C1G2V2Untraceable",
                "C1G2V2ReadBuffer", "SetPowerMode"};
        // Parallel to commands: each entry is a view id from that command's form, or 0 where the
        // form is empty.
        int[] firstField = {0, 0, 0, R.id.seekBarRFTransmitterPower, R.id.c1g2readMB, R.id.c1g2writeMB,
                R.id.c1g2lockAccessPassword, R.id.c1g2killKillPassword, R.id.c1g2lockpayloadPrivilege,
                R.id.aispecstoptriggerTriggerType, R.id.csi, R.id.csi, R.id.toggleButtonUntraceable,
                R.id.WordPointer, R.id.powerMode};
        FrameLayout frame = activity.findViewById(R.id.frameLayoutCommand);
        for (int i = 0; i < commands.length; i++) {
            select(activity, commands[i]);
            // A 0 entry means that the frame must hold no views at all.
            if (firstField[i] == 0)
                assertEquals(commands[i], 0, frame.getChildCount());
            else
                assertNotNull(commands[i], frame.findViewById(firstField[i]));
        }
    }

    @Test
    public void sendRefusesABadForm() {
        select(activity, "C1G2Write");
        // Six hex digits make three bytes, which the form rejects before anything is sent.
        type(activity, R.id.c1g2writeData, "ABCDEF");
        type(activity, R.id.c1g2writeAccessPassword, "00000000");
        click(activity, R.id.buttonSend);
        // The log holds only this line, so the welcome text is gone and nothing else was logged.
        assertEquals("WriteData: Incorrect Length\n", log(activity));

        select(activity, "C1G2Kill");
        // An empty kill-password field fails the hex parse, and the parse error's text is what
        // reaches the log.
        click(activity, R.id.buttonSend);
        assertTrue(log(activity), log(activity).endsWith("\nFor input string: \"\" under radix 16"));
    }

    @Test
    public void aLongPressOnTheLogClearsIt() {
        activity.findViewById(R.id.textViewLog).performLongClick();
        assertEquals("", log(activity));
    }

    @Test
    public void recreationKeepsTheLogAndTheActiveLink() {
        // USB becomes the active link before recreation, so the test can see that choice survive
        // it.
        menu(activity, R.id.action_usb_active);
        select(activity, "C1G2Kill");
        click(activity, R.id.buttonSend);
        String logged = log(activity);

        MainActivity recreated = controller.recreate().get();
        // The text is the same, and USB's icon now carries the white filter of the active link.
        assertEquals(logged, log(recreated));
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN),
                menuItem(recreated, R.id.action_usb).getIcon().getColorFilter());
    }

    @Test
    public void theIconAndTextStyleKeepsTheIconAndTheTextStyleDropsIt() {
        // A PopupMenu gives a Menu that is not bound to the action bar, so MenuIconChanger can be
        // tested on its own.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.textViewLog)).getMenu();
        activity.getMenuInflater().inflate(R.menu.tss_menu, menu);
        MenuIconChanger changer = new MenuIconChanger(menu);
        changer.setBluetoothIconStyle(MenuIconChanger.ICON_AND_TEXT);
        changer.setBluetoothBatteryIconStyle(MenuIconChanger.ICON_AND_TEXT);
        assertTrue(shows(menu.findItem(R.id.action_bluetooth), R.drawable.ic_bluetooth_disabled_white_48dp));
        assertTrue(shows(menu.findItem(R.id.action_bluetoothBattery), R.drawable.battery_50_white));
        changer.setBluetoothIconStyle(MenuIconChanger.ONLY_TEXT);
        // With ONLY_TEXT the icon is replaced by a ColorDrawable rather than a picture.
        assertTrue(menu.findItem(R.id.action_bluetooth).getIcon() instanceof ColorDrawable);
    }

    @Test
    public void theBatteryIconFollowsTheLevel() {
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.textViewLog)).getMenu();
        activity.getMenuInflater().inflate(R.menu.tss_menu, menu);
        MenuIconChanger changer = new MenuIconChanger(menu);
        MenuItem battery = menu.findItem(R.id.action_bluetoothBattery);
        // Each level is checked against the icon it shows: 10 gives the 00 picture, 53 the 50 and
        // 75 the 70, so each level here shows the step at or below it.
        int[] levels = {10, 30, 53, 75, 100};
        int[] icons = {R.drawable.battery_00_white, R.drawable.battery_30_white, R.drawable.battery_50_white,
                R.drawable.battery_70_white, R.drawable.battery_100_white};
        for (int i = 0; i < levels.length; i++) {
            changer.setBluetoothBatteryState(levels[i]);
            assertTrue(levels[i] + " %", shows(battery, icons[i]));
            assertEquals(levels[i] + " %", battery.getTitle().toString());
        }
        // After the loop the level is 100; setting 0 and then 101 leaves the title at 100 % and
        // the full icon, so neither value is shown as given.
        changer.setBluetoothBatteryState(0);
        changer.setBluetoothBatteryState(101);
        assertEquals("100 %", battery.getTitle().toString());
        assertTrue(shows(battery, R.drawable.battery_100_white));
    }
}
