package com.ixlator.ui;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

/**
 * What the found-devices dialog reports: the device picked, or that the dialog was cancelled.
 */
public interface FoundDeviceDialogCallback {
    void onDialogFoundDevicesItemClick(BluetoothDevice device);

    /**
     * Reached through the cancel button and the back key alike.
     */
    void onDialogFoundDevicesCancel(DialogInterface dialog);
}
