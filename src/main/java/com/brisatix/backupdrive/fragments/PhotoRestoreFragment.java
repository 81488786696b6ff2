/*
 * Shows one backup photo album in a grid and lets the user delete chosen photos from disk.
 * onCreateView picks the album from PhotoFragment.backupAlbumPhotos by the
 * "BACKUP_PHOTO_ALBUM_POSITION" argument, fills the labels and grid, and starts an
 * AsyncAdvanceFileTransfer over the album's images. In multi-select mode, grid taps flip each
 * entry's selection flag, and the delete button opens a confirmation dialog whose OK runs
 * deleteSelectedPhotos. The views, adapter and album are static fields, so the static update
 * methods can be called from other classes, but only after onCreateView has set them.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.adapter.GridViewImagesAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncAdvanceFileTransfer;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.objects.BackupListPhotoInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;

import java.io.File;

public class PhotoRestoreFragment extends Fragment {
    private static final String TAG = "PhotoRestoreFragment";
    /**
     * Static, so these hold the views of the most recently created instance and are reached from
     * other classes without a fragment reference.
     */
    public static RelativeLayout mButtonDeletePhotos;
    public static GridView gridViewPhoto;
    public static GridViewImagesAdapter gridViewImagesAdapter;
    public static TextView textViewSourcePhotoAlbum, textViewSourcePhotoCount, textViewSourcePhotoSize;
    private static BackupListPhotoInfo backupListPhotoInfo;
    /**
     * Only deleteSelectedPhotos uses this, as its scan index into the album's image list.
     */
    int cursor = 0;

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
        // If the fragment has no arguments, getArguments() returns null, the exception is
        // swallowed and the position stays -1; a Bundle lacking the key yields 0 instead.
        int backupPhotoAlbumPosition = -1;
        try {
            backupPhotoAlbumPosition = this.getArguments().getInt("BACKUP_PHOTO_ALBUM_POSITION");
        } catch (Exception e) {

        }

        RelativeLayout rLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_photo_restore, container, false);
        gridViewPhoto = (GridView) rLayout.findViewById(R.id.gridViewPhoto);
        textViewSourcePhotoAlbum = (TextView) rLayout.findViewById(R.id.tv_photo_restore_album);
        textViewSourcePhotoCount = (TextView) rLayout.findViewById(R.id.tv_photo_restore_count);
        textViewSourcePhotoSize = (TextView) rLayout.findViewById(R.id.tv_photo_restore_size);
        mButtonDeletePhotos = (RelativeLayout) rLayout.findViewById(R.id.btn_delete_backup_photos);

        // The album is the same object held in PhotoFragment's list, so selection flags and
        // removals made here change that shared list.
        backupListPhotoInfo = PhotoFragment.backupAlbumPhotos.get(backupPhotoAlbumPosition);
        // Must run after backupListPhotoInfo is assigned, because updateGridViewPhoto reads it.
        updateGridViewPhoto(getActivity());
        updateSourcePhotoDetails(backupListPhotoInfo.getPhotoAlbumDate(), backupListPhotoInfo.getPhotoAlbumCount(), backupListPhotoInfo.getPhotoAlbumSize());
        // Starts a background transfer over this album's image list each time the view is created.
        new AsyncAdvanceFileTransfer(getActivity(), backupListPhotoInfo.getPhotoAlbumImages(), FileType.PHOTOS, false).execute();

        gridViewPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless multi-select mode is on; otherwise they flip the tapped
                // entry's flag and redraw the grid so its appearance follows the flag.
                if (GlobalValues.PHOTO_MULTI_SELECT) {
                    if (!backupListPhotoInfo.getPhotoAlbumImages().get(position).isFileSelected()){
                        backupListPhotoInfo.getPhotoAlbumImages().get(position).setFileSelected(true);
                        gridViewImagesAdapter.notifyDataSetChanged();
                        gridViewPhoto.invalidateViews();
                    } else {
                        backupListPhotoInfo.getPhotoAlbumImages().get(position).setFileSelected(false);
                        gridViewImagesAdapter.notifyDataSetChanged();
                        gridViewPhoto.invalidateViews();
                    }
                }
            }
        });

        // Deletion happens only if the user confirms in the dialog; Cancel leaves files and list
        // untouched.
        mButtonDeletePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupAlertDialog(getActivity(), backupListPhotoInfo);
            }
        });

        return rLayout;
    }

    /**
     * Replaces the shared adapter, so the later notifyDataSetChanged calls in the click handler
     * and in deleteSelectedPhotos reach the adapter currently on the grid.
     */
    public static void updateGridViewPhoto(Activity activity) {
        gridViewImagesAdapter = new GridViewImagesAdapter(activity, backupListPhotoInfo.getPhotoAlbumImages(), false, false);
        gridViewPhoto.setAdapter(gridViewImagesAdapter);
    }

    /**
     * Same as updateGridViewPhoto except that the adapter's last constructor argument is true.
     */
    public static void updateGridViewPhotoSelect(Activity activity) {
        gridViewImagesAdapter = new GridViewImagesAdapter(activity, backupListPhotoInfo.getPhotoAlbumImages(), false, true);
        gridViewPhoto.setAdapter(gridViewImagesAdapter);
    }

    /**
     * Clears every entry's selection flag in the current album; if no album has been loaded yet,
     * the NullPointerException is caught and nothing changes.
     */
    public static void clearSelectedPhotos() {
        try {
            for (int i = 0; i < backupListPhotoInfo.getPhotoAlbumImages().size(); i++) {
                if (backupListPhotoInfo.getPhotoAlbumImages().get(i).isFileSelected()) {
                    backupListPhotoInfo.getPhotoAlbumImages().get(i).setFileSelected(false);
                }
            }
        }
        catch (NullPointerException e) {

        }
    }

    /**
     * The three strings are shown as given, and the method needs the labels set by onCreateView.
     */
    public static void updateSourcePhotoDetails(String photoAlbum, String photoCount, String photoSize) {
        textViewSourcePhotoAlbum.setText(photoAlbum);
        textViewSourcePhotoCount.setText(photoCount);
        textViewSourcePhotoSize.setText(photoSize);
    }

    /**
     * cursor moves only past unselected entries; after a removal the next entry shifts into the
     * same index and is checked without moving. Example: [A,B,C] with A and B selected: remove A
     * gives [B,C], index 0 is B, remove gives [C], C is unselected, cursor becomes 1 and the loop
     * ends. Each delete starts from 0, and an empty album deletes nothing.
     */
    private void deleteSelectedPhotos(BackupListPhotoInfo backupListPhotoInfo) {
        cursor = 0;
        while (cursor < backupListPhotoInfo.getPhotoAlbumImages().size()) {
            if (backupListPhotoInfo.getPhotoAlbumImages().get(cursor).isFileSelected()) {
                File imageFile = new File(backupListPhotoInfo.getPhotoAlbumImages().get(cursor).getFilePath());
                // The list entry is removed below whatever delete() returns.
                imageFile.delete();

                backupListPhotoInfo.getPhotoAlbumImages().remove(cursor);
                // The adapter is notified after each removal so the grid matches the shortened
                // list.
                gridViewImagesAdapter.notifyDataSetChanged();
                gridViewPhoto.invalidateViews();
            }
            else {
                cursor++;
            }
        }

        // Runs even when nothing was selected: it clears PhotoFragment's album list adapter, hides
        // the fragment container and delete button, leaves only the toolbar backup button visible
        // and ends multi-select mode.
        PhotoFragment.mListViewBackupPhotoAlbum.setAdapter(null);
        MainActivity.showToolbarUpButton(false);
        MainActivity.fragmentContainer.setVisibility(View.GONE);
        mButtonDeletePhotos.setVisibility(View.GONE);
        MainActivity.mButtonToolbarBackup.setVisibility(View.VISIBLE);
        MainActivity.mButtonToolbarSelect.setVisibility(View.GONE);
        MainActivity.mButtonToolbarCancel.setVisibility(View.GONE);
        GlobalValues.PHOTO_MULTI_SELECT = false;
    }

    /**
     * The album passed in is the static one set in onCreateView, captured as final so the OK
     * listener can pass it to deleteSelectedPhotos.
     */
    private void showBackupAlertDialog(Activity activity, final BackupListPhotoInfo backupListPhotoInfo) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(activity.getResources().getString(R.string.txt_dialog_backup_delete_photos))
            .setNegativeButton(activity.getResources().getString(R.string.btn_txt_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    return;
                }
            })
            .setPositiveButton(activity.getResources().getString(R.string.btn_txt_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelectedPhotos(backupListPhotoInfo);
                }
            });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
