/*
 * Holds application-wide values as static fields. The final ones are fixed strings and flags: USB
 * product and vendor names, storage paths, bundle argument keys and asset names. The non-final
 * ones are mutable public statics that any class can read and overwrite, covering progress flags,
 * counters, multi-select switches and backup timestamps. They hold no value beyond their
 * initializers until other code assigns them, and they reset whenever the process restarts.
 */
package com.brisatix.backupdrive.utils;

import com.brisatix.backupdrive.security.KataGuard;

public class GlobalValues {
    //Debug purposes only
    public static final boolean DEBUG = false;
    public static final boolean ALLOW_OTHER_DEVICES = false;
    public static final boolean DEBUG_TOAST = true;
    
    /**
     * Computed once, when the class is first initialized, by joining KataGuard's brand and model
     * fields with a single space.
     */
    public static final String DEVICE_MODEL = KataGuard.brand + " " + KataGuard.model;
    
    /**
     * Starts at zero and is changed only by code outside this class.
     */
    public static int TOTAL_SOURCE_FILE_COUNT=0;


    public static boolean DATA_BACKUP_IN_PROGRESS=false;
    public static boolean DATA_RESTORE_IN_PROGRESS=false;
    public static boolean PHOTO_BACKUP_FINISHED = false;
    public static boolean MUSIC_BACKUP_FINISHED = false;
    public static boolean PHOTO_BACKUP_VISIBLE=false;
    public static boolean MUSIC_BACKUP_VISIBLE=false;

    /**
     * Unassigned, so both are 0 until some caller records a backup's start and end times.
     */
    public static long LAST_BACKUP_START;
    public static long LAST_BACKUP_END;

    //bundle args
    public static final String BUNDLE_ARGS_BACKUP_PHOTO_ALBUM_POSITION = "BACKUP_PHOTO_ALBUM_POSITION";
    public static final String BUNDLE_ARGS_BACKUP_MUSIC_ARTIST_POSITION = "BACKUP_MUSIC_ARTIST_POSITION";
    public static final String BUNDLE_ARGS_BACKUP_PHOTO_DELETE = "BACKUP_PHOTO_COUNT";
    public static final String BUNDLE_ARGS_BACKUP_MUSIC_DELETE = "BACKUP_MUSIC_COUNT";

    //Dont change values. hard coded
    public static final String USB_PRODUCT_NAME = "Kata";
    public static final String USB_PRODUCT_ID = "Otgdrive";

    public static final String USB_VENDOR_NAME = "Kata";
    public static final String USB_OTG = "/storage/usbotg";

    //transfers
    public static int BACKUP_PHOTO_COUNT=0;
    public static int BACKUP_MUSIC_COUNT=0;

    public static boolean PHOTO_MULTI_SELECT=false;
    public static boolean MUSIC_MULTI_SELECT=false;

    public static boolean FILE_EXIST_IN_BACKUP = false;
    public static boolean USB_OTG_LOAD = false;


    public static final String USB_KEY = "USB_KEY";
    public static final String KEY = "password";
    public static final String ASSET_KEY = "key.txt";

    public static final String ENCRYPTED_DATA_KEY_USB_PATH = "/storage/usbotg/encryptedData.dat";

    public static final String TEST_SOURCE_PHOTO = "/storage/sdcard0";
    public static final String TEST_SOURCE_MUSIC = "/storage/sdcard0";
    public static final String TEST_SOURCE_DATA = "/storage/sdcard0";
    public static final String TEST_SOURCE = "/storage/sdcard0";

    public static final String TEST_USB_OTG = "/storage/sdcard0";

    /**
     * Built on USB_OTG rather than TEST_USB_OTG, so the photo path resolves to
     * "/storage/usbotg/backupdrive/photo", and the music and data paths follow the same pattern.
     */
    public static final String TEST_BACKUP_PHOTO_PATH = USB_OTG + "/backupdrive/photo";
    public static final String TEST_BACKUP_MUSIC_PATH = USB_OTG + "/backupdrive/music";
    public static final String TEST_BACKUP_DATA_PATH = USB_OTG + "/backupdrive/data";

    /**
     * Relative segments that callers join to a base directory, for example a storage root plus
     * TEST_BACKUP_ROOT plus TEST_BACKUP_PHOTO_DESTINATION gives ".../backupdrive/photo".
     */
    public static final String TEST_BACKUP_ROOT = "/backupdrive";
    public static final String TEST_BACKUP_DATA_DESTINATION = "/data";
    public static final String TEST_BACKUP_PHOTO_DESTINATION = "/photo";
    public static final String TEST_BACKUP_MUSIC_DESTINATION = "/music";

    public static final String TEST_BACKUP_DATA_SOURCE = "/Download";
    public static final String TEST_BACKUP_PHOTO_SOURCE = "/DCIM";
    public static final String TEST_BACKUP_MUSIC_SOURCE = "/Music";

}
