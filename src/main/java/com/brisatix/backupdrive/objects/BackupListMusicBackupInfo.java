/*
 * Plain holder for one song's tags, path and size, plus the two flags the song lists use. No field
 * is checked or derived from another, so strings stay null and numbers stay 0 until they are set.
 */
package com.brisatix.backupdrive.objects;

/**
 * One song found for backup or restore. The duration is the raw tag text in milliseconds and the
 * size is in bytes; fileIsSynced and fileSelected start false.
 */
public class BackupListMusicBackupInfo {

    private String musicArtist;
    /**
     * Stored through its setter only; the class gives no getter for it.
     */
    private String musicAlbumArtist;
    private String musicTitle;
    private String musicAlbum;
    private String musicPath;
    /**
     * Kept as text rather than a number, so a caller that needs a time value must parse it first;
     * null until set.
     */
    private String musicDuration;
    /**
     * A long, so sizes over about 2.1 GB, the int limit, still fit.
     */
    private long musicSize;
    private boolean fileIsSynced; //check if file was restored
    private boolean fileSelected; //check if file is selected

    public String getMusicArtist() {
        return musicArtist;
    }

    public void setMusicArtist(String musicArtist) {
        this.musicArtist = musicArtist;
    }

    public void setMusicAlbumArtist(String musicAlbumArtist) {
        this.musicAlbumArtist = musicAlbumArtist;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    public String getMusicAlbum() {
        return musicAlbum;
    }

    public void setMusicAlbum(String musicAlbum) {
        this.musicAlbum = musicAlbum;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public String getMusicDuration() {
        return musicDuration;
    }

    public void setMusicDuration(String musicDuration) {
        this.musicDuration = musicDuration;
    }

    public long getMusicSize() {
        return musicSize;
    }

    public void setMusicSize(long musicSize) {
        this.musicSize = musicSize;
    }

    public boolean isFileIsSynced() {
        return fileIsSynced;
    }

    public void setFileIsSynced(boolean fileIsSynced) {
        this.fileIsSynced = fileIsSynced;
    }

    public boolean isFileSelected() {
        return fileSelected;
    }

    public void setFileSelected(boolean fileSelected) {
        this.fileSelected = fileSelected;
    }
}
