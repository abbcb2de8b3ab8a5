package com.ixlator.device.vsp;

/**
 * Data events of the serial GATT service, delivered on the UI thread; data is hex text.
 */
public interface SerialManagerUiCallback {
    /**
     * @param displayVsp whether the connected device has the serial service
     */
    void onUiVspServiceFound(boolean displayVsp);

    /** One chunk of a transfer was written; result is its hex text. */
    void onUiSendDataSuccess(String result);

    /** A notification of the serial service arrived; result is its hex text. */
    void onUiReceiveData(String result);

    /** Every chunk of the transfers asked for has been written. */
    void onUiUploaded();
}
