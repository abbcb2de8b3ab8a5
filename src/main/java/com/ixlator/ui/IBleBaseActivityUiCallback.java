package com.ixlator.ui;

/**
 * Connection events of a Bluetooth LE device, delivered on the UI thread.
 */
public interface IBleBaseActivityUiCallback {
    void onUiConnected();

    void onUiConnecting();

    /**
     * @param connectionStatus the GATT status the link ended with (0 for a disconnect asked for)
     */
    void onUiDisconnected(int connectionStatus);

    /**
     * SerialManagerExt sends this before onUiDisconnected only for a disconnect that was asked
     * for, not for a drop.
     */
    void onUiDisconnecting();

    void onUiBatteryRead(String result);

    void onUiReadRemoteRssi(int result);
}
