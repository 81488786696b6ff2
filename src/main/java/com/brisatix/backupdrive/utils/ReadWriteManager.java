/*
 * Reads and writes one text file named config.txt inside a folder the caller passes in, and reads
 * whole asset files from an Activity into strings. Write and read use the same file name, so any
 * folder written by writeToFile can be read back by readFromFile. Every method swallows I/O errors
 * and reports them only through the log, so an empty string or a silent no-op is the only sign of
 * failure.
 */
package com.brisatix.backupdrive.utils;

import android.app.Activity;
import android.util.Log;

import com.brisatix.backupdrive.security.IOUtilsSnippet.IOUtilsSnippet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

public class ReadWriteManager {
    private final String TAG = "ReadWriteManager";

    public ReadWriteManager() {
    }

    /**
     * This replaces config.txt under the given folder. Any IOException is caught and logged here,
     * so callers are not told about a failure.
     */
    public void writeToFile(String data,String USB_OTG_BACKUP_PATH) {
        try {
            // Create the object of file
            String writePath = USB_OTG_BACKUP_PATH+"/config.txt";
            File file = new File(writePath);
            FileOutputStream fileOutputStreamWriter = new FileOutputStream(file);
            try {
                // Converts the text with the platform default charset, and the finally block
                // closes the stream even if the write throws.
                fileOutputStreamWriter.write(data.getBytes());
            } finally {
                fileOutputStreamWriter.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "File write exception: " + e);
        }
    }
    public String readFromFile(String USB_OTG_BACKUP_PHOTO_PATH) {

        String ret = "";
        try {
            final File fileObject = new File( USB_OTG_BACKUP_PHOTO_PATH+"/config.txt");
            // Sizes the buffer from the file length in bytes, cast to int, so one read call is
            // expected to fill the whole array.
            int length = (int) fileObject.length();
            byte[] bytes = new byte[length];
            FileInputStream inputStream = new FileInputStream(fileObject);
            try {
                inputStream.read(bytes);
                return new String(bytes);
            } catch (Exception e) {
                Log.e(TAG, "File read exception: " + e);
            }finally {
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // Reached when the file is missing, cannot be opened, or fails during reading, and the
        // caller then gets an empty string.
        return ret;
    }

    public String readFromAssets(Activity activity,String assetFileName){
        String ret = "";
        try {
            InputStream inputStream = activity.getAssets().open(assetFileName);
            StringWriter writer = new StringWriter();
            // Copies the asset stream into the in-memory writer, and the result stays empty if
            // opening or copying throws.
            IOUtilsSnippet.copy(inputStream, writer);
            String theString = writer.toString();
            ret = theString;
        } catch (IOException e) {
            Log.e(TAG,"readFromAssets "+e);
        }
        return ret;
    }
}
