/*
 * Reads the identity of one USB device from its sysfs folder. Each getter names one attribute
 * file, and read opens that file again on every call, so nothing is cached and each value is the
 * file's content at call time. Only the first line of each file is used.
 */
package com.brisatix.backupdrive.security.usb.sysbususb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * One device folder of /sys/bus/usb/devices. Each getter reads its attribute file, trimmed; a
 * missing or unreadable file gives "".
 */
public class SysBusUsbDevice {

    private final File folder;

    public SysBusUsbDevice(File folder) {
        this.folder = folder;
    }

    public String getVID() {
        return read("idVendor");
    }

    public String getPID() {
        return read("idProduct");
    }

    public String getReportedVendorName() {
        return read("manufacturer");
    }

    public String getReportedProductName() {
        return read("product");
    }

    public String getDeviceNumber() {
        return read("devnum");
    }

    public String getSerialNumber() {
        return read("serial");
    }

    /**
     * Try-with-resources closes the reader on both paths. An empty file makes readLine return
     * null, which also becomes "", as a missing file does.
     */
    private String read(String attribute) {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(folder, attribute)))) {
            String line = reader.readLine();
            return (line == null) ? "" : line.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
