/*
 * Screen for music backups. It lists songs found under /storage/sdcard0 and shows their count and
 * total size. GlobalValues carries state across screens: MUSIC_BACKUP_VISIBLE says whether this
 * screen is up, and MUSIC_BACKUP_FINISHED with BACKUP_MUSIC_COUNT decides whether the delete
 * prompt follows. The static view fields are set in onCreateView, and the static update methods
 * write to them from other code.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.adapter.MusicListViewAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncGetMusicInDirectory;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.utils.GlobalValues;

import java.util.List;

public class MusicBackupFragment extends Fragment {
    private final static String TAG = MusicBackupFragment.class.getSimpleName();

    public static ListView listViewMusic;

    public static TextView textViewSourceMusicCount;
    public static TextView textViewSourceMusicSize;

    public static MusicListViewAdapter musicListViewAdapter;

    public MusicBackupFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GlobalValues.MUSIC_BACKUP_VISIBLE = true;

        // After a backup finishes, coming back to this screen switches to the delete prompt. It
        // passes the count stored by updateSourceMusicDetails.
        if(GlobalValues.MUSIC_BACKUP_FINISHED) {
            MainActivity.showMusicDeleteFragment(getActivity(), GlobalValues.BACKUP_MUSIC_COUNT, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with the true set in onCreateView and onResume, this tells other code whether the music backup
        // screen is showing.
        GlobalValues.MUSIC_BACKUP_VISIBLE = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_music_backup, container, false);

        GlobalValues.MUSIC_BACKUP_VISIBLE = true;

        listViewMusic = (ListView) rootView.findViewById(R.id.lv_backup_music);
        textViewSourceMusicCount = (TextView) rootView.findViewById(R.id.tv_music_backup_count);
        textViewSourceMusicSize = (TextView) rootView.findViewById(R.id.tv_music_backup_size);

        try {
            // The scan is skipped once a backup has finished, so a finished result is not replaced
            // before onResume shows the delete prompt.
            if(!GlobalValues.MUSIC_BACKUP_FINISHED) {
                AsyncGetMusicInDirectory asyncGetMusicInDirectory = new AsyncGetMusicInDirectory(getActivity(), "/storage/sdcard0");
                // Unlike DataFragment, this uses execute() rather than the thread-pool executor.
                asyncGetMusicInDirectory.execute();
            }
        } catch (Exception e) {
            listViewMusic.setAdapter(null);
        }

        return rootView;
    }

    public static void updateListViewBackupMusic(Activity activity, List<BackupListMusicBackupInfo> listMusicInfo) {
        musicListViewAdapter = new MusicListViewAdapter(activity, listMusicInfo);
        listViewMusic.setAdapter(musicListViewAdapter);
    }

    public static void updateSourceMusicDetails(Activity activity, String musicCount, String musicSize) {
        // musicCount must be a plain integer string. Otherwise parseInt throws, and neither label
        // is updated.
        GlobalValues.BACKUP_MUSIC_COUNT = Integer.parseInt(musicCount);
        textViewSourceMusicCount.setText(musicCount + " " + activity.getResources().getString(R.string.txt_backup_music_count_ext));
        textViewSourceMusicSize.setText(musicSize);
    }
}
