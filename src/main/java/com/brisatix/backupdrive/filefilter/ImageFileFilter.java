/*
 * Accepts files whose lower-cased name ends with jpg, png or gif; it checks only the name.
 */
package com.brisatix.backupdrive.filefilter;

import java.io.File;
import java.io.FileFilter;

public class ImageFileFilter implements FileFilter {
    private final String[] okFileExtensions =  new String[] {"jpg", "png", "gif"};

    @Override
    public boolean accept(File file) {
        for (String extension : okFileExtensions) {
            if (file.getName().toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
