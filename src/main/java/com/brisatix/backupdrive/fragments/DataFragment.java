/*
 * Screen for data backups. It shows USB OTG storage usage and an expandable list of backed-up
 * data. Views and adapters sit in static fields, so background tasks can call the static update
 * methods, and those work only after onCreateView has assigned the fields. On creation, background
 * work starts only when the OTG drive has the encrypted data file and passes the KataGuard check.
 * One task counts files on internal storage, and another lists backups when the backup folder
 * exists and has free space.
 */
package com.brisatix.backupdrive.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.adapter.ExpandableListViewAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncFileCount;
import com.brisatix.backupdrive.backupmanager.AsyncGetFilesInDirectory;
import com.brisatix.backupdrive.backupmanager.BackupFileManager;
import com.brisatix.backupdrive.objects.BackupListDataInfo;
import com.brisatix.backupdrive.security.KataGuard;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DataFragment extends Fragment {
    private final static String TAG = DataFragment.class.getSimpleName();

    public static TextView mTextViewStorageConsumed;
    public static TextView mTextViewStorageAvailable;
    public static ProgressBar pbStorageGraph;

    public static ExpandableListView expListView;
    public static HashMap<String, List<String>> listDataChild;
    public static ExpandableListAdapter listAdapter;

    /**
     * Static, so the open group is remembered when the fragment is recreated. It starts at 0,
     * which assumes group 0 is the one shown open.
     */
    public static int lastExpandedGroupPosition = 0;

    public DataFragment() {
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
        LinearLayout rLayout = (LinearLayout) inflater.inflate(R.layout.fragment_data, container, false);

        pbStorageGraph = (ProgressBar) rLayout.findViewById(R.id.pb_storage_graph);
        mTextViewStorageConsumed = (TextView) rLayout.findViewById(R.id.tv_storage_consumed);
        mTextViewStorageAvailable = (TextView) rLayout.findViewById(R.id.tv_storage_total);
        expListView = (ExpandableListView) rLayout.findViewById(R.id.lvExp);

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups cannot be opened or closed while a
                // data restore or backup is running.
                if(GlobalValues.DATA_RESTORE_IN_PROGRESS || GlobalValues.DATA_BACKUP_IN_PROGRESS) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                Log.i(TAG, "Expandable clicked: " + groupPosition + " last clicked " + lastExpandedGroupPosition);
                // Keeps one group open at a time. Opening group 3 while 1 is open collapses 1 and
                // records 3.
                if (groupPosition != lastExpandedGroupPosition) {
                    expListView.collapseGroup(lastExpandedGroupPosition);
                    lastExpandedGroupPosition = groupPosition;
                }
            }
        });

        String STORAGE_PATH = "/storage/usbotg";
        File internalStorage = new File("/storage/sdcard0");
        String BACKUP_PATH = STORAGE_PATH + "/backupdrive/data";
        boolean isExists = new File(STORAGE_PATH + "/encryptedData.dat").exists();
        // If either condition fails, nothing is loaded, and the bar and labels keep their layout
        // values.
        if(isExists && KataGuard.isUsbOtgValid(getActivity())) {
            try {
                AsyncFileCount asyncFileCount = new AsyncFileCount(getActivity(), internalStorage.getAbsolutePath(), FileType.DATA);
                asyncFileCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // This runs synchronously, on the UI thread, before the listing task starts.
                updateBackupDataInfo(getActivity());

                // The listing task starts only if the backup folder exists and
                // getAvailablePathSizeLong reports more than 0.
                if (new File(BACKUP_PATH).exists() && StorageMonitor.getAvailablePathSizeLong(BACKUP_PATH) > 0) {
                    AsyncGetFilesInDirectory asyncGetFilesInDirectory = new AsyncGetFilesInDirectory(getActivity(), FileType.DATA);
                    asyncGetFilesInDirectory.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } catch (Exception e) {
                // Any failure while starting the work clears the list by setting a null adapter.
                expListView.setAdapter((ExpandableListViewAdapter) null);
            }
        }

        return rLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sorts the caller's list in place by file path, case-insensitive and descending, so "b/x"
     * comes before "A/y". A new adapter then replaces the old one.
     */
    public static void updateBackupDataList(Activity activity, List<BackupListDataInfo> listDataHeader) {
        /*
         * preparing list data header
         */
        Collections.sort(listDataHeader, new Comparator<BackupListDataInfo>() {
            public int compare(BackupListDataInfo backupData1, BackupListDataInfo backupData2) {
                return backupData2.getFilePath().compareToIgnoreCase(backupData1.getFilePath());
            }
        });

        listAdapter = new ExpandableListViewAdapter(activity, listDataHeader, listDataChild);
        // Removes the default expand arrow.
        expListView.setGroupIndicator(null);
        expListView.setAdapter(listAdapter);
    }

    public static void updateBackupDataList(Activity activity) {
        /*
         * preparing list data header
         */
        List<BackupListDataInfo> listDataHeader = BackupFileManager.getFilesInDirectory(activity, FileType.DATA);

        Collections.sort(listDataHeader, new Comparator<BackupListDataInfo>() {
            public int compare(BackupListDataInfo backupData1, BackupListDataInfo backupData2) {
                return backupData2.getFilePath().compareToIgnoreCase(backupData1.getFilePath());
            }
        });

        listAdapter = new ExpandableListViewAdapter(activity, listDataHeader, listDataChild);
        expListView.setGroupIndicator(null);
        expListView.setAdapter(listAdapter);
    }

    /**
     * Used space is total minus available. For example, 32 GB total and 8 GB free shows 24 GB used
     * and 8 GB free. The bar gets the percentage from getConsumedStoragePercentage.
     */
    public static void updateBackupDataInfo(Activity activity) {
        /*
         * Update storage information
         */
        pbStorageGraph.setProgress(StorageMonitor.getConsumedStoragePercentage(StorageMonitor.getTotalUSBOTGSizeLong(activity), StorageMonitor.getAvailableUSBOTGSizeLong()));
        mTextViewStorageConsumed.setText(StorageMonitor.formatSizeToDecimal(StorageMonitor.getTotalUSBOTGSizeLong(activity) - StorageMonitor.getAvailableUSBOTGSizeLong()) + " " + activity.getResources().getString(R.string.txt_storage_used));
        mTextViewStorageAvailable.setText(StorageMonitor.formatSizeToDecimal(StorageMonitor.getAvailableUSBOTGSizeLong()) + " " + activity.getResources().getString(R.string.txt_storage_free));
    }
}
