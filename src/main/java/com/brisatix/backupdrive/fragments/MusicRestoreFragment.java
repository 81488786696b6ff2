/*
 * Shows one artist's albums and songs in an expandable list, picked by a position argument that
 * indexes MusicFragment.backupMusicArtists. onCreateView reads that position and fills in the
 * artist name, album count and song count. It binds the albums to the list and starts an
 * AsyncAdvanceFileTransfer over a copy of the album list. While GlobalValues.MUSIC_MULTI_SELECT is
 * on, tapping a song toggles its selected flag. The delete button asks for confirmation, then
 * deletes the selected files, removes them from the model and puts the main activity's toolbar
 * back in its idle state. The static position and views are shared with the static helpers, so
 * onCreateView must run before those helpers are called.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.adapter.ExpandableListViewMusicAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncAdvanceFileTransfer;
import com.brisatix.backupdrive.objects.BackupListMusicAlbumInfo;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.objects.BackupListMusicInfo;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MusicRestoreFragment extends Fragment {
    private static final String TAG = "MusicRestoreFragment";

    public static ExpandableListView expListViewMusic;
    public static ExpandableListAdapter listAdapterMusic;
    public static RelativeLayout mButtonDeleteMusic;

    /**
     * -1 means no artist chosen yet. Being static, the value outlives each fragment instance, and
     * the static helpers read it.
     */
    private static int backupMusicArtistPosition = -1;

    int cursor = 0;

    public MusicRestoreFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music_restore, container, false);

        expListViewMusic = (ExpandableListView) rootView.findViewById(R.id.lvExp_music_restore);

        TextView textViewMusicAlbumTitle = (TextView) rootView.findViewById(R.id.tv_music_restore_artist);
        TextView textViewMusicAlbumCount = (TextView) rootView.findViewById(R.id.tv_music_restore_album_count);

        TextView textViewMusicSongCount = (TextView) rootView.findViewById(R.id.tv_music_restore_song_count);

        mButtonDeleteMusic = (RelativeLayout) rootView.findViewById(R.id.btn_delete_backup_music);

        mButtonDeleteMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the button is tapped. By then onCreateView has set it
                // from the arguments.
                showBackupAlertDialog(getActivity(), MusicFragment.backupMusicArtists.get(backupMusicArtistPosition));
            }
        });

        try {
            // If there are no arguments, getArguments returns null and the exception is swallowed,
            // so the previous static position stays. A Bundle without the key gives 0.
            Bundle args = getArguments();
            backupMusicArtistPosition = args.getInt("BACKUP_MUSIC_ARTIST_POSITION");
        }catch (Exception error){}

        // Only logs each album and its songs, for the chosen artist.
        if(backupMusicArtistPosition >=0){
            for(int cursor = 0; cursor<MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().size() ; cursor++){
                String backupMusicAlbum = MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(cursor).getMusicAlbumTitle();
                Log.i(TAG, "Backup Music Album: "+backupMusicAlbum);
                for(int musicCursor = 0; musicCursor<MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(cursor).getMusicAlbumSongs().size(); musicCursor++){
                    String backupMusicTitle = MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(cursor).getMusicAlbumSongs().get(musicCursor).getMusicTitle();
                    String backupMusicArtist = MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(cursor).getMusicAlbumSongs().get(musicCursor).getMusicArtist();
                    Log.i(TAG, "Backup Music Title: "+backupMusicTitle);
                    Log.i(TAG, "Backup Music Artist: "+backupMusicArtist);
                }
            }
        }

        textViewMusicAlbumTitle.setText(MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbumArtist());
        // Shows the count followed by a localized suffix, such as "3 " plus the album-count text.
        textViewMusicAlbumCount.setText(MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbumCount()+" "+getActivity().getResources().getString(R.string.txt_backup_music_album_count_ext));

        textViewMusicSongCount.setText(MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbumSongCount()+" "+getActivity().getResources().getString(R.string.txt_backup_music_count_ext));

        // The adapter is built with isBackup and isSelect both false, so the list opens outside
        // selection mode.
        if(MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum()!=null){
            updateBackupDataList(getActivity(),
                    MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum(),
                    false,
                    false);
        }

        // The album list is copied into a new ArrayList, but the album objects inside it are still
        // shared with the model.
        new AsyncAdvanceFileTransfer(new ArrayList<BackupListMusicAlbumInfo>(MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum()), FileType.MUSIC, getActivity(), false).execute();

        // ExpandableListView on child click listener
        expListViewMusic.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Outside multi-select a tap changes nothing, but it is still consumed below.
                Log.i(TAG, "SELECTED Group "+groupPosition +" Child "+childPosition+" select "+GlobalValues.MUSIC_MULTI_SELECT);

                if(GlobalValues.MUSIC_MULTI_SELECT){

                    Log.i(TAG, "SELECTED ITEM NOT YET SELECTED");

                    // Flips the song's selected flag in the shared model, then redraws the visible
                    // rows so the new state can be shown.
                    if(!MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(groupPosition).getMusicAlbumSongs().get(childPosition).isFileSelected()){

                        MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(groupPosition).getMusicAlbumSongs().get(childPosition).setFileSelected(true);

                        expListViewMusic.invalidateViews();

                    }else{
                        Log.i(TAG, "SELECTED ALREADY SELECTED");

                        MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum().get(groupPosition).getMusicAlbumSongs().get(childPosition).setFileSelected(false);

                        expListViewMusic.invalidateViews();
                    }
                }
                // Returning true marks the child click as handled.
                return true;
            }
        });
        return rootView;
    }

    /**
     *  Update expandable list view with the artist's albums and songs
     */
    public static void updateBackupDataList(Activity activity, List<BackupListMusicAlbumInfo> listDataHeader, boolean isBackup, boolean isSelect){
        // Builds a new adapter on each call rather than notifying the old one. The group indicator
        // arrow is also removed.
        listAdapterMusic = new ExpandableListViewMusicAdapter(activity, listDataHeader, isBackup, isSelect);
        expListViewMusic.setGroupIndicator(null);
        expListViewMusic.setAdapter(listAdapterMusic);
    }

    /**
     *  Refresh expandable list view of the current artist
     */
    public static void updateExpandableListMusic(Activity activity, boolean isSelect){
        // Rebuilds the list for the current artist and passes isSelect through to the adapter.
        updateBackupDataList(activity, MusicFragment.backupMusicArtists.get(backupMusicArtistPosition).getMusicAlbum(), false, isSelect);
    }

    // clear selected songs
    public static void clearSelectedMusic(){
        // Clears the selected flag on every song in every album of the current artist. It does not
        // redraw the list itself.
        BackupListMusicInfo mMusicInfo = MusicFragment.backupMusicArtists.get(backupMusicArtistPosition);

        for(int cursor = 0; cursor < mMusicInfo.getMusicAlbum().size(); cursor++){
            for(int songCursor = 0 ; songCursor < mMusicInfo.getMusicAlbum().get(cursor).getMusicAlbumSongs().size(); songCursor++){
                if(mMusicInfo.getMusicAlbum().get(cursor).getMusicAlbumSongs().get(songCursor).isFileSelected()){
                    mMusicInfo.getMusicAlbum().get(cursor).getMusicAlbumSongs().get(songCursor).setFileSelected(false);
                }
            }
        }
    }

    /**
     * Albums stay in the model even when all their songs are removed. Runs on the main thread from
     * the dialog's OK button.
     */
    private void deleteSelectedSongs(BackupListMusicInfo musicInfo){
        for(int albumCursor = 0; albumCursor<musicInfo.getMusicAlbum().size() ; albumCursor++){
            for(int musicCursor = 0; musicCursor<musicInfo.getMusicAlbum().get(albumCursor).getMusicAlbumSongs().size(); musicCursor++){

                if(musicInfo.getMusicAlbum().get(albumCursor).getMusicAlbumSongs().get(musicCursor).isFileSelected()){

                    BackupListMusicBackupInfo backupMusicAlbumSong = musicInfo.getMusicAlbum().get(albumCursor).getMusicAlbumSongs().get(musicCursor);

                    // The result of delete() is not checked, so the entry is removed below whether
                    // or not the file was deleted.
                    File musicFile = new File(backupMusicAlbumSong.getMusicPath());
                    musicFile.delete();

                    // remove the deleted song and recheck the index it leaves
                    musicInfo.getMusicAlbum().get(albumCursor).getMusicAlbumSongs().remove(musicCursor);
                    // Steps back so the next song, which has shifted into this index, gets
                    // checked. With [a,b,c] and a, b selected: a is removed at 0, leaving [b,c];
                    // the index goes back to 0, b is removed, leaving [c]; c is unselected, so the
                    // loop ends.
                    musicCursor--;
                    ((ExpandableListViewMusicAdapter) listAdapterMusic).notifyDataSetChanged();
                    expListViewMusic.invalidateViews();
                }
            }
        }
        // Clear backup music artist list
        MusicFragment.mListViewBackupMusicArtists.setAdapter(null);

        // Returns the main screen to its idle state: no up button, no fragment container, and only
        // the backup toolbar button visible.
        MainActivity.showToolbarUpButton(false);
        MainActivity.fragmentContainer.setVisibility(View.GONE);

        mButtonDeleteMusic.setVisibility(View.GONE);

        MainActivity.mButtonToolbarBackup.setVisibility(View.VISIBLE);
        MainActivity.mButtonToolbarSelect.setVisibility(View.GONE);
        MainActivity.mButtonToolbarCancel.setVisibility(View.GONE);

        // Turns multi-select off so later taps no longer toggle songs.
        GlobalValues.MUSIC_MULTI_SELECT = false;
    }

    // Backup Alert Dialog Message
    private void showBackupAlertDialog(Activity mActivity, final BackupListMusicInfo musicInfo){

        // The cancel button has an empty handler and only closes the dialog. OK runs the deletion
        // for the artist captured when the button was tapped.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(mActivity.getResources().getString(R.string.txt_dialog_backup_delete_music));

        alertDialogBuilder.setNegativeButton(mActivity.getResources().getString(R.string.btn_txt_cancel),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialogBuilder.setPositiveButton(mActivity.getResources().getString(R.string.btn_txt_ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectedSongs(musicInfo);
            }
        });

        android.support.v7.app.AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }
}
