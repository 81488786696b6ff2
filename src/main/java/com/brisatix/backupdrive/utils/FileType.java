/*
 * Three integer constants, 0, 1 and 2, labelling data, photos and music.
 */
package com.brisatix.backupdrive.utils;

public class FileType {
    public static final int DATA = 0;
    public static final int PHOTOS = 1;
    public static final int MUSIC = 2;
}
