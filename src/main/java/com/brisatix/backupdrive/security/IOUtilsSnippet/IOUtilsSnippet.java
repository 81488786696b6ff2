package com.brisatix.backupdrive.security.IOUtilsSnippet;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

/**
 * The few stream helpers that CryptGen and ReadWriteManager use.
 */
public class IOUtilsSnippet {

    /**
     * Reads exactly size bytes; a stream that ends sooner throws IOException.
     */
    public static byte[] toByteArray(InputStream input, long size) throws IOException {
        if (size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Size cannot be greater than Integer max value: " + size);
        }
        byte[] data = new byte[(int) size];
        int offset = 0;
        int read;
        while (offset < data.length && (read = input.read(data, offset, data.length - offset)) != -1) {
            offset += read;
        }
        if (offset != data.length) {
            throw new IOException("Unexpected read size. current: " + offset + ", expected: " + size);
        }
        return data;
    }

    /**
     * Closes the stream if there is one, ignoring any IOException.
     */
    public static void closeQuietly(InputStream input) {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies the stream's text, in the platform's default charset, to the writer.
     */
    public static void copy(InputStream input, Writer output) throws IOException {
        Reader reader = new InputStreamReader(input);
        char[] buffer = new char[4096];
        int read;
        while ((read = reader.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
}
