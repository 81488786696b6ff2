/*
 * Shows music albums as groups and their songs as children. Rows show titles, durations and sizes,
 * and each album shows a thumbnail read from its first song. Two flags set at construction fix the
 * mode for the adapter's lifetime. With neither isBackup nor isSelect set, albums and songs show a
 * sync-status icon. Otherwise that icon is hidden, and in select mode each selected song shows a
 * selection mark. Group and child positions map straight onto the album list and onto each album's
 * song list.
 */
package com.brisatix.backupdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.backupmanager.BackupDateManager;
import com.brisatix.backupdrive.backupmanager.BackupMusicManager;
import com.brisatix.backupdrive.objects.BackupListMusicAlbumInfo;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class ExpandableListViewMusicAdapter extends BaseExpandableListAdapter {
    /**
     * Log tag used for this adapter's error and info messages.
     */
    private final String TAG = "ExpLVMusicAdapter";

    private Activity activity;
    /**
     * Each album is a group, and its getMusicAlbumSongs list supplies that group's children.
     */
    private List<BackupListMusicAlbumInfo> _listDataHeader;
    /**
     * isBackup and isSelect are fixed in the constructor and decide which status icons rows show.
     */
    private boolean isBackup;
    private boolean isSelect;

    public ExpandableListViewMusicAdapter(Activity activity, List<BackupListMusicAlbumInfo> listDataHeader, boolean isBackup,
                                          boolean isSelect) {

        this.activity = activity;
        this._listDataHeader = listDataHeader;
        this.isBackup = isBackup;
        this.isSelect = isSelect;
    }

    @Override
    public BackupListMusicBackupInfo getChild(int groupPosition, int childPosititon) {
        // Reads straight from the album's song list, so childPosition must be below the size that
        // getChildrenCount reports.
        return this._listDataHeader.get(groupPosition).getMusicAlbumSongs().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A new holder is made on every call and never attached to the view, so the five views are
        // looked up again each time.
        ChildViewHolder childViewHolder = new ChildViewHolder();

        // Inflates list_music_album_songs only when no recycled view is supplied; a recycled row
        // has its texts and icons overwritten below.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.list_music_album_songs, null);
        }

        childViewHolder.txtMusicTitle = (TextView) convertView.findViewById(R.id.tv_music_title);
        childViewHolder.txtMusicDuration = (TextView) convertView.findViewById(R.id.tv_music_duration);
        childViewHolder.txtMusicSize = (TextView) convertView.findViewById(R.id.tv_music_size);
        childViewHolder.imageViewMusicSyncStatus = (ImageView) convertView.findViewById(R.id.img_sync_music);
        childViewHolder.imageViewMultiSelect = (ImageView) convertView.findViewById(R.id.img_multi_select);

        BackupListMusicBackupInfo backupMusicAlbumSongs = getChild(groupPosition, childPosition);

        // Any exception here is logged and leaves the later fields in this block unset. One
        // example is Long.parseLong failing on a duration that is not a number.
        try {

            childViewHolder.txtMusicTitle.setText(backupMusicAlbumSongs.getMusicTitle());
            // The duration is stored as a numeric string, parsed to a long and then formatted by
            // BackupDateManager.
            childViewHolder.txtMusicDuration.setText(BackupDateManager.getMusicDuration(
                    Long.parseLong(backupMusicAlbumSongs.getMusicDuration())));
            childViewHolder.txtMusicSize.setText(StorageMonitor.formatSizeToDecimal(backupMusicAlbumSongs.getMusicSize()));

        } catch (Exception e) {
            Log.e(TAG, "ChildView exception: " + e);
        }

        // Sync mode applies only when neither backup nor select mode is on; it shows a complete or
        // not-synced icon from the song's flag.
        if (!isBackup && !isSelect) {
            childViewHolder.imageViewMusicSyncStatus.setVisibility(View.VISIBLE);
            if(backupMusicAlbumSongs.isFileIsSynced()){
                childViewHolder.imageViewMusicSyncStatus.setImageResource(R.drawable.ic_sync_complete);
            }else{
                childViewHolder.imageViewMusicSyncStatus.setImageResource(R.drawable.ic_sync_no);
            }
        }else {
            // In backup or select mode the sync icon is hidden. The selection mark is changed only
            // in select mode, so in backup mode it keeps the visibility from the layout or a
            // recycled row.
            childViewHolder.imageViewMusicSyncStatus.setVisibility(View.GONE);

            if(isSelect){

                if(backupMusicAlbumSongs.isFileSelected()){
                    childViewHolder.imageViewMultiSelect.setVisibility(View.VISIBLE);
                }else{
                    childViewHolder.imageViewMultiSelect.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the five child-row views looked up in getChildView.
     */
    static class ChildViewHolder {
        TextView txtMusicTitle;
        TextView txtMusicDuration;
        TextView txtMusicSize;
        ImageView imageViewMusicSyncStatus;
        ImageView imageViewMultiSelect;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // An album's child count is its song count, so an album with no songs has no children.
        return this._listDataHeader.get(groupPosition).getMusicAlbumSongs().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Inflates list_group_music_album only when no recycled view is supplied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_group_music_album, null);
        }

        BackupListMusicAlbumInfo musicAlbumInfo = this._listDataHeader.get(groupPosition);

        ImageView imageViewMusicAlbumThumbnail = (ImageView) convertView.findViewById(R.id.imgview_photo_album_thumb);
        ImageView imageViewMusicAlbumSync = (ImageView) convertView.findViewById(R.id.img_sync_photo_album);
        TextView tvMusicAlbum = (TextView) convertView.findViewById(R.id.tv_backup_music_album);
        TextView tvMusicArtist = (TextView) convertView.findViewById(R.id.tv_backup_music_album_artist);
        TextView tvMusicSongCount = (TextView) convertView.findViewById(R.id.tv_backup_music_album_songs_count);
        TextView tvMusicAlbumSize = (TextView) convertView.findViewById(R.id.tv_backup_music_album_size);

        tvMusicAlbum.setText(musicAlbumInfo.getMusicAlbumTitle());
        tvMusicArtist.setText(musicAlbumInfo.getMusicAlbumArtist());
        // Count text is the song list's size plus a suffix string; for example, 12 songs gives "12
        // " followed by the suffix.
        tvMusicSongCount.setText(musicAlbumInfo.getMusicAlbumSongs().size() + " " +
                activity.getResources().getString(R.string.txt_backup_music_count_ext));
        tvMusicAlbumSize.setText(StorageMonitor.formatSizeToDecimal(musicAlbumInfo.getMusicAlbumSize()));

        // Logs the bound album's fields at info level on every getGroupView call.
        Log.i(TAG, "Album Title: " + musicAlbumInfo.getMusicAlbumTitle());
        Log.i(TAG, "Album Artist: " + musicAlbumInfo.getMusicAlbumArtist());
        Log.i(TAG, "Album Song Count: " + musicAlbumInfo.getMusicAlbumSongCount());

        try {

            // The thumbnail comes from the first song's file. An album with no songs throws on
            // get(0), and that exception is caught silently. Like a null bitmap, it leaves the
            // image view's current picture in place.
            BackupMusicManager backupMusicManager = new BackupMusicManager();

            Bitmap musicAlbumThumbnail = backupMusicManager.getMusicAlbumThumbnail(new File(
                    musicAlbumInfo.getMusicAlbumSongs().get(0).getMusicPath()));

            if (musicAlbumThumbnail != null) {
                imageViewMusicAlbumThumbnail.setImageBitmap(musicAlbumThumbnail);
            }

        } catch (Exception e) {

        }

        // Same mode rule as the song rows: the album sync icon shows only when neither backup nor
        // select mode is on.
        if (!isBackup && !isSelect) {
            imageViewMusicAlbumSync.setVisibility(View.VISIBLE);

            // allSynced receives this album alone, and either result sets the icon.
            if(BackupMusicManager.allSynced(Collections.singletonList(musicAlbumInfo))){
                imageViewMusicAlbumSync.setImageResource(R.drawable.ic_sync_complete);
            }else{
                imageViewMusicAlbumSync.setImageResource(R.drawable.ic_sync_no);
            }
        } else {
            imageViewMusicAlbumSync.setVisibility(View.GONE);
        }

        ImageView mImageViewExpandableListArrow = (ImageView) convertView.findViewById(R.id.img_expandable_list_arrow);
        // Arrow points down while the album is expanded and right while it is collapsed.
        mImageViewExpandableListArrow.setImageResource(isExpanded ?
                R.drawable.ic_arrow_down_white : R.drawable.ic_arrow_right_white);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the album list changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
