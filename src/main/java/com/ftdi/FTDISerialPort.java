/*
 * Drives one FTDI USB serial device through the D2xx library and reports to a single FTDIListener.
 * The constructor gets the D2xx manager and registers a receiver for USB attach and detach
 * broadcasts. openDevice opens a device by serial number, configures the UART and starts a
 * background thread that polls the device. That thread hands bytes to the Handler, which turns
 * them into hex and passes them to the listener. closeDevice stops the thread before closing the
 * handle, and onDestroy must be called to unregister the receiver.
 */
package com.ftdi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FTDISerialPort {

    private static final String TAG = "FTDISerialPort";
    /**
     * Caps one read. With 700 bytes queued, one poll reads 512 and the next poll reads the
     * remaining 188.
     */
    public static final int readLength = 512;
    /**
     * Written only by the read thread, inside its lock on ftDevice.
     */
    public int iavailable = 0;
    byte[] readData = new byte[readLength];
    private readThread read_thread;
    /**
     * Volatile so the read loop sees the false written by closeDevice from another thread.
     */
    private volatile boolean bReadThreadGoing = false;
    private FTDIListener mFTDIListener = null;
    private D2xxManager ftdid2xx = null;
    FT_Device ftDevice = null;
    Activity ctx = null;
    private int devCount = 0;

    public void setSerialPortListener(FTDIListener listener) {
        this.mFTDIListener = listener;
    }

    // threading handler
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The read thread puts both the byte copy and its length under these keys.
            int available = msg.getData().getInt("available");

            if (available > 0) {
                // Only the first "available" bytes are valid.
                String s = HEXConverter.byteArrayToHex(Arrays.copyOfRange(msg.getData().getByteArray("readData"), 0, available));
                Log.d(TAG, s);
                if (mFTDIListener != null)
                    mFTDIListener.onUSBDataReceived(s);
            }
        }
    };

    /**
     * If getInstance throws, ftdid2xx stays null: getAvailableDevices then returns an empty list
     * and openDevice opens nothing.
     */
    public FTDISerialPort(Activity activity) {

        this.ctx = activity;

        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        activity.registerReceiver(mUsbReceiver, filter);

        try {
            ftdid2xx = D2xxManager.getInstance(ctx.getApplicationContext());
        } catch (D2xxManager.D2xxException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Closing first also sends onDisconnected to the listener before the receiver is removed.
        closeDevice();
        ctx.unregisterReceiver(mUsbReceiver);
    }

    //------------- USB Connection state receiver
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // Detach only notifies the listener; closing the handle and stopping the read thread are
        // left to closeDevice.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Log.d(TAG, "USB Device: Attached");

            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                Log.d(TAG, "USB Device: Detached");

                if (mFTDIListener != null)
                    mFTDIListener.onDisconnected();
            }
        }
    };

    public List<String> getAvailableDevices() {
        // Lists no device if the D2xx manager failed to initialise in the constructor.
        int deviceCount = ftdid2xx == null ? 0 : ftdid2xx.createDeviceInfoList(ctx.getApplicationContext());
        List<String> deviceNames = new ArrayList<>(deviceCount);
        // The list index matches the D2xx device info index used by getDeviceInfoListDetail.
        for (int i = 0; i < deviceCount; i++)
            deviceNames.add(i, ftdid2xx.getDeviceInfoListDetail(i).serialNumber);
        return deviceNames;
    }

    public boolean openDevice(final String serialNumber) {

        // With a null or empty serial number, or no D2xx manager, nothing is opened, and the result
        // reflects any device already open.
        if (ftdid2xx != null && serialNumber != null && !serialNumber.isEmpty()) {

            // A device still open is closed first, so its handle and read thread do not linger.
            if (bReadThreadGoing)
                closeDevice();
            // A null return ends the call with false, and onConnected is not fired.
            ftDevice = ftdid2xx.openBySerialNumber(ctx, serialNumber);
            if (ftDevice == null)
                return false;

            // The port is configured before the read thread starts polling it.
            setUARTConfig();
            read_thread = new readThread(handler);
            // Set before start(), so the new thread sees true from its first check.
            bReadThreadGoing = true;
            read_thread.start();
        }

        // Also true when the serial number was empty but an earlier device is still open, so
        // onConnected can fire again for that device.
        if (isOpen()) {
            if (mFTDIListener != null)
                mFTDIListener.onConnected();
            return true;
        } else
            return false;

    }

    public void closeDevice() {
        devCount = -1;
        bReadThreadGoing = false;
        try {
            // 150 ms is longer than the read loop's 50 ms sleep, so the thread can see the cleared
            // flag and leave its loop before the handle is closed.
            Thread.sleep(150);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (ftDevice != null) {
            // Locking on the device waits for any read the thread has in progress before closing.
            synchronized (ftDevice) {
                if (ftDevice.isOpen()) {
                    ftDevice.close();
                    ftDevice = null;
                }
            }
        }
        // Always fires, even when no device was open.
        if (mFTDIListener != null)
            mFTDIListener.onDisconnected();
    }

    public boolean isOpen() {
        if (ftDevice != null)
            return ftDevice.isOpen();
        else
            return false;
    }

    /**
     * Does nothing unless the device is open.
     */
    private void setUARTConfig() {

        if (ftDevice.isOpen()) {

            //Device reset:
            ftDevice.resetDevice();
            // Bit mode 0 puts the chip back into plain UART operation after the reset.
            ftDevice.setBitMode((byte) 0, (byte) 0);

            //Baud rate:
            ftDevice.setBaudRate(115200);

            //Setting the data characteristics of the UART port:

            ftDevice.setDataCharacteristics(
                    (byte) 8,
                    (byte) 0,
                    (byte) 0); //data, stop, parity

            //Setting the flow control of the device:

            ftDevice.setFlowControl((short) 0, //flow
                    (byte) 11, //XON
                    (byte) 13); //XOFF
        }
    }

    public void writeData(byte[] buffer) {
        // With no open device the buffer is dropped without any error.
        if (ftDevice != null && ftDevice.isOpen()) {
            ftDevice.write(buffer);
        }
    }

    //------------- Incoming data thread
    private class readThread extends Thread {
        Handler mHandler;

        readThread(Handler h) {
            mHandler = h;
            // Minimum priority keeps the polling loop from competing with the UI thread.
            this.setPriority(MIN_PRIORITY);
        }

        public void run() {
            while (bReadThreadGoing) {

                try {
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }

                synchronized (ftDevice) {
                    // Number of bytes waiting in the driver's receive queue.
                    iavailable = ftDevice.getQueueStatus();
                    if (iavailable > 0) {
                        if (iavailable > readLength)
                            iavailable = readLength;

                        // Fills the shared readData buffer. For example, with 40 bytes queued, a
                        // 40-byte copy is sent along with available set to 40.
                        ftDevice.read(readData, iavailable);

                        Message msg = mHandler.obtainMessage();
                        Bundle b = new Bundle();

                        // Sends a copy of the bytes read, so the next read cannot overwrite
                        // them before the handler turns them into hex.
                        b.putByteArray("readData", Arrays.copyOf(readData, iavailable));
                        b.putInt("available", iavailable);
                        msg.setData(b);

                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    void sendToUI(final String packet) {
        // Passes an already formed string to the listener on the UI thread, with no hex
        // conversion.
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mFTDIListener != null)
                    mFTDIListener.onUSBDataReceived(packet);
            }
        });
    }

    /**
     * Joins six fields of the device info node, one per line, with no newline after the last.
     * iSerialNumber is cast to int so it prints as a number.
     */
    String getDeviceList(D2xxManager.FtDeviceInfoListNode node) {
        String info = node.description + "\n";
        info += node.id + "\n";
        info += node.location + "\n";
        info += node.serialNumber + "\n";
        info += node.type + "\n";
        info += (int) node.iSerialNumber;
        return info;
    }
}
