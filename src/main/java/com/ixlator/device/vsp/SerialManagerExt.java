package com.ixlator.device.vsp;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.ixlator.bt.misc.DataManipulation;
import com.ixlator.ui.IBleBaseActivityUiCallback;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

import eu.syterio.api.temp.StringManipulation;

/**
 * A serial link over a Bluetooth LE GATT service: data is written to the RX characteristic in
 * chunks that one write can carry, and the TX characteristic's notifications bring data back. The
 * link counts as connected once the service is found and its notifications are on. Every callback
 * is delivered on the UI thread.
 */
@SuppressWarnings("deprecation")
public class SerialManagerExt {

    public static final UUID SERIAL_SERVICE = UUID.fromString("569a1101-b87f-490c-92cb-11ba5ea5167c");
    public static final UUID SERIAL_RX = UUID.fromString("569a2001-b87f-490c-92cb-11ba5ea5167c");
    public static final UUID SERIAL_TX = UUID.fromString("569a2000-b87f-490c-92cb-11ba5ea5167c");
    /**
     * The standard client characteristic configuration descriptor; writing
     * ENABLE_NOTIFICATION_VALUE to it has the device send notifications.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** What one write carries with the default ATT MTU of 23 bytes. */
    public static final int CHUNK_SIZE = 20;

    private final Activity mActivity;
    private final IBleBaseActivityUiCallback mBaseCallback;
    private final SerialManagerUiCallback mSerialCallback;

    private BluetoothDevice mDevice;
    private BluetoothGatt mGatt;
    private BluetoothGattCharacteristic mRx;
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * mChunks and mWriting are touched only under the mChunks lock, since transfers are started by
     * callers while write completions arrive on GATT callback threads.
     */
    private final ArrayDeque<byte[]> mChunks = new ArrayDeque<>();
    /**
     * True while one characteristic write is outstanding; the next chunk goes out only from
     * onCharacteristicWrite.
     */
    private boolean mWriting;

    public SerialManagerExt(Activity activity, IBleBaseActivityUiCallback baseCallback,
                            SerialManagerUiCallback serialCallback) {
        mActivity = activity;
        mBaseCallback = baseCallback;
        mSerialCallback = serialCallback;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mDevice;
    }

    /** One of BluetoothProfile's STATE_ values. */
    public int getConnectionState() {
        return mConnectionState;
    }

    /**
     * @param slow connect whenever the device comes in range (auto connect) instead of at once
     */
    public void connect(BluetoothDevice device, boolean slow) {
        // A connection still being made is let go of for the new one.
        if (mGatt != null)
            mGatt.close();
        mDevice = device;
        mConnectionState = BluetoothProfile.STATE_CONNECTING;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaseCallback.onUiConnecting();
            }
        });
        mGatt = device.connectGatt(mActivity, slow, mGattCallback);
    }

    /** Ends the link; the callbacks report it at once, and the GATT client is released. */
    public void disconnect() {
        // mGatt is cleared before disconnecting, so this client's own disconnect callback fails
        // the gatt != mGatt check and linkEnded runs once, here, with status 0.
        BluetoothGatt gatt = mGatt;
        if (gatt == null)
            return;
        mGatt = null;
        mConnectionState = BluetoothProfile.STATE_DISCONNECTING;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaseCallback.onUiDisconnecting();
            }
        });
        gatt.disconnect();
        gatt.close();
        linkEnded(0);
    }

    /** Writes the hex text's bytes to the device, in chunks, after any transfer still going. */
    public void startDataTransfer(String hex) {
        // Throws IllegalArgumentException for odd or non-hex text before anything is queued.
        byte[] data = StringManipulation.hexStringToByteArray(hex);
        synchronized (mChunks) {
            // 45 bytes queue as chunks of 20, 20 and 5; empty text queues nothing and no callback
            // follows.
            for (int i = 0; i < data.length; i += CHUNK_SIZE)
                mChunks.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + CHUNK_SIZE)));
            // With a write in flight the new chunks wait behind those already queued, and
            // onCharacteristicWrite sends them.
            if (!mWriting)
                writeNextChunk();
        }
    }

    /** Returns whether a chunk went out; a write may report its end before this returns. */
    private boolean writeNextChunk() {
        synchronized (mChunks) {
            byte[] chunk = mChunks.poll();
            BluetoothGatt gatt = mGatt;
            // A chunk goes out only over a link whose RX characteristic was found.
            mWriting = chunk != null && gatt != null && mRx != null;
            if (mWriting) {
                mRx.setValue(chunk);
                if (gatt.writeCharacteristic(mRx))
                    return true;
                mWriting = false;
            }
            // With no link, or a write that would not start, the rest of the queue is dropped, so
            // a later transfer never begins with its tail.
            mChunks.clear();
            return false;
        }
    }

    private void linkEnded(final int status) {
        mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
        // Cleared so no chunk is written until services are found again.
        mRx = null;
        synchronized (mChunks) {
            // Chunks queued for the old link are not sent on the next one.
            mChunks.clear();
            mWriting = false;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBaseCallback.onUiDisconnected(status);
            }
        });
    }

    private void serviceFound(final boolean found) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSerialCallback.onUiVspServiceFound(found);
            }
        });
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Callbacks of a client that was already let go of are not this link's any more.
            if (gatt != mGatt)
                return;
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The link is reported connected only after discovery and the notification
                // descriptor write.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Cleared before close so callbacks still coming from this client are ignored.
                mGatt = null;
                gatt.close();
                linkEnded(status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERIAL_SERVICE);
            BluetoothGattCharacteristic tx = service == null ? null : service.getCharacteristic(SERIAL_TX);
            BluetoothGattDescriptor config = tx == null ? null : tx.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // Service, RX, TX and TX's configuration descriptor must all be there, and
            // notifications must be on locally, before the device is asked to send them.
            if (service == null || service.getCharacteristic(SERIAL_RX) == null || config == null
                    || !gatt.setCharacteristicNotification(tx, true)) {
                // Left connecting, not dropped: a drop would reconnect to the same device, again and again.
                serviceFound(false);
                return;
            }
            // Set only on success, so writeNextChunk refuses on a device without the service.
            mRx = service.getCharacteristic(SERIAL_RX);
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(config);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // This class writes only the notification descriptor, so its completion is what marks
            // the link connected.
            mConnectionState = BluetoothProfile.STATE_CONNECTED;
            serviceFound(true);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseCallback.onUiConnected();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final String written = DataManipulation.bytesToHex(characteristic.getValue());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSerialCallback.onUiSendDataSuccess(written);
                }
            });
            // Also false when the next write could not start or the link is gone; onUiUploaded is
            // reported then as well.
            if (writeNextChunk())
                return;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSerialCallback.onUiUploaded();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            final String received = DataManipulation.bytesToHex(value);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSerialCallback.onUiReceiveData(received);
                }
            });
        }

        // Before Android 13 notifications arrive here, with the value in the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
        }
    };
}
