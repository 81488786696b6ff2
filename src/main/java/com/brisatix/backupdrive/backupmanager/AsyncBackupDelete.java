/*
 * Deletes backup files on a background thread behind a non-cancellable spinner, then refreshes the
 * screen for the backup type. onPreExecute picks the dialog text. doInBackground walks the folder
 * tree given to the constructor. onPostExecute shows a toast, updates the data list or reopens the
 * photo or music delete view, and dismisses the dialog. Data runs delete every file and then each
 * folder, while photo and music runs delete only files that pass a size check.
 */
package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.fragments.DataFragment;
import com.brisatix.backupdrive.utils.FileType;

import java.io.File;

public class AsyncBackupDelete extends AsyncTask<String, String, String> {

    private final String TAG = "AsyncBackupDelete";
    private String path;
    private Activity activity;
    private int backupType;
    private ProgressDialog mProgressDialog;
    private boolean isDelete;
    int fileCount;
    int folderCount;
    /**
     * When true and the type is DATA, onPostExecute starts a new data backup after refreshing the
     * list.
     */
    private boolean willDoBackupAfter;

    public AsyncBackupDelete(Activity activity, String path, int backupType, boolean isDelete, boolean willDoBackupAfter) {
        this.activity = activity;
        this.path = path;
        this.backupType = backupType;
        this.isDelete = isDelete;
        this.willDoBackupAfter = willDoBackupAfter;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(activity);
        String msg = "";
        switch (backupType) {
            case FileType.DATA:
                // For DATA, isDelete false shows the rollback text. PHOTOS and MUSIC with isDelete
                // false get an empty message.
                msg = !isDelete ? activity.getResources().getString(R.string.txt_backup_rollback_progress) : activity.getResources().getString(R.string.txt_backup_delete_progress);
                break;
            case FileType.PHOTOS:
                msg = isDelete ? activity.getResources().getString(R.string.txt_backup_delete_photos_progress) : "";
                break;
            case FileType.MUSIC:
                msg = isDelete ? activity.getResources().getString(R.string.txt_backup_delete_music_progress) : "";
                break;
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... aurl) {
        try {
            // Any exception ends the walk early and is dropped. onPostExecute still runs and shows
            // the success toast.
            deleteFiles(path);
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(String unused) {
        switch (backupType) {
            case FileType.DATA:

                Toast.makeText(activity, "DATA delete successful", Toast.LENGTH_SHORT).show();
                DataFragment.updateBackupDataInfo(activity);
                DataFragment.updateBackupDataList(activity);
                if (willDoBackupAfter) {
                    MainActivity.backupData(activity);
                }
                break;
            case FileType.PHOTOS:
                Toast.makeText(activity, "PHOTO delete successful", Toast.LENGTH_SHORT).show();
                MainActivity.showPhotoDeleteFragment(activity, 0, false);
                break;
            case FileType.MUSIC:
                Toast.makeText(activity, "MUSIC delete successful", Toast.LENGTH_SHORT).show();
                MainActivity.showMusicDeleteFragment(activity, 0, false);
                break;
        }

        mProgressDialog.dismiss();
    }

    /**
     * Walks the tree depth-first, so children are removed before the folder's own delete call. If
     * listFiles returns null because the path is missing or is a plain file, the loop is skipped,
     * but for non-photo types f.delete() still runs, so a plain file path is deleted.
     */
    private void deleteFiles(String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderCount += 1;
                    deleteFiles(file.getAbsolutePath());
                } else {
                    fileCount += 1;
                    switch (backupType) {
                        case FileType.DATA:
                            file.delete();
                            break;
                        case FileType.PHOTOS:
                            if (BackupImageManager.isFileImage(file.getName())) {
                                // Both dimensions must exceed 256, so a 300 by 200 image is kept.
                                if (BackupImageManager.getImageDimens(file.getAbsolutePath(), BackupImageManager.IMAGE_HEIGHT) > 256 && BackupImageManager.getImageDimens(file.getAbsolutePath(), BackupImageManager.IMAGE_WIDTH) > 256) {
                                    file.delete();
                                }
                            }
                            break;
                        case FileType.MUSIC:
                            if (BackupMusicManager.isFileMusic(file.getName())) {
                                // Only music files over 1000000 bytes go, so a 900000-byte track
                                // stays.
                                if (file.length() > 1000000L) {
                                    file.delete();
                                }
                            }
                            break;
                    }
                }
            }
        }
        // Photo deletion keeps the folders
        if (backupType != FileType.PHOTOS) {
            // For MUSIC, a folder is removed only when every file in it was deleted, because
            // File.delete fails on a non-empty directory.
            f.delete();
        }
    }
}
