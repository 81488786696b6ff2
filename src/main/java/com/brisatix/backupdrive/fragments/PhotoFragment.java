/*
 * Builds the photo tab's screen: three filter rows, each of which starts a background scan of the
 * drive's photo folder with its own time filter, and a list of albums. The scan's results come
 * back through the static updateBackupPhotoList, which stores the albums and gives the list a new
 * adapter. onCreateView must have run before any update, since it is the only place the list view
 * field is set. Tapping an album row opens the restore screen with that row's position.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.adapter.PhotoListViewAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncGetFilesInDirectory;
import com.brisatix.backupdrive.objects.BackupListPhotoInfo;
import com.brisatix.backupdrive.utils.FileType;

import java.util.List;

/**
 * Lists the photo albums on the drive for one of three date filters. PhotoRestoreFragment reads
 * backupAlbumPhotos by the row position clicked here.
 */
public class PhotoFragment extends Fragment {
    private static final String TAG = "PhotoFragment";

    /**
     * The three filter codes handed to the scan task as its last argument, one per filter row.
     */
    private static final int LAST_IMPORT = 0;
    private static final int LAST_6_MONTHS = 1;
    private static final int LAST_12_MONTHS = 2;

    /**
     * Static so that updateBackupPhotoList, which has no fragment instance, can reach the list;
     * each onCreateView sets it anew.
     */
    public static ListView mListViewBackupPhotoAlbum;

    /**
     * Null until the first list update; afterwards the albums in the order of the list rows.
     */
    public static List<BackupListPhotoInfo> backupAlbumPhotos;

    public PhotoFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);

        mListViewBackupPhotoAlbum = (ListView) rootView.findViewById(R.id.lv_backup_photo);

        setFilterClick(rootView, R.id.rlayout_backup_photo_last_import, LAST_IMPORT);
        setFilterClick(rootView, R.id.rlayout_backup_photo_last_6_months, LAST_6_MONTHS);
        setFilterClick(rootView, R.id.rlayout_backup_photo_last_12_months, LAST_12_MONTHS);

        // The clicked position indexes backupAlbumPhotos, which holds the albums in the adapter's
        // row order, so the list and the adapter must come from the same update.
        mListViewBackupPhotoAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.showPhotoRestoreFragment(getActivity(), position, true);
            }
        });
        return rootView;
    }

    /**
     * Wires one filter row. Each tap builds a fresh scan task, because an AsyncTask can be
     * executed only once.
     */
    private void setFilterClick(View rootView, int rowId, final int photoBackupTime) {
        RelativeLayout filterRow = (RelativeLayout) rootView.findViewById(rowId);
        filterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncGetFilesInDirectory(getActivity(), FileType.PHOTOS, "/storage/usbotg/backupdrive/photo", photoBackupTime).execute();
            }
        });
    }

    /**
     *  Update photo fragment list view with the albums found
     */
    public static void updateBackupPhotoList(Activity activity, List<BackupListPhotoInfo> listBackupPhotoAlbums) {
        // Kept beside the adapter so that a row position maps straight into this list.
        backupAlbumPhotos = listBackupPhotoAlbums;
        mListViewBackupPhotoAlbum.setAdapter(new PhotoListViewAdapter(activity, listBackupPhotoAlbums));
    }
}
