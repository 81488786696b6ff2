/*
 * Asks whether to delete the photos from the device after a backup. onCreateView clears
 * GlobalValues.PHOTO_BACKUP_FINISHED, which stops PhotoBackupFragment.onResume from opening this
 * prompt again. It then shows the backed-up photo count from its arguments. Keep calls
 * MainActivity.showPhotoDeleteFragment with a zero count and false. Delete starts an
 * AsyncBackupDelete for photos on the device storage path.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.backupmanager.AsyncBackupDelete;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;

public class PhotoDeleteFragment extends Fragment {
	private static final String TAG = "PhotoFragment";
	
	public PhotoDeleteFragment() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_photo_delete, container, false);

		// Cleared first so returning to the backup screen does not reopen this prompt.
		GlobalValues.PHOTO_BACKUP_FINISHED = false;
		
		// The fragment must be created with arguments; a null Bundle throws here. A missing count
		// key gives 0.
		Bundle args = getArguments();
		int photoBackupCount = args.getInt("BACKUP_PHOTO_COUNT");

		TextView mTextViewPhotoDeleteCount = (TextView) rootView.findViewById(R.id.tv_backup_photo_delete_count);
		mTextViewPhotoDeleteCount.setText(photoBackupCount+ " " +getResources().getString(R.string.txt_backup_photo_delete_count));

		Button mButtonPhotosKeep = (Button) rootView.findViewById(R.id.btn_photos_keep);
		mButtonPhotosKeep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves the files in place and calls showPhotoDeleteFragment with a zero count
				// and false.
				MainActivity.showPhotoDeleteFragment(getActivity(), 0, false);
			}
		});

		Button mButtonPhotosDelete = (Button) rootView.findViewById(R.id.btn_photos_delete);
		mButtonPhotosDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the photo deletion in the background with the flags true and false.
				new AsyncBackupDelete(getActivity(), "/storage/sdcard0", FileType.PHOTOS, true, false).execute();
			}
		});
		return rootView;
	}
}
