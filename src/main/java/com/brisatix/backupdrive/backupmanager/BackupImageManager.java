/*
 * Reads image facts for the backup scans: whether a name has an image extension, its EXIF date and
 * its pixel bounds. It also reads start and end times from a backup record file. That file holds
 * two numbers joined by "_", start first. getBackupStart and getBackupEnd each pick one through
 * getLastBackup and turn any failure into 0.
 */
package com.brisatix.backupdrive.backupmanager;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.brisatix.backupdrive.utils.ReadWriteManager;

import java.io.File;
import java.io.IOException;

public class BackupImageManager {

    private static final String TAG = "BackupImageManager";

    public static final int BACKUP_START = 0;
    public static final int BACKUP_END = 1;

    /**
     * Selector codes for getImageDimens, not pixel sizes.
     */
    public static final int IMAGE_WIDTH = 200;
    public static final int IMAGE_HEIGHT = 100;

    public static boolean isFileImage(String fileName) {
        String fileExt = "";
        try {
            // With no dot, lastIndexOf gives -1 and substring throws; the catch leaves the
            // extension empty, so the name is not an image. "photo.JPG" yields ".JPG", which
            // matches because the comparison ignores case.
            fileExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        } catch (IndexOutOfBoundsException e) {

        }
        return (fileExt.equalsIgnoreCase(".jpeg") ||
                fileExt.equalsIgnoreCase(".jpg") ||
                fileExt.equalsIgnoreCase(".png") ||
                fileExt.equalsIgnoreCase(".gif") ||
                fileExt.equalsIgnoreCase(".tiff"));
    }

    public static String getImageDate(String filePath) {
        String date = null;
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            // Stays null when the tag is absent or the file cannot be read.
            date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
        } catch (IOException e) {
            Log.e(TAG, "getImageDate error: " + e);
        }

        return date;
    }

    public static long getBackupStart(String path)
    {
        long startDate = 0;

        try {
            // A missing file makes getLastBackup return null, and parseLong(null) throws; that and
            // any malformed content fall into the catch, leaving 0.
            startDate = Long.parseLong(getLastBackup(path, BACKUP_START));
        } catch (Exception e) {

        }

        return startDate;
    }

    public static long getBackupEnd(String path)
    {
        long endDate = 0;

        try {
            endDate = Long.parseLong(getLastBackup(path, BACKUP_END));
        } catch (Exception e) {

        }

        return endDate;
    }

    private static String getLastBackup(String path, int cursor)
    {
        File file = new File(path);
        String time = null;

        if (file.exists()) {
            ReadWriteManager readWriteManager = new ReadWriteManager();
            String startEnd = readWriteManager.readFromFile(path);
            // A file with no "_" has no index 1, so reading the end value throws and getBackupEnd
            // gives 0.
            String[] dates = startEnd.split("_");

            // start = 0, end = 1
            time = dates[cursor];
        }

        return time;
    }

    public static int getImageDimens(String imgFile, int dimen)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded and no pixels are allocated; outWidth and outHeight are
        // filled in, or set to -1 if decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(imgFile).getAbsolutePath(), options);

        if (dimen == IMAGE_HEIGHT) {
            return options.outHeight;
        }

        // IMAGE_WIDTH
        if (dimen == IMAGE_WIDTH) {
            return options.outWidth;
        }

        // Any other selector gives 0.
        return 0;
    }
}
