/*
 * Lists individual songs, one row per BackupListMusicBackupInfo, showing title, formatted duration
 * and formatted size. Every getView call inflates a new row and ignores any recycled view.
 */
package com.brisatix.backupdrive.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.backupmanager.BackupDateManager;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.util.List;

public class MusicListViewAdapter extends ArrayAdapter<BackupListMusicBackupInfo> {

    private final String TAG = "MusicListViewAdapter";
    private final Activity activity;

    /**
     * The same list is also passed to the ArrayAdapter superclass, which therefore counts rows
     * over it.
     */
    private List<BackupListMusicBackupInfo> backupListMusicBackupInfo;

    /**
     * Built fresh for each row and never stored on the view; it only groups the lookups.
     */
    static class ViewHolder{
        TextView mTextViewMusicTitle;
        TextView mTextViewMusicDuration;
        TextView mTextViewMusicSize;
        View rowView;
    }

    public MusicListViewAdapter(Activity activity,
                               List<BackupListMusicBackupInfo> backupListMusicBackupInfo) {

        super(activity, R.layout.list_music_backup, backupListMusicBackupInfo);
        this.activity = activity;
        this.backupListMusicBackupInfo = backupListMusicBackupInfo;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();
        // Passing parent with attachToRoot false applies the parent's layout parameters without
        // adding the row to it.
        holder.rowView = inflater.inflate(R.layout.list_music_backup, parent, false);

        holder.mTextViewMusicTitle = (TextView)
                holder.rowView.findViewById(R.id.tv_music_title);

        holder.mTextViewMusicDuration = (TextView)
                holder.rowView.findViewById(R.id.tv_music_duration);

        holder.mTextViewMusicSize = (TextView)
                holder.rowView.findViewById(R.id.tv_music_size);

        // Only IndexOutOfBoundsException is caught here, which leaves the layout's default texts.
        // A duration string that Long.parseLong cannot read throws NumberFormatException, which
        // propagates out of getView.
        try {
            holder.mTextViewMusicTitle.setText(backupListMusicBackupInfo.get(position).getMusicTitle());

            // The duration is kept as a numeric string, parsed to a long and formatted by
            // BackupDateManager.
            holder.mTextViewMusicDuration.setText(BackupDateManager.getMusicDuration(
                    Long.parseLong(backupListMusicBackupInfo.get(position).getMusicDuration())));

            // The size is formatted as a decimal size string by StorageMonitor.
            holder.mTextViewMusicSize.setText(StorageMonitor.formatSizeToDecimal(
                    backupListMusicBackupInfo.get(position).getMusicSize()));
        }catch(IndexOutOfBoundsException e){

        }

        return holder.rowView;
    }
}
