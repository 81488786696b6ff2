package com.brisatix.backupdrive.security.usb.sysbususb;

import java.io.File;
import java.util.HashMap;

/**
 * Lists the USB devices that the kernel shows under /sys/bus/usb/devices, keyed by their folder
 * name. Interface folders (those without an idVendor file) are left out; a missing folder gives an
 * empty map.
 */
public class SysBusUsbManager {

    private static final String SYS_BUS_USB_DEVICES = "/sys/bus/usb/devices";

    public HashMap<String, SysBusUsbDevice> getUsbDevices() {
        HashMap<String, SysBusUsbDevice> devices = new HashMap<>();
        File[] folders = new File(SYS_BUS_USB_DEVICES).listFiles();
        if (folders != null) {
            for (File folder : folders) {
                if (new File(folder, "idVendor").exists()) {
                    devices.put(folder.getName(), new SysBusUsbDevice(folder));
                }
            }
        }
        return devices;
    }
}
