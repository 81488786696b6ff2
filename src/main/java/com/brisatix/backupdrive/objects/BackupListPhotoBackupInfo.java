/*
 * Describes one backed-up photo file: name, modification time, path, a sync flag and a selection
 * flag. PhotoRestoreFragment flips the selection flag on grid taps and deletes the files of
 * selected entries.
 */
package com.brisatix.backupdrive.objects;

public class BackupListPhotoBackupInfo {

    private String fileName;
    private long fileDate; //last file modification
    /**
     * PhotoRestoreFragment builds a File from this path to delete the image, so it must name the
     * file on disk.
     */
    private String filePath;
    private boolean fileIsSynced; //check if file was synced to cloud drive
    /**
     * Starts false and stays so until set; deleteSelectedPhotos removes every entry with it set.
     */
    private boolean fileSelected; //check if file is selected

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileDate() {
        return fileDate;
    }

    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
