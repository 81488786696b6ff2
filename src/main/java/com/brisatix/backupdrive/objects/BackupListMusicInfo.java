/*
 * Holds an artist string with a list of BackupListMusicAlbumInfo records, a separate song list,
 * two counts and a file path. Only getters and setters are present, and each stores or returns its
 * value as given.
 */
package com.brisatix.backupdrive.objects;

import java.util.List;

public class BackupListMusicInfo {

    /**
     * Stored by reference, so a caller changing the list it passed in or got back changes this
     * object's albums too.
     */
    private List<BackupListMusicAlbumInfo> musicAlbum;
    /**
     * A list separate from the songs inside each album in musicAlbum; nothing here links the two.
     */
    private List<BackupListMusicBackupInfo> musicAlbumSongs;
    private String musicAlbumArtist;
    /**
     * musicAlbumCount and musicAlbumSongCount are set by callers and are not computed from the
     * lists.
     */
    private int musicAlbumCount;
    private int musicAlbumSongCount;
    private String musicAlbumFilePath;

    public String getMusicAlbumArtist() {
        return musicAlbumArtist;
    }

    public void setMusicAlbumArtist(String musicAlbumArtist) {
        this.musicAlbumArtist = musicAlbumArtist;
    }

    public int getMusicAlbumCount() {
        return musicAlbumCount;
    }

    public void setMusicAlbumCount(int musicAlbumCount) {
        this.musicAlbumCount = musicAlbumCount;
    }

    public int getMusicAlbumSongCount() {
        return musicAlbumSongCount;
    }

    public void setMusicAlbumSongCount(int musicAlbumSongCount) {
        this.musicAlbumSongCount = musicAlbumSongCount;
    }

    public String getMusicAlbumFilePath() {
        return musicAlbumFilePath;
    }

    public void setMusicAlbumFilePath(String musicAlbumFilePath) {
        this.musicAlbumFilePath = musicAlbumFilePath;
    }

    public List<BackupListMusicAlbumInfo> getMusicAlbum() {
        return musicAlbum;
    }

    public void setMusicAlbum(List<BackupListMusicAlbumInfo> musicAlbum) {
        this.musicAlbum = musicAlbum;
    }

    public List<BackupListMusicBackupInfo> getMusicAlbumSongs() {
        return musicAlbumSongs;
    }

    public void setMusicAlbumSongs(List<BackupListMusicBackupInfo> musicAlbumSongs) {
        this.musicAlbumSongs = musicAlbumSongs;
    }
}
