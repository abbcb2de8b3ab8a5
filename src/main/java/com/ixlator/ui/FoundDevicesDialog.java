package com.ixlator.ui;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the Bluetooth LE devices a scan finds, each once (name and address), and reports the one
 * the user picks or that the user cancelled.
 */
public class FoundDevicesDialog {

    private final Activity mActivity;
    private final FoundDeviceDialogCallback mCallback;
    /**
     * mDevices and the adapter's rows are added and cleared together, so a row's position is its
     * device's index.
     */
    private final List<BluetoothDevice> mDevices = new ArrayList<>();
    private final ArrayAdapter<String> mAdapter;
    private AlertDialog mDialog;

    public FoundDevicesDialog(Activity activity, FoundDeviceDialogCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
    }

    /** Shows the devices found so far; handleFoundDevice adds the others. */
    public void showDialog() {
        // Each call builds a new dialog on the same adapter, so devices found earlier show at once
        // and later ones appear as they are added.
        mDialog = new AlertDialog.Builder(mActivity)
                .setTitle("Found devices")
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.onDialogFoundDevicesItemClick(mDevices.get(which));
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, not dismiss, so the cancel listener reports it as it does a back
                        // press.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mCallback.onDialogFoundDevicesCancel(dialog);
                    }
                })
                .show();
    }

    /** Closes the dialog and forgets the devices listed, for the next scan. */
    public void dismissDialog() {
        // Works whether the dialog was never shown or is already closed.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        mDevices.clear();
        mAdapter.clear();
    }

    /** Adds the device to the list unless a device of that address is listed already. */
    public void handleFoundDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // The periodic scan reports a device again and again; only the first report of an address
        // is listed.
        for (BluetoothDevice listed : mDevices)
            if (listed.getAddress().equals(device.getAddress()))
                return;
        mDevices.add(device);
        mAdapter.add(device.getName() + "\n" + device.getAddress());
    }
}
