/*
 * Six string constants, each equal to its own field name, giving a backup, delete and restore tag
 * for photos and for music.
 */
package com.brisatix.backupdrive.utils;

public class FragmentTag {
    public static final String PHOTO_BACKUP = "PHOTO_BACKUP";
    public static final String PHOTO_DELETE = "PHOTO_DELETE";
    public static final String PHOTO_RESTORE = "PHOTO_RESTORE";
    public static final String MUSIC_BACKUP = "MUSIC_BACKUP";
    public static final String MUSIC_DELETE = "MUSIC_DELETE";
    public static final String MUSIC_RESTORE = "MUSIC_RESTORE";
}
