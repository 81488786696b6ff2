/*
 * Holds the device ID, date and size of one backup entry as strings, with no validation; each
 * field is null until its setter is called.
 */
package com.brisatix.backupdrive.ui.list;

public class BackupDataObj {
    /**
     * Protected, so subclasses and same-package classes can read them directly.
     */
    protected String backupDataDeviceID, backupDataDate, backupDataSize;

    public void setBackupDataDeviceID(String backupDataDeviceID) {
        this.backupDataDeviceID = backupDataDeviceID;
    }

    public void setBackupDataDate(String backupDataDate) {
        this.backupDataDate = backupDataDate;
    }

    public void setBackupDataSize(String backupDataSize) {
        this.backupDataSize = backupDataSize;
    }
    public String getBackupDataDeviceID() {
        return backupDataDeviceID;
    }

    public String getBackupDataDate() {
        return backupDataDate;
    }

    public String getBackupDataSize() {
        return backupDataSize;
    }
}
