package com.ixlator.bt;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for Bluetooth discovery and BLE scanning events.
 */
public interface BluetoothAdapterHelperCallback {
    /**
     * Called once per device found during classic Bluetooth discovery.
     */
    void onDiscoveryDeviceFound(BluetoothDevice bd, int rssi);

    void onDiscoveryStop();

    /**
     * See {@link BluetoothAdapter#startLeScan}
     *
     * @param device     Identifies the remote device
     * @param rssi       The RSSI value for the remote device as reported by the
     *                   Bluetooth hardware. 0 if no RSSI value is available.
     * @param scanRecord The raw data of this device's advertisement.
     */
    void onBleDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord);

    /**
     * Called when a BLE scan ends.
     */
    void onBleStopScan();
}
