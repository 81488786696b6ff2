/*
 * Scans a folder tree for music files on a background thread, then hands the results to the music
 * backup screen and to a transfer task. onPreExecute shows a spinner that cannot be cancelled, and
 * doInBackground walks the tree through getMusicFiles. onPostExecute then dismisses the spinner,
 * refreshes the list and totals, and starts AsyncAdvanceFileTransfer with the same list. The size
 * and count totals are static, so every instance shares them, and they are zeroed only after the
 * screen has shown them.
 */
package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.fragments.MusicBackupFragment;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AsyncGetMusicInDirectory extends AsyncTask<String, String, String> {

    private static final String TAG = "AsyncGetMusic";

    private ArrayList<BackupListMusicBackupInfo> resultList;
    /**
     * Static so the static getMusicFiles can add to it; zeroed in updateListView once the value is
     * displayed.
     */
    private static long totalMusicSize = 0;
    private static int musicCount = 0;

    private Activity activity;
    private ProgressDialog mProgressDialog;
    private String musicPath;

    public AsyncGetMusicInDirectory(Activity activity, String musicPath) {
        this.activity = activity;
        this.musicPath = musicPath;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getResources().getString(R.string.txt_backup_music_fetch));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // A fresh list for each run, which the recursive walk appends to; the params argument is
        // not read.
        resultList = new ArrayList<BackupListMusicBackupInfo>();
        getMusicFiles(activity, musicPath, resultList);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        mProgressDialog.dismiss();
        // onPostExecute already runs on the UI thread, where runOnUiThread runs the Runnable at
        // once. The list and totals are therefore shown, and the totals zeroed, before the
        // transfer task below is created.
        activity.runOnUiThread(updateListView);
        synchronized (updateListView) {
            new AsyncAdvanceFileTransfer(activity, resultList, FileType.MUSIC, true).execute();
        }
    }

    Runnable updateListView = new Runnable() {
        @Override
        public void run() {
            MusicBackupFragment.updateListViewBackupMusic(activity, resultList);
            MusicBackupFragment.updateSourceMusicDetails(activity, musicCount+"", StorageMonitor.formatSizeToDecimal(totalMusicSize));
            totalMusicSize = 0;
            musicCount = 0;
        }
    };

    /**
     * Depth-first walk that searches each subfolder recursively into the same list. A plain file
     * or a folder that cannot be read makes listFiles return null, so nothing is added.
     */
    public static void getMusicFiles(Activity activity, String dirPath, List resultList) {
        File f = new File(dirPath);

        File[] files = f.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {

                File file = files[i];
                if (file.isDirectory()) {
                    getMusicFiles(activity, file.getAbsolutePath(), resultList);
                } else {
                    // only music files larger than 1,000,000 bytes are listed
                    if (BackupMusicManager.isFileMusic(file.getName()) && file.length() > 1000000L) {
                        // An entry is added only while the shared flag is false, and the flag is
                        // then set to false again for the next file.
                        if (!GlobalValues.FILE_EXIST_IN_BACKUP) {
                            BackupListMusicBackupInfo backupListMusicBackupInfo = new BackupListMusicBackupInfo();
                            GlobalValues.FILE_EXIST_IN_BACKUP = false;
                            // accumulate total size of music
                            totalMusicSize += file.length();
                            ++musicCount;

                            resultList.add(new BackupMusicManager().getBackupListMusicBackupInfo(activity, backupListMusicBackupInfo, file));
                        }
                    }
                }
            }
        }
    }
}
