/*
 * Holds one music album's title, artist, song count, size and song list, with plain getters and
 * setters only. Setters store what they are given, so no field is derived from another.
 */
package com.brisatix.backupdrive.objects;

import java.util.List;

public class BackupListMusicAlbumInfo {

    /**
     * The setter keeps the caller's list reference and the getter returns it, so changes made
     * through either side are seen by both.
     */
    private List<BackupListMusicBackupInfo> musicAlbumSongs;
    private String musicAlbumTitle;
    private String musicAlbumArtist;
    /**
     * Kept apart from musicAlbumSongs.size(); nothing here keeps the two in agreement.
     */
    private int musicAlbumSongCount;
    private long musicAlbumSize;

    public String getMusicAlbumTitle() {
        return musicAlbumTitle;
    }

    public void setMusicAlbumTitle(String musicAlbumTitle) {
        this.musicAlbumTitle = musicAlbumTitle;
    }

    public String getMusicAlbumArtist() {
        return musicAlbumArtist;
    }

    public void setMusicAlbumArtist(String musicAlbumArtist) {
        this.musicAlbumArtist = musicAlbumArtist;
    }

    public int getMusicAlbumSongCount() {
        return musicAlbumSongCount;
    }

    public void setMusicAlbumSongCount(int musicAlbumSongCount) {
        this.musicAlbumSongCount = musicAlbumSongCount;
    }

    public long getMusicAlbumSize() {
        return musicAlbumSize;
    }

    public void setMusicAlbumSize(long musicAlbumSize) {
        this.musicAlbumSize = musicAlbumSize;
    }

    public List<BackupListMusicBackupInfo> getMusicAlbumSongs() {
        return musicAlbumSongs;
    }

    public void setMusicAlbumSongs(List<BackupListMusicBackupInfo> musicAlbumSongs) {
        this.musicAlbumSongs = musicAlbumSongs;
    }
}
