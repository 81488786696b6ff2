/*
 * Drives the Data tab of MainActivity under Robolectric on the DRIVE and PHONE folders from
 * AppTestSupport, and checks views, toasts, dialogs and the files left on disk. Each test writes
 * files, calls startWithList to open the app and run the count and list tasks, then clicks or
 * taps. It steps queued background work with poll().run(), runBackgroundWork or idle. The test
 * reads static state it shares with the app directly: DataFragment.expListView,
 * lastExpandedGroupPosition and the GlobalValues flags. sizes registers fixed StatFs figures
 * before each test, so the space figures and the backup space check work on known numbers.
 */
package com.brisatix.backupdrive.fragments;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisatix.backupdrive.AppTestSupport;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.backupmanager.AsyncFileCount;
import com.brisatix.backupdrive.backupmanager.AsyncGetFilesInDirectory;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Data tab: the drive's figures, the backup list, backup, cancel, restore and delete, run from
 * MainActivity. The list is started as DataFragment starts it once the drive check passes.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTabTest extends AppTestSupport {

    /**
     * Backups live in backupdrive/data on the drive, one subfolder per backup, named brand_model
     * followed by date and time numbers, as the pattern checked in the backup test shows.
     */
    private static final File BACKUPS = new File(DRIVE, "backupdrive/data");
    /**
     * The two names differ only in one date field, and NEW_BACKUP's is the later, so the list
     * shows it first.
     */
    private static final String OLD_BACKUP = "robolectric_robolectric_1_5_2026_10_00_00";
    private static final String NEW_BACKUP = "robolectric_robolectric_2_5_2026_10_00_00";

    private MainActivity activity;

    @Before
    public void sizes() {
        // A static field outlives each test in the same JVM, so it is reset here to let group
        // expansion start from the same state every time.
        DataFragment.lastExpandedGroupPosition = 0;
        // drive: 10000 blocks of 4096 bytes, 6000 free; phone: 100 blocks used
        ShadowStatFs.registerStats(DRIVE, 10000, 6000, 6000);
        // The refusal test shows that backup compares the phone's used space with the drive's free
        // space. Here that is 100 x 4096 = 409,600 bytes used against 6000 x 4096 = 24,576,000
        // bytes free, so backup is allowed.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 900, 900);
    }

    @Test
    public void listShowsThisBrandsBackupsNewestFirstWithTheDrivesFigures() throws Exception {
        writeFile(new File(BACKUPS, OLD_BACKUP + "/DCIM/a.jpg"), 100);
        writeFile(new File(BACKUPS, NEW_BACKUP + "/Music/b.mp3"), 200);
        // The otherbrand folder sits in the same place but lacks the robolectric_robolectric
        // prefix, so it is not listed and the group count below is 2, not 3.
        writeFile(new File(BACKUPS, "otherbrand_phone_1_5_2026_10_00_00/c.txt"), 300);
        startWithList();

        ExpandableListView list = DataFragment.expListView;
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Row 0 is NEW_BACKUP. Its title is the brand and model part of the folder name with the
        // underscore turned into a space, and its size is that of its single 200-byte file.
        assertEquals("robolectric robolectric", rowText(0, R.id.tv_backup_data_id));
        assertEquals("200 B", rowText(0, R.id.tv_backup_data_size));
        assertEquals("100 B", rowText(1, R.id.tv_backup_data_size));
        assertFalse(rowText(0, R.id.tv_backup_data_date).isEmpty());

        // Used space is total minus free: 4000 blocks x 4096 = 16,384,000 bytes, shown in decimal
        // megabytes as 16.38 MB. Free space is 6000 x 4096 = 24,576,000 bytes, shown as 24.58 MB.
        // The bar reads 4000 / 10000 = 40.
        assertEquals("16.38 MB used", text(R.id.tv_storage_consumed));
        assertEquals("24.58 MB free", text(R.id.tv_storage_total));
        assertEquals(40, ((ProgressBar) activity.findViewById(R.id.pb_storage_graph)).getProgress());

        // tapGroup converts the group index to its flat row on each call, so group 1 is hit
        // correctly even while group 0 is open above it. Opening group 1 closes group 0, leaving
        // at most one group open.
        tapGroup(0);
        tapGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));

        // While a data backup runs, a tap on a group leaves it closed.
        GlobalValues.DATA_BACKUP_IN_PROGRESS = true;
        tapGroup(0);
        assertFalse(list.isGroupExpanded(0));

        // the drive pulled out: a refresh, as a finished transfer makes, empties the list
        deleteTree(DRIVE);
        // With the drive folder gone, the refresh finds no backups and rebuilds the adapter with
        // no groups.
        DataFragment.updateBackupDataList(activity);
        assertEquals(0, DataFragment.expListView.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void backupCopiesThePhoneIntoANewBackupWithProgress() throws Exception {
        writeFile(new File(PHONE, "DCIM/Camera/a.jpg"), 100);
        writeFile(new File(PHONE, "Download/b.txt"), 50);
        writeFile(new File(PHONE, "notes.txt"), 10);
        startWithList();
        DonutProgress donut = (DonutProgress) activity.findViewById(R.id.donut_progress_data_backup);

        // The click hides the backup button and shows the donut at once, before any copy has run.
        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        assertEquals(View.VISIBLE, donut.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_toolbar_backup).getVisibility());

        // Runs the first queued task, the copy, directly. The donut is already at 100 after it,
        // while the toast, the restored button and the refreshed list show only after idle.
        backgroundWork.poll().run();
        assertEquals(100, donut.getProgress());
        idle();

        File[] backups = BACKUPS.listFiles();
        assertEquals(1, backups.length);
        // The new backup's name is robolectric_robolectric followed by two numbers, a four-digit
        // year and three two-digit time fields.
        assertTrue(backups[0].getName(), backups[0].getName()
                .matches("robolectric_robolectric_\\d+_\\d+_\\d{4}_\\d\\d_\\d\\d_\\d\\d"));
        assertEquals(100, new File(backups[0], "DCIM/Camera/a.jpg").length());
        assertEquals(50, new File(backups[0], "Download/b.txt").length());
        assertEquals(10, new File(backups[0], "notes.txt").length());
        // The source stays on the phone: a backup copies files, it does not move them.
        assertEquals(100, new File(PHONE, "DCIM/Camera/a.jpg").length());

        assertEquals("DATA backup successful", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_toolbar_backup).getVisibility());
        assertEquals(View.GONE, donut.getVisibility());
        assertEquals(1, DataFragment.expListView.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void tappingTheStopOverTheDonutCancelsTheBackupAndRemovesIt() throws Exception {
        writeFile(new File(PHONE, "DCIM/a.jpg"), 100);
        startWithList();

        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        // idle alone does not run the copy, yet the backup folder already exists, so the cancel
        // has something to remove.
        idle();
        assertEquals(1, BACKUPS.listFiles().length);

        View stop = activity.findViewById(R.id.btn_progress_data_backup_stop);
        // The stop control is reached by a touch at the centre of its parent rather than by a
        // click on the stop view itself.
        tapCentre((ViewGroup) stop.getParent());
        // Draining the work after the cancel removes the half-made backup folder and hides the
        // stop control again.
        runBackgroundWork();

        assertEquals(0, BACKUPS.listFiles().length);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_toolbar_backup).getVisibility());
        assertEquals(View.GONE, stop.getVisibility());
    }

    @Test
    public void restoreCopiesTheBackupBackCountingFilesInSubfolders() throws Exception {
        // only folders at the top of the backup: its files are all in subfolders
        writeFile(new File(BACKUPS, OLD_BACKUP + "/DCIM/Camera/a.jpg"), 100);
        writeFile(new File(BACKUPS, OLD_BACKUP + "/DCIM/b.jpg"), 20);
        writeFile(new File(BACKUPS, OLD_BACKUP + "/Music/c.mp3"), 30);
        startWithList();

        tapGroup(0);
        // With group 0 open, flat row 1 is its child row, which holds the restore button.
        DataFragment.expListView.getChildAt(1).findViewById(R.id.btn_list_restore).performClick();
        // The restore task runs directly, so the donut in group row 0 is shown and full before
        // idle delivers the toast.
        backgroundWork.poll().run();
        DonutProgress donut = (DonutProgress) DataFragment.expListView.getChildAt(0)
                .findViewById(R.id.donut_progress_data_restore);
        assertEquals(View.VISIBLE, donut.getVisibility());
        assertEquals(100, donut.getProgress());
        idle();

        // The backup's relative paths are rebuilt under external storage, including files in
        // nested subfolders.
        File external = Environment.getExternalStorageDirectory();
        assertEquals(100, new File(external, "DCIM/Camera/a.jpg").length());
        assertEquals(20, new File(external, "DCIM/b.jpg").length());
        assertEquals(30, new File(external, "Music/c.mp3").length());
        assertEquals("DATA restore successful", ShadowToast.getTextOfLatestToast());
        // The in-progress flag is cleared once the restore finishes.
        assertFalse(GlobalValues.DATA_RESTORE_IN_PROGRESS);
    }

    @Test
    public void deleteAsksFirstThenRemovesTheBackup() throws Exception {
        writeFile(new File(BACKUPS, OLD_BACKUP + "/DCIM/a.jpg"), 100);
        writeFile(new File(BACKUPS, NEW_BACKUP + "/DCIM/a.jpg"), 100);
        startWithList();
        // Group 0 is NEW_BACKUP, the newest, so the delete button in its child row targets that
        // backup.
        tapGroup(0);
        View delete = DataFragment.expListView.getChildAt(1).findViewById(R.id.btn_list_delete);

        delete.performClick();
        assertEquals(activity.getString(R.string.txt_dialog_backup_delete), latestDialogMessage());
        // The negative button cancels: even after the queued work runs, both backups remain.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        runBackgroundWork();
        assertEquals(2, BACKUPS.listFiles().length);

        delete.performClick();
        // OK deletes only the backup of the opened group. The other backup's file is untouched and
        // the list drops to one group.
        clickLatestDialogOk();
        runBackgroundWork();
        assertFalse(new File(BACKUPS, NEW_BACKUP).exists());
        assertTrue(new File(BACKUPS, OLD_BACKUP + "/DCIM/a.jpg").exists());
        assertEquals(1, DataFragment.expListView.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void backupIsRefusedWhenThePhonesUsedSpaceIsNotBelowTheDrivesFreeSpace() throws Exception {
        // Drive free space is 1000 x 4096 = 4,096,000 bytes, and phone used space is all 1000
        // blocks, also 4,096,000 bytes. Equal is not below, so the backup is refused.
        ShadowStatFs.registerStats(DRIVE, 10000, 1000, 1000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 0, 0);
        writeFile(new File(PHONE, "notes.txt"), 10);
        startWithList();

        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        runBackgroundWork();

        assertEquals(activity.getString(R.string.txt_dialog_insufficient_storage), latestDialogMessage());
        // When the backup is refused, not even the data folder is created.
        assertFalse(BACKUPS.exists());
    }

    @Test
    public void withTwoBackupsOfThisModelOkDeletesTheOlderThenBacksUp() throws Exception {
        writeFile(new File(PHONE, "notes.txt"), 10);
        writeFile(new File(BACKUPS, NEW_BACKUP + "/a.txt"), 10);
        writeFile(new File(BACKUPS, OLD_BACKUP + "/a.txt"), 10);
        writeFile(new File(BACKUPS, "otherbrand_phone_1_5_2026_10_00_00/a.txt"), 10);
        // Modification times, not the dates in the names, decide which backup is older. Here they
        // agree: NEW_BACKUP has the larger time.
        new File(BACKUPS, NEW_BACKUP).setLastModified(2000000000000L);
        new File(BACKUPS, OLD_BACKUP).setLastModified(1000000000000L);
        startWithList();

        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        // Two existing backups of this brand and model bring up the prompt; the otherbrand folder
        // does not count towards the two.
        assertEquals(activity.getString(R.string.txt_dialog_backup_two_exists), latestDialogMessage());
        // Declining leaves all three folders in place and starts no backup.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        runBackgroundWork();
        assertEquals(3, BACKUPS.listFiles().length);

        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        // Confirming deletes the older backup by modification time and then backs up. The count
        // stays at 3: NEW_BACKUP, the otherbrand folder and the fresh backup.
        clickLatestDialogOk();
        runBackgroundWork();

        assertFalse(new File(BACKUPS, OLD_BACKUP).exists());
        assertTrue(new File(BACKUPS, NEW_BACKUP).exists());
        assertTrue(new File(BACKUPS, "otherbrand_phone_1_5_2026_10_00_00").exists());
        assertEquals(3, BACKUPS.listFiles().length);
        assertEquals("DATA backup successful", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the app and fills the Data tab as DataFragment does once the drive is accepted. */
    private void startWithList() {
        activity = startApp();
        // Counts the phone's files and reads the drive figures before the backup list. The list
        // task is started only when the backups folder exists. runBackgroundWork then runs the
        // queued tasks, so the tab is filled before the test taps.
        new AsyncFileCount(activity, PHONE.getPath(), 0).execute();
        DataFragment.updateBackupDataInfo(activity);
        if (BACKUPS.exists()) {
            new AsyncGetFilesInDirectory(activity, 0).execute();
        }
        runBackgroundWork();
    }

    private void tapGroup(int groupPosition) {
        ExpandableListView list = DataFragment.expListView;
        // A packed group position is converted to a flat row because a group's row index shifts
        // when an earlier group is open.
        tapRow(list, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(groupPosition)));
    }

    private String rowText(int row, int viewId) {
        // getChildAt counts visible rows, so the child rows of an open group take indexes too.
        return ((TextView) DataFragment.expListView.getChildAt(row).findViewById(viewId)).getText().toString();
    }

    private static void tapCentre(ViewGroup parent) {
        long now = SystemClock.uptimeMillis();
        float x = parent.getWidth() / 2f;
        float y = parent.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart make a tap. Dispatching them to the
        // parent lets it route the touch to the child under the centre, and idle then runs the
        // resulting click handling.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
