package com.brisatix.backupdrive.manager;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies one entry into a folder under its own name: a file gets a new copy there, a folder is
 * made there empty (the caller walks its contents).
 */
public class FileManager {

    private static final String TAG = "FileManager";

    public void copyToDirectory(String source, String directory) {
        File sourceFile = new File(source);
        File target = new File(directory, sourceFile.getName());

        if (sourceFile.isDirectory()) {
            target.mkdirs();
            return;
        }

        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "copyToDirectory " + source + ": " + e);
        }
    }
}
