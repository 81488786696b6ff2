/*
 * Prompt shown after a music backup that offers to delete the source songs. It reads the song
 * count from the fragment arguments, clears MUSIC_BACKUP_FINISHED so the backup screen does not
 * show this prompt again on resume, and either hands back to MainActivity or starts an
 * AsyncBackupDelete on /storage/sdcard0 for music.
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

public class MusicDeleteFragment extends Fragment {
    private final static String TAG = MusicDeleteFragment.class.getSimpleName();

    public MusicDeleteFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_music_delete, container, false);

        // The caller must supply arguments. A missing "BACKUP_MUSIC_COUNT" key reads as 0.
        int backupMusicCount = this.getArguments().getInt("BACKUP_MUSIC_COUNT");
        GlobalValues.MUSIC_BACKUP_FINISHED = false;

        TextView mTextViewMusicDeleteCount = (TextView) rootView.findViewById(R.id.tv_backup_music_delete_count);
        mTextViewMusicDeleteCount.setText(backupMusicCount + " " + getResources().getString(R.string.txt_backup_music_delete_count));

        Button mButtonMusicKeep = (Button) rootView.findViewById(R.id.btn_music_keep);
        mButtonMusicKeep.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Calls showMusicDeleteFragment with count 0 and false, where
                // MusicBackupFragment's call passes true.
                MainActivity.showMusicDeleteFragment(getActivity(), 0, false);
            }
        });

        Button mButtonMusicDelete = (Button) rootView.findViewById(R.id.btn_music_delete);
        mButtonMusicDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sourcePath = "/storage/sdcard0";
                // The delete runs on the same source root that MusicBackupFragment scans.
                AsyncBackupDelete asyncBackupDelete = new AsyncBackupDelete(getActivity(), sourcePath, FileType.MUSIC, true, false);
                asyncBackupDelete.execute();
            }
        });

        return rootView;
    }
}
