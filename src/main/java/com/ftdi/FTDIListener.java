/*
 * Callbacks for received serial data and device connect or disconnect events.
 */
package com.ftdi;

public interface FTDIListener {
    void onUSBDataReceived(String data);

    void onConnected();

    void onDisconnected();
}
