package com.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for FTDI's D2XX Android driver (outside code that can't be had here), with only the
 * members the app calls. It lists the FTDI devices (vendor id 0x0403) that Android's UsbManager
 * reports attached; the device opened by serial number has a stand-in reader at its far end.
 */
public class D2xxManager {

    static final int FTDI_VENDOR_ID = 0x0403;

    public static class D2xxException extends Exception {
        public D2xxException(String message) {
            super(message);
        }
    }

    public static class FtDeviceInfoListNode {
        public String description;
        public int id;
        public int location;
        public String serialNumber;
        public int type;
        public byte iSerialNumber;
    }

    private static D2xxManager sInstance;
    private final List<FtDeviceInfoListNode> mDeviceList = new ArrayList<>();

    private D2xxManager() {
    }

    public static synchronized D2xxManager getInstance(Context context) throws D2xxException {
        if (context.getSystemService(Context.USB_SERVICE) == null)
            throw new D2xxException("No USB host support");
        if (sInstance == null)
            sInstance = new D2xxManager();
        return sInstance;
    }

    /** Lists the attached FTDI devices again; returns how many there are. */
    public synchronized int createDeviceInfoList(Context context) {
        mDeviceList.clear();
        for (UsbDevice device : ftdiDevices(context)) {
            FtDeviceInfoListNode node = new FtDeviceInfoListNode();
            node.description = device.getProductName();
            node.id = (device.getVendorId() << 16) | device.getProductId();
            node.location = device.getDeviceId();
            node.serialNumber = device.getSerialNumber();
            node.type = device.getProductId();
            node.iSerialNumber = (byte) mDeviceList.size();
            mDeviceList.add(node);
        }
        return mDeviceList.size();
    }

    public synchronized FtDeviceInfoListNode getDeviceInfoListDetail(int index) {
        return mDeviceList.get(index);
    }

    /** Opens the attached FTDI device with this serial number; null when none is attached. */
    public FT_Device openBySerialNumber(Context context, String serialNumber) {
        UsbDevice device = attached(context, serialNumber);
        return device == null ? null : new FT_Device(context, device);
    }

    static UsbDevice attached(Context context, String serialNumber) {
        for (UsbDevice device : ftdiDevices(context))
            if (serialNumber.equals(device.getSerialNumber()))
                return device;
        return null;
    }

    private static List<UsbDevice> ftdiDevices(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        List<UsbDevice> devices = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values())
            if (device.getVendorId() == FTDI_VENDOR_ID)
                devices.add(device);
        return devices;
    }
}
