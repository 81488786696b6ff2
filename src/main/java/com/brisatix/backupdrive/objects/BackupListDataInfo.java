/*
 * Holds one data backup folder's details for the data list as plain fields with getters and
 * setters and no checks, so any field that is never set stays null or 0.
 */
package com.brisatix.backupdrive.objects;

/**
 * One data backup folder on the drive: its display name, date and size, its path, its content
 * type and how many files it holds.
 */
public class BackupListDataInfo {

    private String fileName;
    private String fileDate;
    private String fileSize;
    /**
     * Size as a raw number, set apart from the formatted fileSize text; nothing here keeps the two
     * in step.
     */
    private long fileSizeRaw;
    private String filePath;
    /**
     * Content type as an int code; its meaning comes from whoever fills the object.
     */
    private int fileDataType;
    /**
     * Number of files in the folder as the caller sets it; 0 until then.
     */
    private int fileCount;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileSizeRaw(long fileSizeRaw) {
        this.fileSizeRaw = fileSizeRaw;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileDataType() {
        return fileDataType;
    }

    public void setFileDataType(int fileDataType) {
        this.fileDataType = fileDataType;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }
}
