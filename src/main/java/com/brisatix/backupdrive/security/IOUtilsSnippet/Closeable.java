/*
 * Narrows the inherited close() so it may throw only IOException.
 */
package com.brisatix.backupdrive.security.IOUtilsSnippet;

import java.io.IOException;

public interface Closeable extends AutoCloseable {
    @Override
    public void close() throws IOException;
}
