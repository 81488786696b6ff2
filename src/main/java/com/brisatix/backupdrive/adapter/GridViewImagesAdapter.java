/*
 * Shows backed-up photos in a grid, one cell per BackupListPhotoBackupInfo in list order. Each
 * cell loads its image file through Glide. When neither isBackup nor isSelect is set, each cell
 * shows a sync-status icon. Otherwise that icon is hidden, and in select mode a selected photo
 * shows its selection mark.
 */
package com.brisatix.backupdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.ui.custom.SquareImageView;

import java.io.File;
import java.util.List;

public class GridViewImagesAdapter extends BaseAdapter {

    private final String TAG = "GridViewImagesAdapter";

    private Activity activity;
    /**
     * Cell positions index straight into this list.
     */
    private List<BackupListPhotoBackupInfo> listImageManager;
    private boolean isBackup;
    private boolean isSelect;

    public GridViewImagesAdapter(Activity activity, List<BackupListPhotoBackupInfo> listImageManager, boolean isBackup,
                                 boolean isSelect) {

        this.activity = activity;
        this.listImageManager = listImageManager;
        this.isBackup = isBackup;
        this.isSelect = isSelect;
    }

    @Override
    public int getCount() {
        // One grid cell per photo entry; an empty list gives an empty grid.
        return listImageManager.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SquareImageView imageView;
        ImageView imageViewImageSyncStatus;
        ImageView imageViewMultiSelect;

        View gridViewBackup;

        // The inflater is fetched on every call, but it is used only when no recycled view is
        // supplied.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates a new cell only when no recycled view is supplied. Both branches then look up
        // the same three views, because no holder is stored on the view.
        if (convertView == null) {

            gridViewBackup = inflater.inflate(R.layout.layout_grid_view_image, null);

            imageView = (SquareImageView) gridViewBackup.findViewById(R.id.imgview_backup_grid);
            imageViewImageSyncStatus = (ImageView) gridViewBackup.findViewById(R.id.img_sync_photo);
            imageViewMultiSelect = (ImageView) gridViewBackup.findViewById(R.id.img_multi_select);

        } else {

            gridViewBackup = convertView;

            imageView = (SquareImageView) gridViewBackup.findViewById(R.id.imgview_backup_grid);
            imageViewImageSyncStatus = (ImageView) gridViewBackup.findViewById(R.id.img_sync_photo);
            imageViewMultiSelect = (ImageView) gridViewBackup.findViewById(R.id.img_multi_select);
        }

        try {

            File file = new File(listImageManager.get(position).getFilePath());

            // Glide loads the file asynchronously into the square view, center-cropped and sized
            // to 256 by 256 pixels. The load is tied to the activity's lifecycle through
            // Glide.with.
            Glide.with(activity).load(file).centerCrop().override(256, 256).into(imageView);

        } catch (Exception e) {
            // Exceptions while starting the load are only logged. For example, a null file path
            // makes the File constructor throw NullPointerException.
            Log.e(TAG, "Exception : " + e);
        }


        // Sync mode applies only when neither backup nor select mode is on; the icon shows
        // complete or not-synced from the entry's flag.
        if (!isBackup && !isSelect) {
            imageViewImageSyncStatus.setVisibility(View.VISIBLE);

            if (listImageManager.get(position).isFileIsSynced()) {
                imageViewImageSyncStatus.setImageResource(R.drawable.ic_sync_complete);
            } else {
                imageViewImageSyncStatus.setImageResource(R.drawable.ic_sync_no);
            }
        } else {
            imageViewImageSyncStatus.setVisibility(View.GONE);

            // The selection mark is changed only in select mode; in backup mode it keeps its
            // layout or recycled visibility.
            if (isSelect) {

                if (listImageManager.get(position).isFileSelected()) {
                    imageViewMultiSelect.setVisibility(View.VISIBLE);
                } else {
                    imageViewMultiSelect.setVisibility(View.GONE);
                }
            }

        }

        return gridViewBackup;
    }
}
