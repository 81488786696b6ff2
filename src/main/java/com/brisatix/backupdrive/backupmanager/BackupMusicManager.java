/*
 * Reads audio files from disk and turns them into song and album records for the music backup
 * lists. getBackupListMusicBackupInfo fills one song record from the file's embedded tags, with
 * string resources as fallbacks. getBackupAlbumSongs walks a directory tree and keeps music files
 * that pass a time filter. getBackupListMusicAlbumInfo wraps those songs with the folder name and
 * their total size. Each kept song also adds its byte length to the static counter
 * AsyncGetFilesInDirectory.backupMusicAlbumSize, which this class only adds to.
 */
package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.objects.BackupListMusicAlbumInfo;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackupMusicManager {
    private static final String TAG = BackupMusicManager.class.getSimpleName();
    /**
     * Each entry keeps its leading dot because isFileMusic compares it with the text from the last
     * dot to the end of the name.
     */
    private static final String[] acceptedExtensions= { ".mp3", ".mp2", ".wav", ".flac", ".ogg", ".au", ".snd", ".mid", ".midi", ".kar", ".mga", ".aif", ".aiff", ".aifc", ".m3u", ".oga", ".spx"};

    /**
     * Only these two filter values select songs in getBackupAlbumSongs. The value is also passed
     * on to AsyncGetFilesInDirectory.fileLastImport, which decides whether a file's modification
     * time qualifies.
     */
    private static final int MUSIC_ALL_SONGS = 100;
    private static final int MUSIC_LAST_IMPORT = 200;

    public static boolean isFileMusic(String fileName) {
        String fileExt = "";
        try {
            // The extension is taken from the last dot, so "Live.Set.FLAC" gives ".FLAC", which
            // matches ".flac" ignoring case. A name with no dot makes lastIndexOf return -1, and
            // substring throws. The exception is swallowed, so nothing matches and the method
            // returns false.
            fileExt = fileName.substring(fileName.lastIndexOf("."), fileName.length());
        } catch (IndexOutOfBoundsException ignored) {
        }

        for(String ext: acceptedExtensions) {
            if(fileExt.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills and returns the record it is given rather than a new one. Artist, album artist, album
     * and duration start as resource defaults and are replaced only by usable tag values. Every
     * tag is read again for each check and then for its value.
     */
    public BackupListMusicBackupInfo getBackupListMusicBackupInfo(Activity activity, BackupListMusicBackupInfo backupListMusicBackupInfo, File musicFile) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(musicFile.getAbsolutePath());

        String musicArtist = activity.getResources().getString(R.string.txt_backup_music_default_artist);
        String musicAlbumArtist = activity.getResources().getString(R.string.txt_backup_music_default_album_artist);
        String musicAlbum = activity.getResources().getString(R.string.txt_backup_music_default_album);
        String musicDuration = activity.getResources().getString(R.string.txt_backup_music_default_duration);

        // A tag counts as usable only if it contains at least one letter, digit or underscore, so
        // a tag that is all spaces or punctuation keeps the default. The value is trimmed before
        // it is stored.
        if(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null && metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST).matches(".*\\w.*")) {
            musicArtist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST).trim();
        }

        if(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST) != null && metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST).matches(".*\\w.*")) {
            musicAlbumArtist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST).trim();
        }

        String musicTitle;
        if(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) != null && metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE).matches(".*\\w.*")) {
            musicTitle = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE).trim();
        } else {
            // With no usable title tag, the full file name is used, extension included, for
            // example "song.mp3".
            musicTitle = musicFile.getName().trim();
        }

        if(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM) != null && metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM).matches(".*\\w.*")) {
            musicAlbum = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM).trim();
        }

        String musicPath = musicFile.getAbsolutePath();

        if(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) != null) {
            // Duration gets no word-character check or trim. It is kept as the raw string from the
            // retriever, which for this key is milliseconds.
            musicDuration = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        }
        try {
            // Release comes after the last extractMetadata call. Reading tags after it would not
            // work.
            metadataRetriever.release();
        } catch (IOException ignored) {
        }


        long musicSize = musicFile.length();

        backupListMusicBackupInfo.setMusicArtist(musicArtist);
        backupListMusicBackupInfo.setMusicAlbumArtist(musicAlbumArtist);
        backupListMusicBackupInfo.setMusicTitle(musicTitle);
        backupListMusicBackupInfo.setMusicAlbum(musicAlbum);
        backupListMusicBackupInfo.setMusicPath(musicPath);
        backupListMusicBackupInfo.setMusicDuration(musicDuration);
        backupListMusicBackupInfo.setMusicSize(musicSize);

        Log.i(TAG, "Music Artist: " + musicArtist);
        Log.i(TAG, "Music Album Artist: " + musicAlbumArtist);
        Log.i(TAG, "Music Title: " + musicTitle);
        Log.i(TAG, "Music Album: " + musicAlbum);
        Log.i(TAG, "Music Path: " + musicPath);
        Log.i(TAG, "Music Duration: " + musicDuration);
        Log.i(TAG, "Music Size: " + musicSize);

        return backupListMusicBackupInfo;
    }

    /**
     * Songs are collected into a fresh list, and the album size is the sum of their file sizes.
     * For example, songs of 3,000,000 and 4,500,000 bytes give 7,500,000. The title comes from the
     * folder name, and the artist comes from the caller.
     */
    public BackupListMusicAlbumInfo getBackupListMusicAlbumInfo(Activity activity, BackupListMusicAlbumInfo backupListMusicAlbumInfo, File musicAlbumFile,
                                                                int FILTER, String musicAlbumArtist) {
        List<BackupListMusicBackupInfo> backupListMusicBackupInfo = new ArrayList<>();
        // getBackupAlbumSongs fills and returns the list it is passed, so backupMusicAlbums and
        // backupListMusicBackupInfo are the same list.
        List backupMusicAlbums = getBackupAlbumSongs(activity, musicAlbumFile.getAbsolutePath(), FILTER, backupListMusicBackupInfo);

        long totalMusicAlbumSize = 0;
        backupListMusicAlbumInfo.setMusicAlbumTitle(musicAlbumFile.getName());
        backupListMusicAlbumInfo.setMusicAlbumArtist(musicAlbumArtist);
        backupListMusicAlbumInfo.setMusicAlbumSongs(backupMusicAlbums);

        for(int cursor=0; cursor < backupListMusicBackupInfo.size(); cursor++) {
            totalMusicAlbumSize += backupListMusicBackupInfo.get(cursor).getMusicSize();
        }

        backupListMusicAlbumInfo.setMusicAlbumSize(totalMusicAlbumSize);

        return backupListMusicAlbumInfo;
    }

    /**
     * Walks the tree depth first and recurses into subdirectories, adding to the same list at
     * every level. listFiles returns null for a path that is not a readable directory, and then
     * the list comes back unchanged.
     */
    public List getBackupAlbumSongs(Activity activity, String dirPath, int musicBackupTime, List<BackupListMusicBackupInfo> listBackupListMusicBackupInfo) {
        File dir = new File(dirPath);
        BackupListMusicBackupInfo backupListMusicBackupInfo;
        File[] files = dir.listFiles();
        if(files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getBackupAlbumSongs(activity, file.getAbsolutePath(), musicBackupTime, listBackupListMusicBackupInfo);
                } else {
                    if(isFileMusic(file.getName())) {
                        backupListMusicBackupInfo = new BackupListMusicBackupInfo();
                        // Any filter value other than the two constants skips every music file.
                        switch (musicBackupTime) {
                            case MUSIC_ALL_SONGS:
                                if(AsyncGetFilesInDirectory.fileLastImport(file.lastModified(), MUSIC_ALL_SONGS)) {
                                    getBackupMusicAlbumSongs(activity, backupListMusicBackupInfo, listBackupListMusicBackupInfo, file);
                                }
                                break;

                            case MUSIC_LAST_IMPORT:
                                if(AsyncGetFilesInDirectory.fileLastImport(file.lastModified(), MUSIC_LAST_IMPORT)) {
                                    getBackupMusicAlbumSongs(activity, backupListMusicBackupInfo, listBackupListMusicBackupInfo, file);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return listBackupListMusicBackupInfo;
    }

    /**
     * Reassigning the parameter only changes this local variable. The record added to the list is
     * the one that was filled in.
     */
    private void getBackupMusicAlbumSongs(Activity activity, BackupListMusicBackupInfo backupListMusicBackupInfo, List<BackupListMusicBackupInfo> listMusicBackupInfo, File musicFile) {
        backupListMusicBackupInfo = getBackupListMusicBackupInfo(activity, backupListMusicBackupInfo, musicFile);
        listMusicBackupInfo.add(backupListMusicBackupInfo);
        // Adds to a static total shared across calls. Repeated scans keep adding to it.
        AsyncGetFilesInDirectory.backupMusicAlbumSize += musicFile.length();
    }

    /**
     * Returns null when there is no usable cover. getEmbeddedPicture gives null when the file has
     * no picture, the .length access then throws, and the catch leaves bitmap null.
     * decodeByteArray also returns null for bytes it cannot decode.
     */
    public Bitmap getMusicAlbumThumbnail(File musicFile) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(musicFile.getAbsolutePath());

        Bitmap bitmap = null;

        try {
            byte[] musicThumbByte = metadataRetriever.getEmbeddedPicture();
            bitmap = BitmapFactory.decodeByteArray(musicThumbByte, 0, musicThumbByte.length);
        } catch (Exception ignored) {
        }
        try {
            metadataRetriever.release();
        } catch (IOException ignored) {
        }

        return bitmap;
    }

    /**
     * Returns false at the first song not marked synced and true otherwise, including for an empty
     * album list. Songs are read from a raw list and cast, so each entry must be a
     * BackupListMusicBackupInfo.
     */
    public static boolean allSynced(List<BackupListMusicAlbumInfo> musicAlbum) {
        for (int cursor=0; cursor < musicAlbum.size(); cursor++) {
            for (int musicAlbumItem=0; musicAlbumItem < musicAlbum.get(cursor).getMusicAlbumSongs().size(); musicAlbumItem++) {
                if(!((BackupListMusicBackupInfo) musicAlbum.get(cursor).getMusicAlbumSongs().get(musicAlbumItem)).isFileIsSynced()) {
                    return false;
                }
            }
        }
        return true;
    }
}
