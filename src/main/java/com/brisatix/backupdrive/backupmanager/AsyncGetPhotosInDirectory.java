/*
 * Scans a folder tree for images on a background thread, then shows them on the photo backup
 * screen and passes the same list to AsyncAdvanceFileTransfer. onPreExecute shows a spinner that
 * cannot be cancelled, and doInBackground runs the recursive getImageFiles walk. onPostExecute
 * then updates the grid and totals, starts the transfer task and closes the spinner. Each image's
 * date is its EXIF date when present, otherwise its file modification time. The size and count
 * totals are static and are zeroed once the grid has shown them.
 */
package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.fragments.PhotoBackupFragment;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AsyncGetPhotosInDirectory extends AsyncTask<String, String, String> {

    private static final String TAG = "AsyncGetPhotos";

    private List resultList;
    /**
     * Static so the static getImageFiles can add to it; shared by every instance and cleared in
     * updateGridView.
     */
    private static long photoSize = 0;
    private static int photoCount = 0;

    private Activity activity;
    private ProgressDialog mProgressDialog;
    private String photoPath;

    public AsyncGetPhotosInDirectory(Activity activity, String photoPath) {
        this.activity = activity;
        this.photoPath = photoPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getResources().getString(R.string.txt_backup_photo_fetch));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Raw list that the walk fills; each entry is a BackupListPhotoBackupInfo.
        resultList = new ArrayList();
        getImageFiles(photoPath, resultList);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs immediately because onPostExecute is already on the UI thread. The grid is shown
        // and the totals are zeroed before the transfer starts, and the spinner is dismissed last.
        activity.runOnUiThread(updateGridView);
        synchronized (updateGridView) {
            new AsyncAdvanceFileTransfer(activity, resultList, FileType.PHOTOS, true).execute();
        }
        mProgressDialog.dismiss();
    }

    Runnable updateGridView = new Runnable() {
        @Override
        public void run() {
            PhotoBackupFragment.updateGridViewPhoto(activity, resultList);
            PhotoBackupFragment.updateSourcePhotoDetails(activity, photoCount+"", StorageMonitor.formatSizeToDecimal(photoSize));
            photoSize = 0;
            photoCount = 0;
        }
    };

    /**
     * Depth-first walk that appends to the caller's list and skips folders whose listFiles returns
     * null. The size test reads only the image header. BitmapFactory reports -1 for a file it
     * cannot decode, so such a file fails the > 256 check and is not listed.
     */
    public static void getImageFiles(String dirPath, List resultList) {
        File f = new File(dirPath);

        File[] files = f.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                File file = files[i];

                if (file.isDirectory()) {
                    getImageFiles(file.getAbsolutePath(), resultList);
                } else {
                    // only images larger than 256 pixels in both height and width are listed
                    if (BackupImageManager.isFileImage(file.getName()) &&
                            BackupImageManager.getImageDimens(file.getAbsolutePath(), BackupImageManager.IMAGE_HEIGHT) > 256 &&
                            BackupImageManager.getImageDimens(file.getAbsolutePath(), BackupImageManager.IMAGE_WIDTH) > 256) {
                        // Entries are built only while the shared flag is false.
                        if (!GlobalValues.FILE_EXIST_IN_BACKUP) {
                            BackupListPhotoBackupInfo backupListPhotoInfo = new BackupListPhotoBackupInfo();
                            backupListPhotoInfo.setFileName(file.getName());
                            long fileDate = 0;
                            // The EXIF date string is preferred; without one, the file's last
                            // modification time is used. Both end up as epoch milliseconds.
                            String imageDate = BackupImageManager.getImageDate(file.getAbsolutePath());
                            if (imageDate == null) {
                                fileDate = file.lastModified();
                            } else {
                                fileDate = BackupDateManager.getUnixTimeFromMetadataDate(imageDate);
                            }

                            backupListPhotoInfo.setFileDate(fileDate);
                            backupListPhotoInfo.setFilePath(file.getAbsolutePath());
                            Log.i(TAG, "Image file name: " + file.getName());
                            Log.i(TAG, "Image file date: " + fileDate);
                            Log.i(TAG, "Image file path: " + file.getAbsolutePath());
                            Log.i(TAG, "FILE " + file.getName() + " exists? " + GlobalValues.FILE_EXIST_IN_BACKUP);
                            // Set back to false so the next file starts with a cleared flag.
                            GlobalValues.FILE_EXIST_IN_BACKUP = false;
                            // accumulate total size of photos
                            photoSize += file.length();
                            ++photoCount;
                            resultList.add(backupListPhotoInfo);
                        }
                    }
                }
            }
        }
    }
}
