package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.os.AsyncTask;

import com.brisatix.backupdrive.utils.GlobalValues;

import java.io.File;

/**
 * Counts the files under path, subfolders included, into GlobalValues.TOTAL_SOURCE_FILE_COUNT,
 * the total that the data backup measures its progress against.
 */
public class AsyncFileCount extends AsyncTask<String, String, String> {

    private String path;

    public AsyncFileCount(Activity activity, String path, int dataType) {
        this.path = path;
    }

    @Override
    protected String doInBackground(String... params) {
        GlobalValues.TOTAL_SOURCE_FILE_COUNT = countFiles(new File(path));
        return null;
    }

    private static int countFiles(File directory) {
        int count = 0;
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                count += file.isDirectory() ? countFiles(file) : 1;
            }
        }
        return count;
    }
}
