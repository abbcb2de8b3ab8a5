/*
 * Robolectric tests of TSSAPIPreferences: instances built with the same link name share stored
 * values while "BLE" and "USB" keep theirs apart, and the last-seen value behaves as time elapsed
 * since it was set.
 */
package eu.syterio.api.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TSSAPIPreferencesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachLinkKeepsItsOwnDevice() {
        // Two names on one context; what one stores must not show through the other.
        TSSAPIPreferences ble = new TSSAPIPreferences(context, "BLE");
        TSSAPIPreferences usb = new TSSAPIPreferences(context, "USB");
        ble.setDeviceAddress("AA:BB:CC:DD:EE:01");
        ble.setDeviceReconnect(true);
        ble.setDeviceStatus(true);
        usb.setDeviceName("FT123456");

        // A fresh instance reads back what the first stored, so values outlive the object.
        TSSAPIPreferences bleAgain = new TSSAPIPreferences(context, "BLE");
        assertEquals("AA:BB:CC:DD:EE:01", bleAgain.getDeviceAddress());
        assertTrue(bleAgain.getDeviceReconnect() && bleAgain.getDeviceStatus());
        // A name never stored for this link reads as empty text.
        assertEquals("", bleAgain.getDeviceName());
        assertEquals("FT123456", new TSSAPIPreferences(context, "USB").getDeviceName());
        assertFalse(new TSSAPIPreferences(context, "USB").getDeviceReconnect());
    }

    @Test
    public void lastSeenIsTheTimeSinceItWasSet() {
        TSSAPIPreferences preferences = new TSSAPIPreferences(context, "BLE");
        // Before any set the value already exceeds 3000, and just after setDeviceLastseen it is
        // below, as a time counted from the set would be.
        assertTrue(preferences.getDeviceLastseen() > 3000);
        preferences.setDeviceLastseen();
        assertTrue(preferences.getDeviceLastseen() < 3000);
    }
}
