/*
 * Copies files on a worker thread for backup or restore of three kinds: data folders copied
 * recursively from a source folder, photos from a list into year_month folders, and music into
 * artist and album folders. The constructor used decides which fields are set, and backupType with
 * isBackup picks the branch in every phase. AsyncTask runs onPreExecute, then doInBackground on
 * the worker, then onPostExecute, or onCancelled in its place after a cancel. Progress goes to
 * static views in MainActivity and the fragments through runOnUiThread, and GlobalValues flags are
 * set and cleared around the run.
 */
package com.brisatix.backupdrive.backupmanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.fragments.DataFragment;
import com.brisatix.backupdrive.fragments.MusicBackupFragment;
import com.brisatix.backupdrive.fragments.MusicRestoreFragment;
import com.brisatix.backupdrive.fragments.PhotoBackupFragment;
import com.brisatix.backupdrive.fragments.PhotoRestoreFragment;
import com.brisatix.backupdrive.manager.FileManager;
import com.brisatix.backupdrive.objects.BackupListMusicAlbumInfo;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.ReadWriteManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AsyncAdvanceFileTransfer extends AsyncTask<String, String, String> {

	private final String TAG = "AsyncFileTransfer";

	private Activity activity;
	private String source;
	private String destination;
	/**
	 * One of FileType.DATA, PHOTOS or MUSIC; any other value falls through every switch, so
	 * nothing is copied and no flag changes.
	 */
	private int backupType;
	private boolean isBackup;
	/**
	 * Total that a data restore measures its progress against; the photo constructor sets it from
	 * the list size, and the music constructors leave it at 0.
	 */
	private int backupFileCount;
	/**
	 * Group index of the data restore row in DataFragment's expandable list.
	 */
	private int position;

	private List<BackupListPhotoBackupInfo> listPhotoInfo;
	private ArrayList<BackupListMusicBackupInfo> listMusicInfo;
	private ArrayList<BackupListMusicAlbumInfo> listMusicAlbumInfo;

	/**
	 * These three row views stay null until updateView finds the restore row on screen.
	 */
	private Button mButtonStopDataRestore;
	private ImageView mImageViewExpandableListArrow;
	private DonutProgress progressDonutDataRestore;

	/**
	 * Raised or moved on the worker thread; fileCount keeps growing across every recursion level
	 * of one data run.
	 */
	int fileCount, folderCount, musicCount, photoCount;

	/**
	 * Used for data runs: source is the folder to copy and destination the root it is rebuilt
	 * under.
	 */
	public AsyncAdvanceFileTransfer(Activity activity, String source, String destination, int backupType, boolean isBackup, int backupFileCount, int position) {
		this.activity = activity;
		this.source = source;
		this.destination = destination;
		this.backupType = backupType;
		this.isBackup = isBackup;
		this.backupFileCount = backupFileCount;
		this.position = position;
	}

	public AsyncAdvanceFileTransfer(Activity activity, ArrayList<BackupListMusicBackupInfo> listMusicInfo, int backupType, boolean isBackup) {
		this.activity = activity;
		this.listMusicInfo = listMusicInfo;
		this.backupType = backupType;
		this.isBackup = isBackup;
	}

	public AsyncAdvanceFileTransfer(Activity activity, List<BackupListPhotoBackupInfo> listPhotoInfo, int backupType, boolean isBackup) {
		this.activity = activity;
		this.listPhotoInfo = listPhotoInfo;
		this.backupType = backupType;
		this.isBackup = isBackup;
		this.backupFileCount = listPhotoInfo.size();
	}

	/**
	 * Parameters come in a different order from the music backup constructor because both lists
	 * erase to ArrayList, and two constructors of equal erasure could not coexist.
	 */
	public AsyncAdvanceFileTransfer(ArrayList<BackupListMusicAlbumInfo> listMusicAlbumInfo, int backupType, Activity activity, boolean isBackup) {
		this.activity = activity;
		this.listMusicAlbumInfo = listMusicAlbumInfo;
		this.backupType = backupType;
		this.isBackup = isBackup;
	}

	@Override
	protected void onPreExecute() {
		if(isBackup) MainActivity.showBackupProgressDonut(true);
		else if(backupType == FileType.DATA) DataFragment.expListView.collapseGroup(position);
		if((backupType == FileType.PHOTOS || backupType == FileType.MUSIC) && isBackup){
			// Only photo and music backups record a start time; onPostExecute pairs it with an end
			// time.
			GlobalValues.LAST_BACKUP_START = BackupDateManager.getCurrentUnixTime();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {

		switch (backupType) {
			case FileType.DATA:
				try {
					deepFileTransfer(source);
				}catch (Exception e){
					// A copy that ended early is handled as cancelled, so no success is shown.
					Log.e(TAG, "Data transfer: " + e);
					// cancel(false) does not interrupt the thread; once doInBackground returns,
					// AsyncTask calls onCancelled instead of onPostExecute.
					cancel(false);
				}
				break;
			case FileType.PHOTOS:
				imageFileTransfer(listPhotoInfo);
				break;
			case FileType.MUSIC:
				if(isBackup) musicFileTransfer(listMusicInfo);
				else musicFileRestore(listMusicAlbumInfo);
				break;
		}

		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		switch (backupType) {
			case FileType.DATA:
				if(isBackup) {
					MainActivity.showBackupProgressDonut(false);
					Toast.makeText(activity, "DATA backup successful", Toast.LENGTH_LONG).show();
					GlobalValues.DATA_BACKUP_IN_PROGRESS =false;
				}
				else {
					Toast.makeText(activity, "DATA restore successful", Toast.LENGTH_LONG).show();
					// The restore row views are only set once a file was copied while the row was visible
					if (mImageViewExpandableListArrow != null) {
						mImageViewExpandableListArrow.setVisibility(View.VISIBLE);
						progressDonutDataRestore.setVisibility(View.GONE);
						mButtonStopDataRestore.setVisibility(View.GONE);
					}
					GlobalValues.DATA_RESTORE_IN_PROGRESS = false;
				}
				// Both data branches refresh DataFragment's summary and list after the run.
				DataFragment.updateBackupDataInfo(activity);
				DataFragment.updateBackupDataList(activity);

				break;
			case FileType.PHOTOS:
				if(isBackup){
					MainActivity.showBackupProgressDonut(false);
					if (isBackup) {
						GlobalValues.LAST_BACKUP_END = BackupDateManager.getCurrentUnixTime();
						// Records the run as start and end unix times joined by an underscore.
						new ReadWriteManager().writeToFile(GlobalValues.LAST_BACKUP_START + "_" + GlobalValues.LAST_BACKUP_END, "/storage/usbotg/backupdrive/photo");

						// The delete prompt shows only while the photo backup screen is marked
						// visible.
						if(GlobalValues.PHOTO_BACKUP_VISIBLE) MainActivity.showPhotoDeleteFragment(activity, GlobalValues.BACKUP_PHOTO_COUNT, true);
					}
					GlobalValues.DATA_BACKUP_IN_PROGRESS = false;
					GlobalValues.PHOTO_BACKUP_FINISHED = true;
				}else{
					Toast.makeText(activity, "PHOTO restore successful", Toast.LENGTH_LONG).show();
				}
				break;
			case FileType.MUSIC:
				if(isBackup){
					MainActivity.showBackupProgressDonut(false);
					GlobalValues.DATA_BACKUP_IN_PROGRESS = false;
					GlobalValues.MUSIC_BACKUP_FINISHED = true;

					GlobalValues.LAST_BACKUP_END = BackupDateManager.getCurrentUnixTime();
					new ReadWriteManager().writeToFile(GlobalValues.LAST_BACKUP_START + "_" + GlobalValues.LAST_BACKUP_END, "/storage/usbotg/backupdrive/music");

					if(GlobalValues.MUSIC_BACKUP_VISIBLE) MainActivity.showMusicDeleteFragment(activity, GlobalValues.BACKUP_MUSIC_COUNT, true);
				}else{
					Toast.makeText(activity, "MUSIC restore successful", Toast.LENGTH_LONG).show();
				}


				break;
		}
	}

	@Override
	protected void onCancelled(){
		super.onCancelled();
		switch (backupType) {
			case FileType.DATA:
				if(isBackup) {
					MainActivity.showBackupProgressDonut(false);
					GlobalValues.DATA_BACKUP_IN_PROGRESS = false;
					// A cancelled data backup passes its destination to AsyncBackupDelete.
					new AsyncBackupDelete(activity, destination, backupType, false, false).execute();
				}
				else {
					if (mImageViewExpandableListArrow != null) {
						mImageViewExpandableListArrow.setVisibility(View.VISIBLE);
						progressDonutDataRestore.setVisibility(View.GONE);
						mButtonStopDataRestore.setVisibility(View.GONE);
					}
					GlobalValues.DATA_RESTORE_IN_PROGRESS = false;
					DataFragment.updateBackupDataInfo(activity);
					DataFragment.updateBackupDataList(activity);

				}
				break;
			case FileType.PHOTOS:
				if(isBackup) MainActivity.showBackupProgressDonut(false);
				// Photo and music cancels write no end time and show no delete prompt.
				GlobalValues.DATA_BACKUP_IN_PROGRESS = false;
				break;
			case FileType.MUSIC:
				if(isBackup) MainActivity.showBackupProgressDonut(false);
				GlobalValues.DATA_BACKUP_IN_PROGRESS = false;
				break;
		}
	}

	/**
	 * Recreates the source folder's path under destination, parent before child so each mkdir
	 * has a parent, then copies each entry and recurses into subfolders.
	 */
	private void deepFileTransfer(String sourcePath) {
		File f = new File(sourcePath);
		File[] files = f.listFiles();
		// For "/storage/sdcard0/Docs/Work" the split gives "", "storage", "sdcard0", "Docs",
		// "Work", so starting at index 3 keeps the folders below the storage root.
		String[] path = sourcePath.split("/");
		StringBuilder stringBuildPath = new StringBuilder();

		int pathStart = 3;
		// A restore skips six leading segments, counting the empty one before the first slash.
		if(!isBackup) pathStart = 6;

		for (int i = pathStart; i < path.length; i++) {
			if(isCancelled()) break;

			stringBuildPath.append("/");
			stringBuildPath.append(path[i]);

			File dir = new File(destination + stringBuildPath.toString());
			if (!dir.exists()) {
				// mkdir makes one level only, so building the path from the top down gives each
				// folder its parent first.
				dir.mkdir();
			}
		}

		// listFiles returns null for a path that is not a readable folder; the folders above are
		// still created.
		if(files == null) return;
		for (File file : files) {
			if(isCancelled()) break;
			FileManager fm = new FileManager();
			// Every entry, folder or file, goes to copyToDirectory with the destination plus the
			// entry's parent path.
			fm.copyToDirectory(file.getAbsolutePath(), destination + getBackupPath(file.getAbsolutePath()));
			if (file.isDirectory()) {
				folderCount += 1;
				// The recursive call rebuilds the subfolder's own path before copying its entries.
				deepFileTransfer(file.getAbsolutePath());
			} else {
				fileCount += 1;
				switch (backupType) {
					case FileType.DATA:
						if(isBackup) {
							activity.runOnUiThread(new Runnable() {
								public void run() {
									// Backup progress is measured against the global source file
									// total.
									MainActivity.progressDonutDataBackup.setProgress(getBackupProgress(fileCount, GlobalValues.TOTAL_SOURCE_FILE_COUNT));
								}
							});
						}
						else{
							activity.runOnUiThread(new Runnable() {
								public void run() {
									updateView(position, getBackupProgress(fileCount, backupFileCount));
								}
							});
						}
						break;
				}
			}
		}
	}

	private void imageFileTransfer(final List<BackupListPhotoBackupInfo> listPhotoInfo) {
		final int totalPhotoCount = listPhotoInfo.size();
		// Walking from the end means remove(photoCount) never shifts an item not yet visited.
		for (photoCount = listPhotoInfo.size()-1; photoCount >= 0; photoCount--) {
			if(isCancelled()) break;
			FileManager fm = new FileManager();
			fm.copyToDirectory(listPhotoInfo.get(photoCount).getFilePath(), getBackupPhotoDestination(listPhotoInfo.get(photoCount).getFileDate(), listPhotoInfo.get(photoCount).getFilePath()));
			Log.i(TAG, "Image file backup path: " + listPhotoInfo.get(photoCount).getFilePath());
			Log.i(TAG, "Image count: " + photoCount + " of " + listPhotoInfo.size());

			// A backup drops each copied photo from the list, while a restore keeps it and marks
			// it synced.
			if(isBackup) listPhotoInfo.remove(photoCount);
			else listPhotoInfo.get(photoCount).setFileIsSynced(true);
			final int photosDone = totalPhotoCount - photoCount;

			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(isBackup){
						// With 10 photos, the first copy (index 9) shows 10 - 9 = 1 of 10, which
						// is 10%. The count is taken before the loop moves on.
						MainActivity.progressDonutDataBackup.setProgress(getBackupProgress(photosDone, totalPhotoCount));

						// The backup grid is refreshed after each change to the list.
						PhotoBackupFragment.gridViewImagesAdapter.notifyDataSetChanged();
						PhotoBackupFragment.gridViewPhoto.invalidateViews();

					}else{
						PhotoRestoreFragment.gridViewImagesAdapter.notifyDataSetChanged();
						PhotoRestoreFragment.gridViewPhoto.invalidateViews();
					}
				}
			});
		}
	}

	/**
	 * Empty albums are skipped. Each song list is copied into a new ArrayList before transfer.
	 * The album index is its own, as musicFileTransfer runs musicCount down to -1.
	 */
	private void musicFileRestore(ArrayList<BackupListMusicAlbumInfo> listMusicAlbumInfo) {
		for (int albumCount = listMusicAlbumInfo.size()-1; albumCount >= 0; albumCount--) {
			// The copied list holds the same song objects, so setFileIsSynced still marks the
			// album's songs.
			if(listMusicAlbumInfo.get(albumCount).getMusicAlbumSongs().size() > 0)
				musicFileTransfer(new ArrayList<BackupListMusicBackupInfo>(listMusicAlbumInfo.get(albumCount).getMusicAlbumSongs()));
		}
	}

	private void musicFileTransfer(final ArrayList<BackupListMusicBackupInfo> listMusicInfo) {
		final int totalMusicCount = listMusicInfo.size();
		// Reverse order here also keeps remove from shifting songs not yet visited.
		for (musicCount = listMusicInfo.size()-1; musicCount >= 0; musicCount--) {
			if(isCancelled()) break;
			FileManager fm = new FileManager();
			fm.copyToDirectory(listMusicInfo.get(musicCount).getMusicPath(), getBackupMusicDestination(listMusicInfo.get(musicCount).getMusicArtist(), listMusicInfo.get(musicCount).getMusicAlbum(), listMusicInfo.get(musicCount).getMusicPath()));
			Log.i(TAG, "Music file backup path: " + listMusicInfo.get(musicCount).getMusicPath());
			// Building the logged path calls getBackupMusicDestination again, which runs
			// createFolderDir a second time for the same path.
			Log.i(TAG, "Music file backup path destination: " + getBackupMusicDestination(
					listMusicInfo.get(musicCount).getMusicArtist(),
					listMusicInfo.get(musicCount).getMusicAlbum(),
					listMusicInfo.get(musicCount).getMusicPath()));
			Log.i(TAG, "Music count: " + musicCount + " of " + listMusicInfo.size());

			if(isBackup) listMusicInfo.remove(musicCount);
			else listMusicInfo.get(musicCount).setFileIsSynced(true);
			// With 4 songs the first copy, index 3, reports 4 - 3 = 1 of 4, which is 25%.
			final int songsDone = totalMusicCount - musicCount;

			activity.runOnUiThread(new Runnable() {
				public void run() {
					if(isBackup) {
						MainActivity.progressDonutDataBackup.setProgress(getBackupProgress(songsDone, totalMusicCount));

						MusicBackupFragment.musicListViewAdapter.notifyDataSetChanged();
						MusicBackupFragment.listViewMusic.invalidateViews();
					}else{
						// A restore only redraws the expandable list; it calls no adapter notify.
						MusicRestoreFragment.expListViewMusic.invalidateViews();
					}
				}
			});
		}
	}

	/**
	 * Gives the parent folder of a path after the skipped prefix. For a backup,
	 * "/storage/sdcard0/DCIM/Camera/a.jpg" gives "/DCIM/Camera". A music restore also skips the
	 * artist and album folders, which its destination already holds. Too few segments give "".
	 */
	private String getBackupPath(String sourcePath) {
		String[] path = sourcePath.split("/");
		StringBuilder stringBuildPath = new StringBuilder();

		int pathStart = 3;
		// A music restore skips one segment more than other restores.
		if(!isBackup) pathStart = backupType == FileType.MUSIC ? 7 : 6;

		// Stopping one short of the end leaves out the file name itself.
		for (int i = pathStart; i < path.length - 1; i++) {
			stringBuildPath.append("/");
			stringBuildPath.append(path[i]);

		}
		return stringBuildPath.toString();
	}

	private int getBackupProgress(int fileCountProgress, int fileCountTotal) {
		// 3 of 8 gives 37.5, rounded to 38. A zero total with a nonzero count gives Infinity,
		// which Math.round turns into Long.MAX_VALUE and the int cast into -1; 0 of 0 is NaN and
		// gives 0.
		return (int) Math.round(fileCountProgress / (double) fileCountTotal * 100d);
	}

	private void updateView(int index, int restoreProgress) {
		// getChildAt counts only views on screen, so the row position is made relative to the
		// first visible one: position 5 with 3 first visible gives child 2.
		View v = DataFragment.expListView.getChildAt(index -
				DataFragment.expListView.getFirstVisiblePosition());

		if (v == null) {
			// An off-screen row shows no progress, and the row fields keep their last values.
			return;
		} else {
			progressDonutDataRestore = (DonutProgress) v.findViewById(R.id.donut_progress_data_restore);
			progressDonutDataRestore.setVisibility(View.VISIBLE);
			progressDonutDataRestore.setProgress(restoreProgress);

			mButtonStopDataRestore = (Button) v.findViewById(R.id.btn_progress_data_restore_stop);
			mButtonStopDataRestore.setVisibility(View.VISIBLE);

			mImageViewExpandableListArrow = (ImageView) v.findViewById(R.id.img_expandable_list_arrow);
			mImageViewExpandableListArrow.setVisibility(View.GONE);

			// The restore flag is set again on every visible update.
			GlobalValues.DATA_RESTORE_IN_PROGRESS = true;
		}
	}

	private String getBackupPhotoDestination(long photoDate, String sourcePath) {
		/** Create the main destination folder */
		Calendar calendar = Calendar.getInstance();
		// photoDate is read as milliseconds since the epoch.
		calendar.setTimeInMillis(photoDate);

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January gives 0 before goodTime formats it.
		int month = calendar.get(Calendar.MONTH);

		String photoFilePath;
		if(isBackup) {
			// A backup goes under year_month, then the source's folder path below the storage
			// root.
			photoFilePath = "/storage/usbotg/backupdrive/photo/" + year + "_" + BackupDateManager.goodTime(month) + getBackupPath(sourcePath);
		}else{
			// A restore rebuilds the folders under external storage after skipping six segments of
			// the backup path.
			photoFilePath = Environment.getExternalStorageDirectory() + getBackupPath(sourcePath);
		}

		// Destination folders are created, and the path as created is returned for copying.
		return BackupFileManager.createFolderDir(photoFilePath);
	}

	private String getBackupMusicDestination(String artist, String album, String sourcePath) {
		/** Create the main destination folder */
		String musicFilePath;
		if(isBackup) {
			// The song's source folders are kept below the artist and album folders.
			musicFilePath = "/storage/usbotg/backupdrive/music/" + artist + "/" + album + getBackupPath(sourcePath);
		}else{
			musicFilePath = "/storage/sdcard0/backupdrive/music/" + artist + "/" + album + getBackupPath(sourcePath);
		}
		return BackupFileManager.createFolderDir(musicFilePath);
	}

}
