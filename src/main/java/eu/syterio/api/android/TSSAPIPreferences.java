/*
 * Wrapper over a private SharedPreferences file, with one file per transport type, for example
 * "TSSAPIPreferences-BLE". It holds the last device's name and address, the reconnect flag, the
 * connection state at the last pause and the time of that pause. Each setter writes one key with
 * apply, which updates memory at once and writes to disk in the background.
 */
package eu.syterio.api.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

class TSSAPIPreferences {

    private static final String PREF_NAME = "TSSAPIPreferences";
    private static final String DEVICE_NAME = "DeviceName";
    private static final String DEVICE_ADDRESS = "DeviceAddress";
    private static final String DEVICE_RECONNECT = "DeviceReconnect";
    private static final String DEVICE_STATUS = "DeviceStatus";
    private static final String DEVICE_LASTSEEN = "DeviceLastseen";

    private SharedPreferences mSettings;

    /**
     * type keeps BLE and USB state apart; the same type string always opens the same file.
     */
    public TSSAPIPreferences(Context context, String type) {
        mSettings = context.getSharedPreferences(PREF_NAME + "-" + type, Context.MODE_PRIVATE);
    }

    public void setDeviceName (String value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(DEVICE_NAME, value);
        editor.apply();
    }

    public void setDeviceAddress (String value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(DEVICE_ADDRESS, value);
        editor.apply();
    }

    public void setDeviceReconnect(boolean value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(DEVICE_RECONNECT, value);
        editor.apply();
    }

    public void setDeviceStatus(boolean value) {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(DEVICE_STATUS, value);
        editor.apply();
    }

    public void setDeviceLastseen() {
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putLong(DEVICE_LASTSEEN, new Date().getTime());
        editor.apply();
    }

    /**
     * Missing keys read as an empty string or false.
     */
    public String getDeviceName() {
        return mSettings.getString(DEVICE_NAME, "");
    }

    public String getDeviceAddress() {
        return mSettings.getString(DEVICE_ADDRESS, "");
    }

    public boolean getDeviceReconnect() {
        return mSettings.getBoolean(DEVICE_RECONNECT, false);
    }

    public boolean getDeviceStatus() {
        return mSettings.getBoolean(DEVICE_STATUS, false);
    }

    /**
     * Returns the milliseconds elapsed since setDeviceLastseen, not the stored time: a value
     * stored at 1,000,000 and read at 1,002,500 gives 2500. If it was never set, the default 0
     * makes the result the full current epoch time, far above any short threshold.
     */
    public long getDeviceLastseen() {
        return new Date().getTime() - mSettings.getLong(DEVICE_LASTSEEN, 0);
    }
}
