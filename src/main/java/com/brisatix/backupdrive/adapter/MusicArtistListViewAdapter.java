/*
 * Lists music artists, one row per BackupListMusicInfo. Each row shows the artist name and the
 * album and song counts, each count followed by a suffix string from resources. Every getView call
 * inflates a new row and ignores any recycled view.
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
import com.brisatix.backupdrive.objects.BackupListMusicInfo;

import java.util.List;

public class MusicArtistListViewAdapter extends ArrayAdapter<BackupListMusicInfo> {

    private final String TAG = "MusicArtistAdapter";
    private final Activity activity;

    /**
     * The same list is also passed to the ArrayAdapter superclass, which therefore counts rows
     * over it.
     */
    private List<BackupListMusicInfo> backupListMusicInfo;

    /**
     * Built fresh for each row and never stored on the view; it only groups the lookups.
     */
    static class ViewHolder{
        TextView mTextViewMusicArtist;
        TextView mTextViewMusicAlbumCount;
        TextView mTextViewMusicSongCount;
        View rowView;
    }

    public MusicArtistListViewAdapter(Activity activity,
                               List<BackupListMusicInfo> backupListMusicInfo) {

        super(activity, R.layout.list_music_artists, backupListMusicInfo);
        this.activity = activity;
        this.backupListMusicInfo = backupListMusicInfo;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = new ViewHolder();
        // Passing parent with attachToRoot false applies the parent's layout parameters without
        // adding the row to it.
        holder.rowView = inflater.inflate(R.layout.list_music_artists, parent, false);

        holder.mTextViewMusicArtist = (TextView)
                holder.rowView.findViewById(R.id.tv_music_artist);

        holder.mTextViewMusicAlbumCount = (TextView)
                holder.rowView.findViewById(R.id.tv_music_album_count);

        holder.mTextViewMusicSongCount = (TextView)
                holder.rowView.findViewById(R.id.tv_music_song_count);

        // An out-of-range position throws IndexOutOfBoundsException, which is caught, and the row
        // is then returned with its layout's default texts.
        try {
            holder.mTextViewMusicArtist.setText(backupListMusicInfo.get(position).getMusicAlbumArtist());

            // For example, an album count of 3 shows "3 " followed by the album-count suffix
            // string.
            holder.mTextViewMusicAlbumCount.setText(backupListMusicInfo.get(position).getMusicAlbumCount() + " " +
                    activity.getResources().getString(R.string.txt_backup_music_album_count_ext));

            // Song count uses the same pattern with the song-count suffix string.
            holder.mTextViewMusicSongCount.setText(backupListMusicInfo.get(position).getMusicAlbumSongCount() + " " +
                    activity.getResources().getString(R.string.txt_backup_music_count_ext));
        }catch(IndexOutOfBoundsException e){

        }

        return holder.rowView;
    }
}
