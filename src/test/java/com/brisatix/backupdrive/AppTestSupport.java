package com.brisatix.backupdrive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.utils.GlobalValues;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Queue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared ground for the screen tests: the phone's storage and the drive as real folders under
 * /storage (removed afterwards), and the app's AsyncTasks held in a queue that the test runs on
 * the main thread, so a test can act between a task's start and its work.
 */
public abstract class AppTestSupport {

    protected static final File PHONE = new File("/storage/sdcard0");
    protected static final File DRIVE = new File("/storage/usbotg");

    protected final Queue<Runnable> backgroundWork = new ArrayDeque<>();
    protected ActivityController<MainActivity> app;

    @Before
    public void holdBackgroundWork() {
        deleteTree(PHONE);
        deleteTree(DRIVE);
        ShadowPausedAsyncTask.overrideExecutor(backgroundWork::add);
        // the app keeps its state in statics, which outlive one test in Robolectric's sandbox
        GlobalValues.DATA_BACKUP_IN_PROGRESS = false;
        GlobalValues.DATA_RESTORE_IN_PROGRESS = false;
        GlobalValues.TOTAL_SOURCE_FILE_COUNT = 0;
        GlobalValues.PHOTO_BACKUP_FINISHED = false;
        GlobalValues.PHOTO_MULTI_SELECT = false;
        GlobalValues.MUSIC_BACKUP_FINISHED = false;
        GlobalValues.MUSIC_MULTI_SELECT = false;
    }

    @After
    public void removeStorage() {
        deleteTree(PHONE);
        deleteTree(DRIVE);
    }

    protected MainActivity startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return app.get();
    }

    /** Runs the queued background work, and what it starts, with the main looper between. */
    protected void runBackgroundWork() {
        idle();
        while (!backgroundWork.isEmpty()) {
            backgroundWork.poll().run();
            idle();
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Switches the pager to a tab by tapping the tab, as a person does. */
    protected static void tapTab(MainActivity activity, int position) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    /** Taps a row of a list or grid at its position among the adapter's items. */
    protected static void tapRow(AbsListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /** Taps a filter row of a tab and runs the scan it starts. */
    protected void chooseFilter(int filterRowId) {
        app.get().findViewById(filterRowId).performClick();
        runBackgroundWork();
    }

    protected String text(int viewId) {
        return ((TextView) app.get().findViewById(viewId)).getText().toString();
    }

    protected static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickLatestDialog(int whichButton) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(whichButton).performClick();
        idle();
    }

    protected static void clickLatestDialogOk() {
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
    }

    protected static File writeFile(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    protected static int countFiles(File folder) {
        int count = 0;
        for (File file : folder.listFiles()) {
            count += file.isDirectory() ? countFiles(file) : 1;
        }
        return count;
    }

    protected static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
