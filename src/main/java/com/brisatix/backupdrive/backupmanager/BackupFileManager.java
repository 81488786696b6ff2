package com.brisatix.backupdrive.backupmanager;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.brisatix.backupdrive.objects.BackupListDataInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists, sizes and names the backup folders under /storage/usbotg/backupdrive/data.
 */
public class BackupFileManager {

    private static final String TAG = "BackupFileManager";

    private static long fileSize = 0;
    private static int fileCount = 0;

    /**
     * Rebuilds the path one segment at a time from the root. Each segment has its invalid
     * characters replaced with spaces and is then trimmed, so the folder that gets created can
     * differ from the input: "/a/b c!" creates "/a/b c", and that created path is returned. Index 0
     * is skipped because it is the empty part before the leading "/".
     */
    public static String createFolderDir(String backupStickDir) {
        String[] dirPart = backupStickDir.split("/");
        StringBuilder stringBuildPath = new StringBuilder();

        for (int cursor = 1; cursor < dirPart.length; cursor++) {
            stringBuildPath.append("/");
            stringBuildPath.append(replaceInvalidFileChar(dirPart[cursor]).trim());

            // create the folder
            File folder = new File(stringBuildPath.toString());
            if (!folder.exists()) {
                // The result of mkdir is not checked. If one level fails, the deeper levels fail
                // with it.
                folder.mkdir();
            }
        }
        return stringBuildPath.toString();
    }

    private File getExternalStorage() {
        // Returns a directory only for physical removable storage, otherwise null.
        if (!Environment.isExternalStorageEmulated() && Environment.isExternalStorageRemovable()) {
            return Environment.getExternalStorageDirectory();
        }
        return null;
    }

    /**
     * Only dataType 0 produces entries. Any other value, or a data folder that cannot be listed
     * (the drive is not mounted), returns an empty list.
     */
    public static List getFilesInDirectory(Context context, int dataType) {
        File f = new File("/storage/usbotg/backupdrive/data");
        File[] files = f.listFiles();
        List result = new ArrayList<>();
        if (files == null) return result;
        for (File backupFolder : files) {
            switch (dataType)
            {
                case FileType.DATA:
                    if (backupFolder.getName().contains(Build.BRAND)) {
                        Log.i(TAG, backupFolder.getName() + " contains " + Build.BRAND);

                        // getFileSize adds into the static counters, so they are reset here to
                        // keep each folder's size and count separate.
                        fileSize = 0;
                        fileCount = 0;
                        getFileSize(backupFolder.getAbsolutePath());
                        BackupListDataInfo backupListDataInfo = new BackupListDataInfo();
                        backupListDataInfo.setFileName(getFormattedFileName(backupFolder.getName()));
                        backupListDataInfo.setFileDate(getFormattedFileDateTime("/storage/usbotg/backupdrive/data/" + backupFolder.getName(), context));
                        backupListDataInfo.setFileSize(StorageMonitor.formatSizeToDecimal(fileSize));
                        backupListDataInfo.setFilePath(backupFolder.getAbsolutePath());
                        backupListDataInfo.setFileDataType(dataType);
                        backupListDataInfo.setFileCount(fileCount);
                        backupListDataInfo.setFileSizeRaw(fileSize);
                        result.add(backupListDataInfo);
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * For example, "a_b_c" gives "a b". A name with fewer than three underscore-separated parts
     * gives "".
     */
    public static String getFormattedFileName(String rawFileName) {
        String[] fileName = rawFileName.split("_");
        return (fileName.length > 2) ? fileName[0] + " " + fileName[1] : "";
    }

    public static long getFileDateModified(String filePath) {
        File file = new File(filePath);
        return file.lastModified();
    }

    /**
     * Calendar.HOUR runs from 0 to 11 and AM_PM 0 means am. For example, 13:05:09 is shown as the
     * date followed by "01:05:09 pm".
     */
    public static String getFormattedFileDateTime(String filePath, Context context) {
        File file = new File(filePath);
        long unixLastModDate = file.lastModified();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(unixLastModDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        String ampm = (calendar.get(Calendar.AM_PM) == 0) ? "am" : "pm";
        return (BackupDateManager.formatDate(year, month + 1, day, BackupDateManager.getDateFormat(context), true)) + " " +
                BackupDateManager.fixTime(hour) + ":" + BackupDateManager.goodTime(minute) + ":" + BackupDateManager.goodTime(second) + " " + ampm;
    }

    // recursive method to compute the backup space which contains the backup files
    private static void getFileSize(String dirPath) {
        // grab the files inside the given directory
        File f = new File(dirPath);

        // loop through the files inside the directory
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // get the individual file
                File file = files[i];
                // check if the file is a directory
                if (file.isDirectory()) {
                    // loop through the sub directory files by using recursion
                    getFileSize(file.getAbsolutePath());
                } else {
                    fileSize += file.length();
                    fileCount++;
                }
            }
        }
    }

    /**
     * True only when exactly two folders match the device name. Three matches, or a data folder
     * that cannot be listed, returns false.
     */
    public static boolean isTwoBackupExisting(String device) {
        File f = new File("/storage/usbotg/backupdrive/data");
        File[] files = f.listFiles();
        if (files == null) return false;
        int backup = 0;
        for (File backupFolder : files) {
            if (getFormattedFileName(backupFolder.getName()).equals(device)) {
                ++backup;
            }
        }

        return backup == 2;
    }

    /**
     * Every character other than an ASCII letter, digit, "_", "&", "-", "." or combining mark
     * becomes a space. For example, "My:Song" becomes "My Song".
     */
    public static String replaceInvalidFileChar(String fileFolder) {
        return fileFolder.replaceAll("[^a-zA-Z0-9_&\\-\\.\\p{InCombiningDiacriticalMarks}]", " ");
    }

    /**
     * This method only ever sets GlobalValues.FILE_EXIST_IN_BACKUP to true. Resetting it is left
     * to callers.
     */
    public static void checkIfFileExist(String dirPath, String fileName) {
        // grab the files inside the given directory
        File f = new File(dirPath);
        // the file may lie in this folder even when it has no subfolders
        if (new File(f, fileName).exists()) GlobalValues.FILE_EXIST_IN_BACKUP = true;

        // loop through the files inside the directory
        File[] files = f.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                // get the individual file
                File file = files[i];
                // check if the file is a directory
                if (file.isDirectory()) {
                    File fileSniffer = new File(dirPath + "/" + fileName);
                    if (fileSniffer.exists()) {
                        GlobalValues.FILE_EXIST_IN_BACKUP = true;
                    } else {
                        checkIfFileExist(file.getAbsolutePath(), fileName);
                    }
                }
            }
        }
    }

    /**
     * Uses element equals, so the list is expected to hold plain file-name Strings.
     */
    public static boolean checkIfFileExist(List fileArrayList, String fileName) {
        return fileArrayList.contains(fileName);
    }
}
