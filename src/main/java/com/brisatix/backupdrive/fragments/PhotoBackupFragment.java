/*
 * Lists the photos on device storage in a grid and hands off to the delete prompt once a backup
 * has finished. Unless the backup is already marked finished, onCreateView starts an
 * AsyncGetPhotosInDirectory scan of the storage path. The static updateGridViewPhoto and
 * updateSourcePhotoDetails fill the grid and labels through static view references, so
 * onCreateView must run before them. GlobalValues.PHOTO_BACKUP_VISIBLE records whether this screen
 * is showing. onResume opens the delete prompt with the count that updateSourcePhotoDetails
 * stored.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.adapter.GridViewImagesAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncGetPhotosInDirectory;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.utils.GlobalValues;

import java.util.List;

public class PhotoBackupFragment extends Fragment {
	private static final String TAG = "PhotoBackupFragment";

	private LinearLayout rLayout;
	// grid view
	public static GridView gridViewPhoto;
	public static TextView textViewSourcePhotoCount, textViewSourcePhotoSize;
	
	/**
	 * Static so the static update method can replace it. Each call creates a new adapter.
	 */
	public static GridViewImagesAdapter gridViewImagesAdapter;
	
	public PhotoBackupFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Show the delete prompt once the photo backup has finished
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, because onStop clears it.
		GlobalValues.PHOTO_BACKUP_VISIBLE = true;
		
		// The count shown comes from GlobalValues.BACKUP_PHOTO_COUNT, which
		// updateSourcePhotoDetails sets.
		if(GlobalValues.PHOTO_BACKUP_FINISHED)
			MainActivity.showPhotoDeleteFragment(getActivity(), GlobalValues.BACKUP_PHOTO_COUNT, true);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// This flag is cleared here on stop and set again in onCreateView and onResume.
		GlobalValues.PHOTO_BACKUP_VISIBLE = false;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rLayout = (LinearLayout) inflater.inflate(R.layout.fragment_photo_backup, container, false);
		
		GlobalValues.PHOTO_BACKUP_VISIBLE = true;
		
		gridViewPhoto = (GridView) rLayout.findViewById(R.id.gridViewPhoto);
		
		textViewSourcePhotoCount = (TextView) rLayout.findViewById(R.id.tv_photo_backup_count);
		textViewSourcePhotoSize = (TextView) rLayout.findViewById(R.id.tv_photo_backup_size);
		
		/* get available photos within directory in a new Thread*/
		try {
			// Skips rescanning once a backup has finished. If starting the scan throws, the grid
			// is left without an adapter.
			if (!GlobalValues.PHOTO_BACKUP_FINISHED)
				new AsyncGetPhotosInDirectory(getActivity(), "/storage/sdcard0").execute();
		} catch (Exception e) {
			gridViewPhoto.setAdapter(null);
		}
		
		return rLayout;
	}
	
	/**
	 *  Update grid view with list of photos
	 */
	public static void updateGridViewPhoto(Activity activity, List<BackupListPhotoBackupInfo> listPhotoInfo) {
		// Requires onCreateView to have set gridViewPhoto first.
		gridViewImagesAdapter = new GridViewImagesAdapter(activity, listPhotoInfo, true, false);
	    gridViewPhoto.setAdapter(gridViewImagesAdapter);
	}
	
	/**
	 *  Update photo details
	 */
	public static void updateSourcePhotoDetails(Activity activity, String fileCount, String fileSize) {
		// Runs before the labels are set. "12" gives 12, but a string that is not a plain integer,
		// such as "1,024", throws NumberFormatException and leaves both labels unchanged.
		GlobalValues.BACKUP_PHOTO_COUNT = Integer.parseInt(fileCount);
		
		textViewSourcePhotoCount.setText(fileCount+" "+activity.getResources().getString(R.string.txt_backup_photo_count_ext));
		textViewSourcePhotoSize.setText(fileSize);
	}
	
}
