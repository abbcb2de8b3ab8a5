package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.ByteArrayOutputStream;

import standin.StandInReader;

/**
 * Stand-in for an open FTDI serial port of the D2XX driver, with only the members the app calls.
 * Its far end is the stand-in reader of the USB device: what is written goes to the reader, and
 * the reader's answers wait in the receive queue until they are read. The port closes when the
 * device is detached.
 */
public class FT_Device {

    private final Context mContext;
    private final String mSerialNumber;
    private final UsbDevice mDevice;
    private final StandInReader mReader;
    private final ByteArrayOutputStream mReceiveQueue = new ByteArrayOutputStream();
    private boolean mOpen = true;

    FT_Device(Context context, UsbDevice device) {
        mContext = context;
        mSerialNumber = device.getSerialNumber();
        mDevice = device;
        mReader = StandInReader.at(device);
    }

    /** A device plugged in again is a new device: this port stays closed. */
    public synchronized boolean isOpen() {
        if (D2xxManager.attached(mContext, mSerialNumber) != mDevice)
            mOpen = false;
        return mOpen;
    }

    public synchronized void close() {
        mOpen = false;
    }

    /** Drops what was received and not read yet. */
    public synchronized void resetDevice() {
        mReceiveQueue.reset();
    }

    // The link to the stand-in reader has no pins, line speed, framing or flow control to set.
    public void setBitMode(byte mask, byte mode) {
    }

    public void setBaudRate(int baudRate) {
    }

    public void setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
    }

    public void setFlowControl(short flowControl, byte xon, byte xoff) {
    }

    /** Returns the number of bytes written: all of them while open, none after. */
    public synchronized int write(byte[] data) {
        if (!isOpen())
            return 0;
        byte[] answer = mReader.receive(data);
        mReceiveQueue.write(answer, 0, answer.length);
        return data.length;
    }

    /** The number of received bytes waiting to be read. */
    public synchronized int getQueueStatus() {
        return mReceiveQueue.size();
    }

    /** Moves up to length waiting bytes into buffer; returns how many. */
    public synchronized int read(byte[] buffer, int length) {
        // Returns at once with what is waiting, where the D2XX driver's read waits for length
        // bytes up to its read timeout.
        byte[] waiting = mReceiveQueue.toByteArray();
        int count = Math.min(length, waiting.length);
        System.arraycopy(waiting, 0, buffer, 0, count);
        mReceiveQueue.reset();
        mReceiveQueue.write(waiting, count, waiting.length - count);
        return count;
    }
}
