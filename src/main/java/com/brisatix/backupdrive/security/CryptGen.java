/*
 * Encrypts a file into another file and decrypts such files back to disk or into a string, reading
 * each input fully into memory through readFileToByteArray after openInputStream validates the
 * path. All three operations derive the key from the same fixed string via Crypter, so output of
 * generateSecuredData can be fed to either decode method. Failures are logged, not thrown.
 */
package com.brisatix.backupdrive.security;

import android.util.Log;

import com.brisatix.backupdrive.security.IOUtilsSnippet.IOUtilsSnippet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CryptGen {
    private final String TAG = "CryptGen";

    /**
     * The source must exist, or only a log line is written; the output replaces any file named
     * encryptedDataName in encryptedDataDestination.
     */
    public void generateSecuredData(String fileToBeEncrypted, String encryptedDataDestination, String encryptedDataName) {
        File cryptFile = new File(fileToBeEncrypted);
        if (cryptFile.exists()) {
            try {
                byte[] byteData = CryptGen.readFileToByteArray(cryptFile);
                // This inner try holds the key, encoding and write steps, so the outer IOException
                // catch only sees failures reading the source.
                try {
                    File file = new File(encryptedDataDestination, encryptedDataName);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] yourKey = Crypter.generateKey("password");
                    byte[] filesBytes = Crypter.encodeFile(yourKey, byteData);
                    bos.write(filesBytes);
                    bos.flush();
                    bos.close();

                } catch (Exception e) {
                    Log.e(TAG, "Generate secure data: " + e);
                }
            } catch (IOException e) {
                Log.e(TAG, "byteData: " + e);
            }
        } else {
            Log.e(TAG, "cryptFile doesn't exist");
        }
    }

    public void decodeSecuredData(String encryptedDataPath, String decryptedDataDestination, String decryptedDataName) {
        File cryptFile = new File(encryptedDataPath);
        try {
            byte[] byteData = CryptGen.readFileToByteArray(cryptFile);
            byte[] yourKey = Crypter.generateKey("password");
            byte[] decodedData = Crypter.decodeFile(yourKey, byteData);

            try {
                // No separator is added, so decryptedDataDestination must end in one: "/sdcard/"
                // gives "/sdcard/Download".
                File file = new File(decryptedDataDestination+"Download", decryptedDataName);
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(decodedData);

                bos.flush();
                bos.close();
            } catch (Exception e) {
                Log.e(TAG, "Generate decoded secure data: " + e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Decode secure data " + e);
        }
    }

    /**
     * Returns an empty string when reading or decrypting fails; the text uses the platform default
     * charset.
     */
    public String decodeSecuredDataToString(String encryptedDataPath) {
        String decoded = "";
        File cryptFile = new File(encryptedDataPath);
        try {
            byte[] byteData = CryptGen.readFileToByteArray(cryptFile);
            byte[] yourKey = Crypter.generateKey("password");
            byte[] decodedData = Crypter.decodeFile(yourKey, byteData);
            try {
                decoded = new String(decodedData);

            } catch (Exception e) {
                Log.e(TAG, "Generate decoded secure data to string " + e);
            }
        } catch (Exception e) {
            Log.e(TAG, "Decode secure data to string " + e);
        }
        return decoded;
    }

    public static byte[] readFileToByteArray(File file) throws IOException {
        InputStream in = null;
        try {
            in = openInputStream(file);
            // The file length is passed as the expected size of the read.
            return IOUtilsSnippet.toByteArray(in, file.length());
        } finally {
            // Runs whether the read returns or throws, closing the stream on both paths.
            IOUtilsSnippet.closeQuietly(in);
        }
    }

    /**
     * Checks existence, then directory, then read permission, so the exception names the first
     * rule broken before any stream is opened.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }
            if (file.canRead() == false) {
                throw new IOException("File '" + file + "' cannot be read");
            }
        } else {
            throw new FileNotFoundException("File '" + file + "' does not exist");
        }
        return new FileInputStream(file);
    }

}
