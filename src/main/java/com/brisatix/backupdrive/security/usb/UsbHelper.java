/*
 * Reports one descriptor field of an attached USB device, chosen by an integer code, by listing
 * devices through SysBusUsbManager, sorting their keys and reading the first. No device or an
 * unknown code yields an empty string.
 */
package com.brisatix.backupdrive.security.usb;

import android.util.Log;

import com.brisatix.backupdrive.security.usb.sysbususb.SysBusUsbDevice;
import com.brisatix.backupdrive.security.usb.sysbususb.SysBusUsbManager;

import java.util.Arrays;
import java.util.HashMap;

public class UsbHelper {
    private final String TAG = "UsbHelper";
    /**
     * Selector codes for getUsbInfo; only these six values pick a field, any other falls through
     * to default.
     */
    public static final int USB_VENDOR_ID = 1000;
    public static final int USB_VENDOR_NAME = 1500;
    public static final int USB_PRODUCT_ID = 2000;
    public static final int USB_PRODUCT_NAME = 2500;
    public static final int USB_DEVICE_NUMBER = 3000;
    public static final int USB_SERIAL_NUMBER = 4000;

    public UsbHelper() {
    }

    public String getUsbInfo(int usbInfo) {
        // A new manager and device map are built on every call; nothing is cached between calls.
        SysBusUsbManager mUsbManagerLinux = new SysBusUsbManager();
        String usbInfoString = "";
        HashMap<String, SysBusUsbDevice> mLinuxUsbDeviceList = mUsbManagerLinux.getUsbDevices();
        String[] usbListArray = mLinuxUsbDeviceList.keySet().toArray(new String[mLinuxUsbDeviceList.keySet().size()]);
        // Keys sort as strings, not numbers: "10" comes before "9", so the selected device is the
        // one whose key is lowest in text order.
        Arrays.sort(usbListArray);
        for (String line : usbListArray) {
        }

        // the first device in sorted order is the one queried
        SysBusUsbDevice UsbDevice = usbListArray.length > 0 ? mLinuxUsbDeviceList.get(usbListArray[0]) : null;
        if (UsbDevice != null) {
            switch (usbInfo) {
                case USB_VENDOR_ID:
                    usbInfoString = UsbDevice.getVID();
                    break;
                case USB_VENDOR_NAME:
                    usbInfoString = UsbDevice.getReportedVendorName();
                    break;
                case USB_PRODUCT_ID:
                    usbInfoString = UsbDevice.getPID();
                    break;
                case USB_PRODUCT_NAME:
                    usbInfoString = UsbDevice.getReportedProductName();
                    break;
                case USB_DEVICE_NUMBER:
                    usbInfoString = UsbDevice.getDeviceNumber();
                    break;
                case USB_SERIAL_NUMBER:
                    usbInfoString = UsbDevice.getSerialNumber();
                    break;
                default:
                    break;
            }
        } else {
            Log.e(TAG, "USB Device Info NULL");
        }
        return usbInfoString;
    }
}
