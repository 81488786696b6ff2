/*
 * Scans backup folders on a background thread and turns them into list entries for the data, photo
 * or music screens. The constructor that is chosen sets dataType plus the root path and filter
 * that its branch reads. doInBackground fills resultDataList, resultPhotoList or resultMusicList,
 * and onPostExecute hands that list to the matching fragment and dismisses the spinner opened in
 * onPreExecute. Photo passes, and music passes with the last-import filter, keep only folders
 * whose last change falls in a window from fileLastImport and then recurse into them. Running
 * totals live in fields (fileCountTracker, backupAlbumSize, backupMusicSongCount) that each pass
 * zeroes before adding to them.
 */
package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.fragments.DataFragment;
import com.brisatix.backupdrive.fragments.MusicFragment;
import com.brisatix.backupdrive.fragments.PhotoFragment;
import com.brisatix.backupdrive.objects.BackupListDataInfo;
import com.brisatix.backupdrive.objects.BackupListMusicAlbumInfo;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.objects.BackupListMusicInfo;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.objects.BackupListPhotoInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.StorageMonitor;
import com.brisatix.backupdrive.utils.gorilla.GorillaVar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AsyncGetFilesInDirectory extends AsyncTask<String, String, String> {

    private static final String TAG = "AsyncGetFiles";

    private Activity activity;
    private ProgressDialog mProgressDialog;
    private int dataType;
    private List resultDataList;
    private List resultPhotoList;
    /**
     * Static, so it is shared by every instance. It is zeroed at the start of each photo album and
     * each music artist, and in this class only accepted photos add to it.
     */
    public static long backupAlbumSize = 0;
    public static long backupMusicAlbumSize = 0;
    private List resultMusicList;
    private String backupImagePath;
    private String backupMusicPath;
    private int photoBackupTime;
    private int musicBackupFilter;
    private int backupMusicSongCount = 0;
    /**
     * Photo brackets 0 to 2 and music filters 100 and 200 share one switch in fileLastImport, so
     * the values must stay distinct.
     */
    private static final int LAST_IMPORT = 0;
    private static final int LAST_6_MONTHS = 1;
    private static final int LAST_12_MONTHS = 2;
    private static final int MUSIC_ALL_SONGS = 100;
    private static final int MUSIC_LAST_IMPORT = 200;

    /**
     * Used for the music pass: each subfolder of backupMusicPath becomes one artist entry,
     * filtered by musicBackupFilter.
     */
    public AsyncGetFilesInDirectory(int dataType, String backupMusicPath, int musicBackupFilter, Activity activity) {
        this.activity = activity;
        this.dataType = dataType;
        this.backupMusicPath = backupMusicPath;
        this.musicBackupFilter = musicBackupFilter;
    }

    /**
     * Used for the data pass, which reads a fixed root and needs no path or filter.
     */
    public AsyncGetFilesInDirectory(Activity activity, int dataType) {
        this.activity = activity;
        this.dataType = dataType;
    }

    /**
     * Used for the photo pass. A photoBackupTime other than 0, 1 or 2 matches no case and yields
     * an empty album list.
     */
    public AsyncGetFilesInDirectory(Activity activity, int dataType, String backupImagePath, int photoBackupTime) {
        this.activity = activity;
        this.dataType = dataType;
        this.backupImagePath = backupImagePath;
        this.photoBackupTime = photoBackupTime;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(activity.getResources().getString(R.string.txt_backup_data_fetch));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected String doInBackground(String... aurl) {
        switch (dataType) {
            case FileType.DATA:
                try
                {
                    // Only subfolders whose name contains Build.BRAND become entries. If the root
                    // is missing, listFiles returns null and the for loop throws the
                    // NullPointerException caught below.
                    File f = new File("/storage/usbotg/backupdrive/data");
                    File[] files = f.listFiles();
                    resultDataList = new ArrayList();
                    for (File backupFolder : files) {
                        if (backupFolder.getName().contains(Build.BRAND)) {
                            // getFileSize adds to this field instead of starting fresh. Without
                            // the reset, with folder A holding 3 files and folder B holding 5, B
                            // would report 8.
                            fileCountTracker = 0;
                            long[] fileSize = getFileSize(backupFolder.getAbsolutePath());
                            BackupListDataInfo backupListDataInfo = new BackupListDataInfo();
                            backupListDataInfo.setFileName(BackupFileManager.getFormattedFileName(backupFolder.getName()));
                            backupListDataInfo.setFileDate(BackupFileManager.getFormattedFileDateTime("/storage/usbotg/backupdrive/data/" + backupFolder.getName(),activity));
                            backupListDataInfo.setFileSize(StorageMonitor.formatSizeToDecimal(fileSize[0]));
                            backupListDataInfo.setFilePath(backupFolder.getAbsolutePath());
                            backupListDataInfo.setFileDataType(dataType);
                            backupListDataInfo.setFileCount((int) fileSize[1]);
                            Log.i(TAG, "FILE NAME: " + BackupFileManager.getFormattedFileName(backupFolder.getName()));
                            Log.i(TAG, "FILE DATE: " + BackupFileManager.getFormattedFileDateTime("/storage/usbotg/backupdrive/data/" + backupFolder.getName(),activity));
                            Log.i(TAG, "FILE SIZE: " + StorageMonitor.formatSizeToDecimal(fileSize[0]));
                            Log.i(TAG, "FILE PATH: " + backupFolder.getAbsolutePath());
                            Log.i(TAG, "FILE COUNT: " + fileSize[1]);
                            resultDataList.add(backupListDataInfo);
                        }
                    }
                } catch (NullPointerException ex) {
                    // A NullPointerException from any listing, the root or a nested folder inside
                    // getFileSize, ends the scan and closes the activity. Entries already added
                    // stay in resultDataList.
                    activity.finish();
                }
                break;
            case FileType.PHOTOS:
                File imageFiles = new File(backupImagePath);
                resultPhotoList = new ArrayList();
                File[] files = imageFiles.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File backupImageAlbumFolder = files[i];
                        if (backupImageAlbumFolder.isDirectory()) {
                            // The static lastModifiedDate is zeroed before each folder's
                            // getLastModified call.
                            BackupDateManager.lastModifiedDate = 0;
                            long folderLastChange = BackupDateManager.getLastModified(backupImageAlbumFolder.getAbsolutePath());
                            Log.i(TAG, "Folder last changed: " + folderLastChange);
                            switch (photoBackupTime) {
                                case LAST_IMPORT:
                                    // A folder becomes an album only if its last change is in the
                                    // bracket and its name passes isAlbumValid. The images inside
                                    // are then filtered again one by one.
                                    if (fileLastImport(folderLastChange, LAST_IMPORT) && isAlbumValid(backupImageAlbumFolder.getName())) {
                                        getBackupPhotoAlbums(backupImageAlbumFolder, LAST_IMPORT);
                                    }
                                    break;
                                case LAST_6_MONTHS:
                                    if (fileLastImport(folderLastChange, LAST_6_MONTHS) && isAlbumValid(backupImageAlbumFolder.getName())) {
                                        getBackupPhotoAlbums(backupImageAlbumFolder, LAST_6_MONTHS);
                                    }
                                    break;
                                case LAST_12_MONTHS:
                                    if (fileLastImport(folderLastChange, LAST_12_MONTHS) && isAlbumValid(backupImageAlbumFolder.getName())) {
                                        getBackupPhotoAlbums(backupImageAlbumFolder, LAST_12_MONTHS);
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
            case FileType.MUSIC:
                File musicFiles = new File(backupMusicPath);
                resultMusicList = new ArrayList();
                File[] musicArtistsFiles = musicFiles.listFiles();
                if (musicArtistsFiles != null) {
                    for (int i = 0; i < musicArtistsFiles.length; i++) {
                        File backupMusicArtistsFolder = musicArtistsFiles[i];
                        if (backupMusicArtistsFolder.isDirectory()) {
                            BackupDateManager.lastModifiedDate = 0;
                            long folderLastChange = BackupDateManager.getLastModified(backupMusicArtistsFolder.getAbsolutePath());
                            Log.i(TAG, "Folder last changed: " + folderLastChange);
                            switch (musicBackupFilter) {
                                case MUSIC_ALL_SONGS:
                                    // The all-songs filter takes every artist folder without
                                    // checking dates.
                                    getBackupMusicArtists(backupMusicArtistsFolder, MUSIC_ALL_SONGS);
                                    break;
                                case MUSIC_LAST_IMPORT:
                                    // The artist folder's last change must lie inside the music
                                    // last-import window.
                                    if (fileLastImport(folderLastChange, MUSIC_LAST_IMPORT)) {
                                        getBackupMusicArtists(backupMusicArtistsFolder, MUSIC_LAST_IMPORT);
                                    }
                                    break;
                            }
                        }
                    }
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // A dataType matching none of the three cases leaves the non-cancellable dialog showing.
        switch (dataType) {
            case FileType.DATA:
                // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once,
                // before the dismiss below.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataFragment.updateBackupDataList(activity, resultDataList);
                    }
                });
                mProgressDialog.dismiss();
                break;
            case FileType.PHOTOS:
                PhotoFragment.updateBackupPhotoList(activity, resultPhotoList);
                mProgressDialog.dismiss();
                break;
            case FileType.MUSIC:
                MusicFragment.updateBackupMusicArtistList(activity, resultMusicList);
                mProgressDialog.dismiss();
                break;
        }
    }

    /**
     * Shared by the recursive getFileSize calls, so callers zero it before each top-level folder.
     */
    long fileCountTracker = 0;

    // Returns {total size in bytes, running file count}
    public long[] getFileSize(String directory) {
        // Index 0 sums sizes through all subfolders. Index 1 is the running count after this
        // folder and its subfolders. A null listing throws NullPointerException.
        long fileSize[] = new long[2];
        File f = new File(directory);
        for (File file : f.listFiles()) {
            if (file.isDirectory()) {
                // Only the size is taken from the subfolder, because its files were already
                // counted into fileCountTracker during the recursion. Example: 2 files at the top
                // and 3 in a subfolder, each 10 bytes, starting from 0, return {50, 5}.
                fileSize[0] += getFileSize(file.getAbsolutePath())[0];
            } else {
                fileSize[0] += file.length();
                fileCountTracker += 1;
            }
        }
        fileSize[1] = fileCountTracker;
        return fileSize;
    }

    /**
     * Counts entries, files and folders alike, exactly one level inside each immediate subfolder;
     * files sitting directly in dirPath are not counted. With subfolders holding 4 and 2 entries,
     * it returns 6. If dirPath is not a directory, list returns null and the loop throws.
     */
    public int getFileCount(String dirPath) {
        int count = 0;
        File dirs = new File(dirPath);
        String intFile[] = dirs.list(new FilenameFilter() {
            @Override
            public boolean accept(File current, String name) {
                return new File(current, name).isDirectory();
            }
        });
        for (String s : intFile) {
            String newPath = dirPath + "/" + s;
            File path = new File(newPath);
            String[] list = path.list();
            count += list.length;
            Log.i(TAG, "COUNT NI PM: " + count);
        }
        return count;
    }

    /**
     * Zeroes backupAlbumSize so the size shown covers only this album. The folder name is stored
     * as the album date, and the count label reads as, for example, "12 photos".
     */
    private void getBackupPhotoAlbums(File f, int FILTER) {
        backupAlbumSize = 0;
        List<BackupListPhotoBackupInfo> backupListPhotoBackupInfo = new ArrayList<>();
        List backupPhotoAlbums = getBackupAlbumImages(f.getAbsolutePath(), FILTER, backupListPhotoBackupInfo, f.getName());
        BackupListPhotoInfo backupListPhotoInfo = new BackupListPhotoInfo();
        backupListPhotoInfo.setPhotoAlbumDate(f.getName());
        backupListPhotoInfo.setPhotoAlbumSize(StorageMonitor.formatSizeToDecimal(backupAlbumSize));
        backupListPhotoInfo.setPhotoAlbumCount(backupPhotoAlbums.size() + " photos");
        backupListPhotoInfo.setPhotoAlbumImages(backupPhotoAlbums);
        resultPhotoList.add(backupListPhotoInfo);
    }

    /**
     * Uses the image's metadata date when getImageDate returns one, otherwise the file's
     * lastModified time. The file length is then added to the running album size.
     */
    private void getBackupPhotoAlbumImages(BackupListPhotoBackupInfo backupListPhotoBackupInfo, List<BackupListPhotoBackupInfo> listBackupPhotoAlbumImagesInfo, File imageFile) {
        backupListPhotoBackupInfo.setFileName(imageFile.getName());
        String imageDate = BackupImageManager.getImageDate(imageFile.getAbsolutePath());
        long fileDate;
        if (imageDate == null) {
            fileDate = imageFile.lastModified();
        } else {
            fileDate = BackupDateManager.getUnixTimeFromMetadataDate(imageDate);
        }
        backupListPhotoBackupInfo.setFileDate(fileDate);
        backupListPhotoBackupInfo.setFilePath(imageFile.getAbsolutePath());
        listBackupPhotoAlbumImagesInfo.add(backupListPhotoBackupInfo);
        //Get image album size
        backupAlbumSize += imageFile.length();
    }

    /**
     * Nested folders feed the same list and are checked against the same album name. An image is
     * kept when its lastModified is in the bracket and its date falls inside the album's month. It
     * returns the list it was given.
     */
    private List getBackupAlbumImages(String path, int photoBackupTime, List<BackupListPhotoBackupInfo> listBackupPhotoAlbumImagesInfo, String backupPhotoYearMonth) {
        File f = new File(path);
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getBackupAlbumImages(file.getAbsolutePath(), photoBackupTime, listBackupPhotoAlbumImagesInfo, backupPhotoYearMonth);
                } else {
                    if (BackupImageManager.isFileImage(file.getName())) {
                        BackupListPhotoBackupInfo backupListPhotoBackupInfo = new BackupListPhotoBackupInfo();
                        switch (photoBackupTime) {
                            case LAST_IMPORT:
                                if (fileLastImport(file.lastModified(), LAST_IMPORT)) {
                                    if (isFileWithinDate(file, backupPhotoYearMonth)) {
                                        getBackupPhotoAlbumImages(backupListPhotoBackupInfo, listBackupPhotoAlbumImagesInfo, file);
                                    }
                                }
                                break;
                            case LAST_6_MONTHS:
                                if (fileLastImport(file.lastModified(), LAST_6_MONTHS)) {
                                    if (isFileWithinDate(file, backupPhotoYearMonth)) {
                                        getBackupPhotoAlbumImages(backupListPhotoBackupInfo, listBackupPhotoAlbumImagesInfo, file);
                                    }
                                }
                                break;
                            case LAST_12_MONTHS:
                                if (fileLastImport(file.lastModified(), LAST_12_MONTHS)) {
                                    if (isFileWithinDate(file, backupPhotoYearMonth)) {
                                        getBackupPhotoAlbumImages(backupListPhotoBackupInfo, listBackupPhotoAlbumImagesInfo, file);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }

        return listBackupPhotoAlbumImagesInfo;
    }

    /**
     * Builds one artist entry from three scans: the songs from BackupMusicManager, one album entry
     * per subfolder from getBackupAlbums, and the song total from countBackupMusicSongs.
     * backupMusicSongCount is zeroed first because countBackupMusicSongs only adds to it.
     */
    private void getBackupMusicArtists(File f, int FILTER) {
        backupAlbumSize = 0;
        backupMusicSongCount = 0;
        List<BackupListMusicBackupInfo> backupListMusicBackupInfo = new ArrayList<>();
        List backupMusicAlbums = new BackupMusicManager().getBackupAlbumSongs(activity, f.getAbsolutePath(), FILTER, backupListMusicBackupInfo);
        List<BackupListMusicAlbumInfo> backupListMusicAlbumInfo = new ArrayList<>();
        List listBackupMusicAlbum = getBackupAlbums(f, FILTER, backupListMusicAlbumInfo, f.getName());
        BackupListMusicInfo backupListMusicInfo = new BackupListMusicInfo();

        backupListMusicInfo.setMusicAlbumArtist(f.getName());
        backupListMusicInfo.setMusicAlbumCount(getBackupMusicAlbumCount(f));
        countBackupMusicSongs(f);
        backupListMusicInfo.setMusicAlbumSongCount(backupMusicSongCount);
        backupListMusicInfo.setMusicAlbumFilePath(f.getAbsolutePath());
        backupListMusicInfo.setMusicAlbum(listBackupMusicAlbum);
        backupListMusicInfo.setMusicAlbumSongs(backupMusicAlbums);
        resultMusicList.add(backupListMusicInfo);
    }

    /**
     * Counts only immediate subfolders, ignoring loose files. An unreadable or missing path gives
     * 0.
     */
    private int getBackupMusicAlbumCount(File path) {
        int musicArtistAlbumCount = 0;
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    musicArtistAlbumCount += 1;
                }
            }
        }
        return musicArtistAlbumCount;
    }

    /**
     * Recursive. Counts only files the music check accepts that are over 1000000 bytes, the same
     * cut-off AsyncBackupDelete uses before deleting music.
     */
    private void countBackupMusicSongs(File path) {
        File[] files = path.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    countBackupMusicSongs(file);
                } else {
                    if (BackupMusicManager.isFileMusic(file.getName())) {
                        if (file.length() > 1000000L) {
                            backupMusicSongCount += 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one album entry per immediate subfolder, filled by BackupMusicManager with the artist
     * name and filter. It returns the list passed in.
     */
    private List getBackupAlbums(File f, int FILTER, List<BackupListMusicAlbumInfo> listBackupMusicAlbumInfo, String artistName) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    BackupListMusicAlbumInfo backupListMusicAlbumInfo = new BackupListMusicAlbumInfo();
                    listBackupMusicAlbumInfo.add(new BackupMusicManager().getBackupListMusicAlbumInfo(activity, backupListMusicAlbumInfo, file, FILTER, artistName));
                }
            }
        }
        return listBackupMusicAlbumInfo;
    }

    /**
     * Parses year and month from the first two parts of the album name. The name must already pass
     * isAlbumValid, or parseInt throws NumberFormatException. The test is half-open: start is at
     * or before the file date, and the file date is before the end.
     */
    private boolean isFileWithinDate(File file, String backupPhotoYearMonth) {
        String[] date = backupPhotoYearMonth.split("_");
        int year = Integer.parseInt(date[0]);
        int month = Integer.parseInt(date[1]);

        Calendar monthBracketStart = Calendar.getInstance();
        monthBracketStart.set(Calendar.YEAR, year);
        monthBracketStart.set(Calendar.MONTH, month);
        monthBracketStart.set(Calendar.DAY_OF_MONTH, 1);
        monthBracketStart.set(Calendar.HOUR_OF_DAY, 0);
        monthBracketStart.set(Calendar.MINUTE, 0);
        monthBracketStart.set(Calendar.SECOND, 0);
        Calendar monthBracketEnd = Calendar.getInstance();
        monthBracketEnd.setTimeInMillis(monthBracketStart.getTimeInMillis());
        // Adding one month to day 1 lands on day 1 of the next month, rolling the year over after
        // the last month.
        monthBracketEnd.add(Calendar.MONTH, 1);

        long fileDateModified = BackupDateManager.getFileLastModifiedDate(file);
        boolean fileIsWithinDateRange;
        if (fileDateModified >= monthBracketStart.getTimeInMillis() && fileDateModified < monthBracketEnd.getTimeInMillis()) {
            fileIsWithinDateRange = true;
        } else {
            fileIsWithinDateRange = false;
        }
        return fileIsWithinDateRange;
    }

    // Album folders are named "yyyy_MM"
    private static boolean isAlbumValid(String photoAlbum) {
        String[] albumTitleFrag = photoAlbum.split("_");
        return albumTitleFrag.length > 1 && (GorillaVar.isNumeric(albumTitleFrag[0]) && albumTitleFrag[0].length() == 4) &&
                GorillaVar.isNumeric(albumTitleFrag[1]) && albumTitleFrag[1].length() == 2;
    }

    /**
     * LAST_IMPORT and MUSIC_LAST_IMPORT compare against the start and end BackupImageManager reads
     * from the photo or music folder, both ends inclusive. The month brackets end at the current
     * time, so future timestamps fail. An unknown bracket returns false.
     */
    public static boolean fileLastImport(long fileLastModified, int dateBracket) {
        boolean isFileWithinDate = false;
        Calendar startDateToday = Calendar.getInstance();
        switch (dateBracket) {
            case LAST_IMPORT:
                String photoLastImportConfigPath = "/storage/usbotg/backupdrive/photo";
                Log.i(TAG, "Backup Images LAST IMPORT");
                Log.i(TAG, "Backup Images LAST IMPORT fileLastModified: " + fileLastModified);
                Log.i(TAG, "Backup Images LAST IMPORT lastBackupStart: " + BackupImageManager.getBackupStart(photoLastImportConfigPath));
                Log.i(TAG, "Backup Images LAST IMPORT lastBackupEnd: " + BackupImageManager.getBackupEnd(photoLastImportConfigPath));
                isFileWithinDate = fileLastModified <= BackupImageManager.getBackupEnd(photoLastImportConfigPath) && fileLastModified >= BackupImageManager.getBackupStart(photoLastImportConfigPath);
                Log.i(TAG, "Backup Images LAST IMPORT Bracket: " + BackupImageManager.getBackupStart(photoLastImportConfigPath) + "-" + BackupImageManager.getBackupEnd(photoLastImportConfigPath) + " " + isFileWithinDate);
                break;
            case LAST_6_MONTHS:
                Calendar lastSixMonths = Calendar.getInstance();
                lastSixMonths.add(Calendar.MONTH, 6);
                // The span is measured forward from now, so it equals the days in the coming six
                // months, between 181 and 184 days, and files changed within that many days before
                // now pass.
                long sixMonthsDiff = lastSixMonths.getTimeInMillis() - startDateToday.getTimeInMillis();
                isFileWithinDate = fileLastModified <= startDateToday.getTimeInMillis() && fileLastModified >= startDateToday.getTimeInMillis() - sixMonthsDiff;
                break;
            case LAST_12_MONTHS:
                Calendar lastTwelveMonths = Calendar.getInstance();
                lastTwelveMonths.add(Calendar.MONTH, 12);
                // The same forward measure over twelve months gives 365 or 366 days.
                long twelveMonthsDiff = lastTwelveMonths.getTimeInMillis() - startDateToday.getTimeInMillis();
                isFileWithinDate = fileLastModified <= startDateToday.getTimeInMillis() && fileLastModified >= startDateToday.getTimeInMillis() - twelveMonthsDiff;
                break;
            // Always true, though doInBackground skips this call for the all-songs filter.
            case MUSIC_ALL_SONGS:
                isFileWithinDate = true;
                break;
            case MUSIC_LAST_IMPORT:
                String musicLastImportConfigPath = "/storage/usbotg/backupdrive/music";
                isFileWithinDate = fileLastModified <= BackupImageManager.getBackupEnd(musicLastImportConfigPath) && fileLastModified >= BackupImageManager.getBackupStart(musicLastImportConfigPath);
                break;
        }
        return isFileWithinDate;
    }

    /**
     * Accumulated by getMusicFiles and never reset here, so a caller must zero it before a new
     * count.
     */
    int musicFileCount;

    /**
     * Counts every regular file in the tree whatever its type. An unreadable folder adds nothing.
     */
    private void getMusicFiles(String path) {
        File f = new File(path);
        File[] files = f.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    getMusicFiles(file.getAbsolutePath());
                } else {
                    musicFileCount += 1;
                }
            }
        }
    }
}
