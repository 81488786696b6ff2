/*
 * Declares close(), which may throw any exception, for releasable resources.
 */
package com.brisatix.backupdrive.security.IOUtilsSnippet;

public interface AutoCloseable {
    void close() throws Exception;
}
