/*
 * Bluetooth LE transport for the reader API. A serial manager carries hex-encoded frames to and
 * from the device, and its UI callbacks pass incoming text to the core and connection changes to
 * both the core and a TSSAPIBLECallback. The chosen device's address and a reconnect flag persist
 * in BLE-specific preferences, which drive automatic reconnection after a dropped link and on
 * resume. onPause saves whether the link was up and when, then disconnects; onResume uses that
 * record to choose a quick or slow reconnect. isPaused stops the disconnect caused by pausing from
 * triggering a reconnect.
 */
package eu.syterio.api.android;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.ixlator.bt.misc.DataManipulation;
import com.ixlator.device.vsp.SerialManagerExt;
import com.ixlator.device.vsp.SerialManagerUiCallback;
import com.ixlator.ui.IBleBaseActivityUiCallback;

import java.security.InvalidParameterException;

public class TSSAPIBLE extends TSSAPI {

    private static final String TAG = "TSSAPIBLE";

    /**
     * Adds textual connection state ("Connected", "Connecting", "Disconnected", "Disconnecting")
     * to the result callbacks.
     */
    public interface TSSAPIBLECallback extends TSSAPICallback {
        void OnDeviceStatusChanged(String status);
    }
    private TSSAPIBLECallback mTSSAPIBLECallback = null;

    private SerialManagerExt mSerialManager;
    private TSSAPIPreferences mPreferences;
    private boolean isPaused;

    private Activity mActivity;
    private BluetoothAdapter mBTAdapter;
    /**
     * Location permissions that checkRuntimePermissions requires, on API 23 and later, before
     * connectDevice or reconnect will act.
     */
    public static final String[] runtimePermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    private final long mAPIHandle = getHandle();

    public TSSAPIBLE(Activity activity, Lifecycle eventRegistry) {
        super(eventRegistry);
        mActivity = activity;
        mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        checkRuntimePermissions();

        IBleBaseActivityUiCallback baseCallback = new IBleBaseActivityUiCallback() {
            @Override
            public void onUiConnected() {
                // The core is told 0 on connect and 1 on disconnect, before the listener receives
                // its text status.
                onDeviceStatusChanged(0);
                Log.d(TAG, "onUiConnected");
                if(mTSSAPIBLECallback != null)
                    mTSSAPIBLECallback.OnDeviceStatusChanged("Connected");
            }

            @Override
            public void onUiConnecting() {
                Log.d(TAG, "onUiConnecting");
                if(mTSSAPIBLECallback != null)
                    mTSSAPIBLECallback.OnDeviceStatusChanged("Connecting");
            }

            @Override
            public void onUiDisconnected(int connectionStatus) {
                onDeviceStatusChanged(1);
                Log.d(TAG, "onUiDisconnected");
                if(mTSSAPIBLECallback != null)
                    mTSSAPIBLECallback.OnDeviceStatusChanged("Disconnected");
                // Auto-reconnect happens only when the flag is still set, which disconnectDevice
                // clears, and the host is not paused, since onPause disconnects on its own. It
                // uses slow mode and the stored address.
                if (mPreferences.getDeviceReconnect() && !isPaused) {
                    reconnect(true);
                }
            }

            @Override
            public void onUiDisconnecting() {
                Log.d(TAG, "onUiDisconnecting");
                if(mTSSAPIBLECallback != null)
                    mTSSAPIBLECallback.OnDeviceStatusChanged("Disconnecting");
            }

            @Override
            public void onUiBatteryRead(String result) {
                Log.d(TAG, "onUiBatteryRead: " + result);
            }

            @Override
            public void onUiReadRemoteRssi(int result) {
                Log.d(TAG, "onUiReadRemoteRssi: " + Integer.toString(result));
            }
        };

        // Serial Manager UI Callbacks Implementation
        SerialManagerUiCallback serialCallback = new SerialManagerUiCallback() {
            @Override
            public void onUiVspServiceFound(boolean displayVsp) {
                Log.d(TAG, "onUiVspServiceFound");
            }

            @Override
            public void onUiSendDataSuccess(String result) {
                Log.d(TAG, "onUiSendDataSucess: " + result);
            }

            @Override
            public void onUiReceiveData(String result) {
                // Empty reads are dropped, so the core only receives non-empty chunks.
                if (result.length()>0) {
                    onDataReceived(result);
                }
            }
            @Override
            public void onUiUploaded() {
                Log.d(TAG, "onUiUploaded");
            }
        };

        // Both callbacks and the preferences they read come first, because the manager reports to
        // them from the start.
        mPreferences = new TSSAPIPreferences(activity.getApplicationContext(),"BLE");
        mSerialManager = new SerialManagerExt(activity, baseCallback, serialCallback);
        isPaused = false;
    }


    /**
     * The same object acts as the status listener here and as the result listener the base class
     * dispatches to; passing null silences both.
     */
    public void registerCallbacks(TSSAPIBLECallback callbacks) {
        mTSSAPIBLECallback = callbacks;
        mAPICallbacks = callbacks;
    }

    /**
     * Stores the device and enables reconnect before touching the link. If a link is already up,
     * this call only disconnects. The resulting onUiDisconnected sees the flag set and the host
     * not paused, then calls reconnect(true), which reads the newly stored address, so switching
     * devices takes these two steps. Returns silently when permissions are missing.
     */
    public void connectDevice(final BluetoothDevice device) {
        if (!checkRuntimePermissions())
            return;

        Log.d(TAG, "DC + connectDevice");
        mPreferences.setDeviceName(device.getName());
        mPreferences.setDeviceAddress(device.getAddress());
        mPreferences.setDeviceReconnect(true);
        if (isConnected()) {
            mSerialManager.disconnect();
        } else {
            mSerialManager.connect(device, false);
        }
    }

    public void disconnectDevice() {
        Log.d(TAG, "disconnectDevice");
        // Cleared before disconnecting so that the disconnect callback does not reconnect at once.
        mPreferences.setDeviceReconnect(false);
        mSerialManager.disconnect();
    }

    @Override
    protected void onDestroy() {
    }


    protected void onResume() {
        isPaused = false;
        Log.d(TAG, "onResume");
        if (mBTAdapter.isEnabled()) {
            if (mPreferences.getDeviceReconnect()) {
                // getDeviceLastseen gives the milliseconds since the last pause. For example,
                // paused while connected and resumed 1200 ms later gives a quick reconnect(false);
                // resumed after 5000 ms, or paused while disconnected, gives reconnect(true).
                if (mPreferences.getDeviceStatus() && mPreferences.getDeviceLastseen() < 3000)
                {
                    Log.d(TAG, "Quick Reconnect");
                    reconnect(false);
                } else {
                    Log.d(TAG, "Slow Reconnect");
                    reconnect(true);
                }
            }
        } else {
            // With Bluetooth off, nothing reconnects here. The system enable request starts with
            // request code 1, and its result goes to the host activity.
            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivityForResult(enableBT, 1);
        }
    }

    protected void onPause() {
        Log.d(TAG, "onStop");
        // isPaused is set before the disconnect so the resulting callback skips auto-reconnect.
        // Time and state are saved before the link drops, because isConnected would read false
        // afterwards.
        isPaused = true;
        mPreferences.setDeviceLastseen();
        mPreferences.setDeviceStatus(isConnected());
        mSerialManager.disconnect();
    }


    public boolean isConnected() {
        // With no device assigned, the connection state is not checked at all.
        if (mSerialManager.getBluetoothDevice() == null)
            return false;

        return (mSerialManager.getConnectionState() == BluetoothProfile.STATE_CONNECTED);
    }

    private void reconnect(boolean slow) {
        // Does nothing when already connected, when permissions are missing, when the adapter is
        // off, or while a discovery scan is running. Otherwise the device is rebuilt from the
        // stored address.
        if (!isConnected()) {
            if (!checkRuntimePermissions())
                return;

            if (mBTAdapter.isEnabled() && !mBTAdapter.isDiscovering()) {
                BluetoothDevice device = mBTAdapter.getRemoteDevice(mPreferences.getDeviceAddress());
                mSerialManager.connect(device, slow);
            }
        }
    }




    boolean checkRuntimePermissions() {
        // Runtime permissions only exist from API 23 (M), so older releases pass. On newer ones,
        // the first denied permission is logged and ends the check with false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : runtimePermissions) {
            if (mActivity.getApplicationContext().checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                Log.e(TAG, "Permission Denied: " + permission);
                return false;
            }
        }
        return true;
    }

    protected void sendData(String data) {
        Log.d(TAG, "sendData: " + data);
        // Each byte is two hex characters, so odd lengths are rejected before anything is sent:
        // "0A1B" goes out, while "0A1" throws InvalidParameterException.
        if ((data.length() % 2) != 0) {
            Log.e(TAG, "Odd getData lenght - Data: " + data);
            throw new InvalidParameterException("Odd getData lenght" + " - Data: " + data);
        }
        mSerialManager.startDataTransfer(data);
    }

    protected void sendData(byte[] data) {
        // The bytes are converted to hex text and routed through the string path, so the
        // even-length check applies here as well.
        Log.d("TSSAPI", "FLOW: sendData: " + DataManipulation.bytesToHex(data));
        sendData(DataManipulation.bytesToHex(data));
    }

}
