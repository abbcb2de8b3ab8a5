/*
 * USB serial transport for the reader API over an FTDI port. The port listener passes received
 * text to the core, and open and close events to both the core and a TSSAPIUSBCallback.
 * connectDevice opens the first device the port lists and saves its name together with a reconnect
 * flag. onPause records whether the port was open and then closes it; onResume reopens the stored
 * device when both the flag and that record are set. Outgoing frames reach the port as raw bytes.
 */
package eu.syterio.api.android;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.ftdi.FTDIListener;
import com.ftdi.FTDISerialPort;

import java.util.List;

public class TSSAPIUSB extends TSSAPI {
    private static final String TAG = "TSSAPIUSB";

    public interface TSSAPIUSBCallback extends TSSAPICallback {
        void OnDeviceStatusChanged(String status);
    }
    private TSSAPIUSBCallback mTSSAPIUSBCallback;

    private FTDISerialPort mSerialPort = null;

    private TSSAPIPreferences mPreferences;

    private final long mAPIHandle = getHandle();

    public TSSAPIUSB(Activity activity, Lifecycle eventRegistry) {
        super(eventRegistry);
        mSerialPort = new FTDISerialPort(activity);

        // Status goes to the core as 0 on connect and 1 on disconnect, then as text to the
        // listener if one is registered.
        mSerialPort.setSerialPortListener(new FTDIListener() {
            @Override
            public void onUSBDataReceived(String data) {
                onDataReceived(data);
            }

            @Override
            public void onConnected() {
                onDeviceStatusChanged(0);
                if (mTSSAPIUSBCallback != null)
                    mTSSAPIUSBCallback.OnDeviceStatusChanged("Connected");
            }

            @Override
            public void onDisconnected() {
                onDeviceStatusChanged(1);
                if(mTSSAPIUSBCallback != null)
                    mTSSAPIUSBCallback.OnDeviceStatusChanged("Disconnected");
            }
        });

        mPreferences = new TSSAPIPreferences(activity.getApplicationContext(), "USB");
    }

    public void registerCallbacks(TSSAPIUSBCallback callbacks) {
        mTSSAPIUSBCallback = callbacks;
        mAPICallbacks = callbacks;
    }

    public boolean isConnected() {
        return mSerialPort.isOpen();
    }

    /**
     * Nothing happens when the port is already open or no device is listed. Only a successful open
     * stores the name, which is used as both name and address, and sets the reconnect flag.
     */
    public void connectDevice() {
        if (isConnected())
            return;

        List<String> deviceList = mSerialPort.getAvailableDevices();
        if (deviceList.size() > 0) {
            String deviceName = deviceList.get(0);
            if (mSerialPort.openDevice(deviceName)) {
                mPreferences.setDeviceName(deviceName);
                mPreferences.setDeviceAddress(deviceName);
                mPreferences.setDeviceReconnect(true);
                onDeviceStatusChanged(0);
            }
        }
    }

    public void disconnectDevice() {
        // Clearing the flag first keeps onResume from reopening the port.
        mPreferences.setDeviceReconnect(false);
        mSerialPort.closeDevice();
        onDeviceStatusChanged(1);
    }

    @Override
    protected void sendData(String data) {
        Log.d(TAG,"sendData string: ");
    }

    @Override
    protected void sendData(byte[] data) {
        Log.d(TAG,"sendData byte: ");
        mSerialPort.writeData(data);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // State is saved before closing, because isOpen would report false afterwards.
        mPreferences.setDeviceLastseen();
        mPreferences.setDeviceStatus(isConnected());
        mSerialPort.closeDevice();
    }

    @Override
    protected void onDestroy() {
        mSerialPort.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        // Unlike the BLE side, the time since the pause is not checked; the device is reopened by
        // the name saved in connectDevice.
        if (mPreferences.getDeviceReconnect() && mPreferences.getDeviceStatus()) {
            Log.d(TAG, "Reconnect");
            mSerialPort.openDevice(mPreferences.getDeviceName());
        }
    }
}
