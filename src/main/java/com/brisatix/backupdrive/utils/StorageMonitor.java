package com.brisatix.backupdrive.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

/**
 * Sizes in bytes of the USB OTG drive, of the phone's external storage and of any path, read
 * through StatFs. A path that StatFs cannot read (no drive mounted) gives 0.
 */
public class StorageMonitor {

    private static final String[] SIZE_UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static long getAvailableUSBOTGSizeLong() {
        return getAvailablePathSizeLong(GlobalValues.USB_OTG);
    }

    public static long getTotalUSBOTGSizeLong(Context context) {
        return getTotalPathSizeLong(GlobalValues.USB_OTG);
    }

    public static long getAvailableExternalMemorySizeLong() {
        return getAvailablePathSizeLong(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getTotalExternalMemorySizeLong() {
        return getTotalPathSizeLong(Environment.getExternalStorageDirectory().getPath());
    }

    public static long getAvailablePathSizeLong(String path) {
        try {
            return new StatFs(path).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    private static long getTotalPathSizeLong(String path) {
        try {
            return new StatFs(path).getTotalBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Used share of the storage in whole percent, e.g. 32 GB total with 8 GB free gives 75. An
     * empty total gives 0.
     */
    public static int getConsumedStoragePercentage(long total, long available) {
        return (total <= 0) ? 0 : (int) ((total - available) * 100 / total);
    }

    /**
     * Decimal units of 1000, with at most two decimals: 1500 gives "1.5 KB".
     */
    public static String formatSizeToDecimal(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1000 && unit < SIZE_UNITS.length - 1) {
            value /= 1000;
            unit++;
        }
        return new DecimalFormat("#.##").format(value) + " " + SIZE_UNITS[unit];
    }
}
