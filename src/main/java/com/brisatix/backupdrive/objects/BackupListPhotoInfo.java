/*
 * Describes one photo album: date, count and size as display strings, plus its image entries.
 * PhotoRestoreFragment shows the three strings on labels and edits the image list in place.
 */
package com.brisatix.backupdrive.objects;

import java.util.List;

public class BackupListPhotoInfo {

    private String photoAlbumDate;
    /**
     * Kept as text and not recomputed, so it no longer matches the list once PhotoRestoreFragment
     * removes images.
     */
    private String photoAlbumCount;
    private String photoAlbumSize;
    /**
     * Returned by reference; PhotoRestoreFragment calls remove on it, so the list must be mutable.
     */
    private List<BackupListPhotoBackupInfo> photoAlbumImages; //images

    public String getPhotoAlbumDate() {
        return photoAlbumDate;
    }

    public void setPhotoAlbumDate(String photoAlbumDate) {
        this.photoAlbumDate = photoAlbumDate;
    }

    public String getPhotoAlbumCount() {
        return photoAlbumCount;
    }

    public void setPhotoAlbumCount(String photoAlbumCount) {
        this.photoAlbumCount = photoAlbumCount;
    }

    public String getPhotoAlbumSize() {
        return photoAlbumSize;
    }

    public void setPhotoAlbumSize(String photoAlbumSize) {
        this.photoAlbumSize = photoAlbumSize;
    }

    public List<BackupListPhotoBackupInfo> getPhotoAlbumImages() {
        return photoAlbumImages;
    }

    public void setPhotoAlbumImages(List<BackupListPhotoBackupInfo> photoAlbumImages) {
        this.photoAlbumImages = photoAlbumImages;
    }
}
