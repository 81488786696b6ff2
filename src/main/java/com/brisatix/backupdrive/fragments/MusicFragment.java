/*
 * Shows the backed-up music grouped by artist. Each of two rows clears the current artist list and
 * starts an AsyncGetFilesInDirectory scan of the fixed music backup path, with a request code for
 * either every song or the last import. updateBackupMusicArtistList sorts a given artist list,
 * keeps a copy in the static backupMusicArtists and binds it to the static list view. Tapping an
 * artist opens the restore screen with that row's position, which MusicRestoreFragment uses as an
 * index into backupMusicArtists. The static view must come from onCreateView before any update
 * call.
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
import com.brisatix.backupdrive.adapter.MusicArtistListViewAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncGetFilesInDirectory;
import com.brisatix.backupdrive.objects.BackupListMusicInfo;
import com.brisatix.backupdrive.utils.FileType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MusicFragment extends Fragment {
    private static final String TAG = "MusicFragment";

    /**
     * Request codes passed to the scanner task to choose between listing all songs and only the
     * last import.
     */
    private static final int MUSIC_ALL_SONGS = 100;
    private static final int MUSIC_LAST_IMPORT = 200;

    /**
     * Static so the static update method can reach it. It holds the view from the latest
     * onCreateView and stays null before that.
     */
    public static ListView mListViewBackupMusicArtists;

    /**
     * Sorted copy whose indexes match the list view rows. MusicRestoreFragment reads artists from
     * it by row position.
     */
    public static List<BackupListMusicInfo> backupMusicArtists;

    public MusicFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_music, container, false);

        mListViewBackupMusicArtists = (ListView) rootView.findViewById(R.id.lv_backup_music);
        RelativeLayout mDisplayBackupMusicAll = (RelativeLayout) rootView.findViewById(R.id.rlayout_backup_music_all);
        RelativeLayout mDisplayBackupMusicLastImport = (RelativeLayout) rootView.findViewById(R.id.rlayout_backup_music_last_import);

        mDisplayBackupMusicAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the first update; clearing drops stale artists before the new scan
                // runs.
                if(backupMusicArtists!=null) {
                    backupMusicArtists.clear();
                }
                new AsyncGetFilesInDirectory(FileType.MUSIC, "/storage/usbotg/backupdrive/music", MUSIC_ALL_SONGS, getActivity()).execute();
            }
        });

        mDisplayBackupMusicLastImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backupMusicArtists!=null) {
                    backupMusicArtists.clear();
                }
                new AsyncGetFilesInDirectory(FileType.MUSIC, "/storage/usbotg/backupdrive/music", MUSIC_LAST_IMPORT, getActivity()).execute();
            }
        });

        mListViewBackupMusicArtists.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the artist's index in backupMusicArtists, because both
                // come from the same sorted order.
                MainActivity.showMusicRestoreFragment(getActivity(), position, true);
            }
        });
        return rootView;
    }

    /**
     *  Update music fragment list view with list of artists
     */
    public static void updateBackupMusicArtistList(Activity activity, List<BackupListMusicInfo> listDataHeader){

        // Sorts the caller's list in place by album artist, ignoring case, so "abba" comes before
        // "Beatles".
        Collections.sort(listDataHeader, new Comparator<BackupListMusicInfo>(){
            @Override
            public int compare(BackupListMusicInfo Backup_Music_Artist_1, BackupListMusicInfo Backup_Music_Artist_2){
                return Backup_Music_Artist_1.getMusicAlbumArtist().compareToIgnoreCase(Backup_Music_Artist_2.getMusicAlbumArtist());
            }
        });

        // Copied after sorting so indexes match the adapter. A later clear() empties only this
        // copy, not the adapter's list.
        backupMusicArtists = new ArrayList<BackupListMusicInfo>(listDataHeader);

        MusicArtistListViewAdapter mListAdapter = new MusicArtistListViewAdapter(activity, listDataHeader);
        // Needs onCreateView to have run first, or the static list view is still null.
        mListViewBackupMusicArtists.setAdapter(mListAdapter);
    }
}
