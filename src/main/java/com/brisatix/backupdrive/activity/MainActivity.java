/*
 * Hosts a three-page pager (Data, Photo, Music) under one toolbar whose Backup, Select, Cancel and
 * Up buttons act on the current page. The toolbar buttons, progress donut, stop button and overlay
 * container are static fields, so fragments can show or hide them through the static helpers here;
 * onCreate must have run before any helper is called, because they dereference those fields. A
 * Data backup compares free USB OTG space with used phone storage, may first offer to delete the
 * older of two backups for this device model, and then starts a file transfer into a timestamped
 * folder. Photo and music screens are pushed into a FrameLayout that covers the pager. Flags in
 * GlobalValues (DATA_BACKUP_IN_PROGRESS, PHOTO_MULTI_SELECT, MUSIC_MULTI_SELECT) carry mode state
 * between this activity and the fragments.
 */
package com.brisatix.backupdrive.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.adapter.ViewPagerAdapter;
import com.brisatix.backupdrive.backupmanager.AsyncAdvanceFileTransfer;
import com.brisatix.backupdrive.backupmanager.AsyncBackupDelete;
import com.brisatix.backupdrive.backupmanager.BackupDateManager;
import com.brisatix.backupdrive.backupmanager.BackupFileManager;
import com.brisatix.backupdrive.fragments.DataFragment;
import com.brisatix.backupdrive.fragments.MusicBackupFragment;
import com.brisatix.backupdrive.fragments.MusicDeleteFragment;
import com.brisatix.backupdrive.fragments.MusicRestoreFragment;
import com.brisatix.backupdrive.fragments.PhotoBackupFragment;
import com.brisatix.backupdrive.fragments.PhotoDeleteFragment;
import com.brisatix.backupdrive.fragments.PhotoRestoreFragment;
import com.brisatix.backupdrive.objects.BackupListDataInfo;
import com.brisatix.backupdrive.security.KataGuard;
import com.brisatix.backupdrive.utils.FileType;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;
import com.brisatix.backupdrive.widget.SlidingTabLayout;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private static String TAG = MainActivity.class.getSimpleName();

    /**
     * Folder of the current data backup, built by backupData from the backup root, device brand
     * and model, and the current date-time.
     */
    private static String destination;

    /**
     * Task started by the latest backupData call; the donut click cancels it, and it stays null
     * until a data backup has been started.
     */
    private static AsyncAdvanceFileTransfer runningFileTransfer;
    // Declaring Your View and Variables
    private TextView mToolbarTitle;
    /**
     * Static so other classes can switch their visibility; each onCreate points them at the newest
     * activity's views.
     */
    public static TextView mButtonToolbarBackup,
            mButtonToolbarSelect, mButtonToolbarCancel;
    public static ImageView mButtonToolbarUp;

    public static Button mButtonProgressDataBackupStop;

    private ViewPagerAdapter adapter;

    /**
     * Indexed by pager.getCurrentItem(), so position 1 shows "Photo"; the order matches the DATA,
     * PHOTO and MUSIC indices below.
     */
    private CharSequence Titles[] = {"Data", "Photo", "Music"};

    /**
     * Page indices compared with pager.getCurrentItem() in every page-dependent branch of onClick.
     */
    private final int DATA = 0;
    private final int PHOTO = 1;
    private final int MUSIC = 2;

    /**
     * Static because the static backupData reads the current page from it.
     */
    private static ViewPager pager;
    private SlidingTabLayout tabs;

    public static DonutProgress progressDonutDataBackup;

    /**
     * Overlay frame on top of the pager: made visible while a pushed fragment fills it, set to
     * GONE to uncover the pager again.
     */
    public static FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_main);

        KataGuard.update(this);

        /** Initialize all Views - Start*/
        fragmentContainer = ((FrameLayout) findViewById(R.id.container));

        mButtonProgressDataBackupStop = (Button) findViewById(R.id.btn_progress_data_backup_stop);

        // Init Views
        progressDonutDataBackup = (DonutProgress) findViewById(R.id.donut_progress_data_backup);
        // Clicking the donut cancels the running data transfer (see the donut case in onClick).
        progressDonutDataBackup.setOnClickListener(this);

        /** Initialize all Views - End*/

        // Init Toolbar Title
        mToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);

        // Init Toolbar Backup, Select & Cancel Button and set Listener
        mButtonToolbarBackup = (TextView) findViewById(R.id.btn_toolbar_backup);
        mButtonToolbarSelect = (TextView) findViewById(R.id.btn_toolbar_select);
        mButtonToolbarCancel = (TextView) findViewById(R.id.btn_toolbar_cancel);
        mButtonToolbarBackup.setOnClickListener(this);
        mButtonToolbarSelect.setOnClickListener(this);
        mButtonToolbarCancel.setOnClickListener(this);

        //Init Toolbar Up Button
        mButtonToolbarUp = (ImageView) findViewById(R.id.btn_toolbar_up);
        mButtonToolbarUp.setOnClickListener(this);

        //Assign the Adapter to ViewPager
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // With only three pages, any limit of 2 or more keeps every page fragment alive, so the
        // pages are not rebuilt on swipes.
        pager.setOffscreenPageLimit(3);

        // Assign the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs);
        tabs.setDistributeEvenly(true);

        // Returns the same colour for every position, so all tabs share one indicator colour.
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {

                return getResources().getColor(R.color.tabsScrollColor);

            }
        });

        // Sets the title for the first page, because the listener below only fires when the page
        // changes.
        changeToolbarTitle(pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                changeToolbarTitle(pager);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Do nothing
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the action bar shows no menu items from here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        else if(id == R.id.action_search) {
            Toast.makeText(getApplicationContext(), "Search action is selected!", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including a return from another app, not only on first start.
        KataGuard.checkUsbOtg(this);

    }

    @Override
    public void onClick(View v) {

        // Dispatches first on the clicked view, then on the current page, because each toolbar
        // button means something different per page.
        switch(v.getId()) {

            // Main Toolbar Up Button
            case R.id.btn_toolbar_up:
                // The Data page has no Up behaviour and falls to default.
                switch (pager.getCurrentItem()){

                    // Resets the toolbar and leaves photo multi-select, then closes whichever
                    // photo screen is visible.
                    case PHOTO: {

                        // Hide Toolbar Up Button
                        showToolbarUpButton(false);

                        // Hide the Delete Photos Button if it exists
                        if((PhotoRestoreFragment.mButtonDeletePhotos != null))
                            PhotoRestoreFragment.mButtonDeletePhotos.setVisibility(View.GONE);

                        //Show Toolbar Backup Button
                        if(!GlobalValues.DATA_BACKUP_IN_PROGRESS)
                            mButtonToolbarBackup.setVisibility(View.VISIBLE);

                        // Hide Toolbar Select Button
                        mButtonToolbarSelect.setVisibility(View.GONE);

                        // Deactivate Multi Select Cancel
                        mButtonToolbarCancel.setVisibility(View.GONE);

                        // Disable Multi Photo Select
                        GlobalValues.PHOTO_MULTI_SELECT = false;

                        // The two lookups use different managers because PHOTO_BACKUP is added
                        // through the support manager and PHOTO_RESTORE through the framework
                        // manager; searching the other manager would return null.
                        PhotoBackupFragment photoBackupFragment = (PhotoBackupFragment) getSupportFragmentManager().findFragmentByTag("PHOTO_BACKUP");
                        PhotoRestoreFragment photoRestoreFragment = (PhotoRestoreFragment) MainActivity.this.getFragmentManager().findFragmentByTag("PHOTO_RESTORE");

                        // Only the container is hidden here; the backup transaction stays on the
                        // back stack.
                        if((photoBackupFragment != null) && (photoBackupFragment.isVisible()))
                        {
                            // Hide Toolbar Up Button
                            showToolbarUpButton(false);

                            // Clearing the adapter empties the photo grid before the container is
                            // hidden.
                            PhotoBackupFragment.gridViewPhoto.setAdapter(null);
                            fragmentContainer.setVisibility(View.GONE);
                        }

                        else if ((photoRestoreFragment) != null && (photoRestoreFragment.isVisible())) {

                            // Hide Photo Restore Fragment
                            showPhotoRestoreFragment(MainActivity.this, 0, false);

                        }

                        // Clear the PhotoRestore selected photos array
                        PhotoRestoreFragment.clearSelectedPhotos();

                        break;
                    }

                    // Unlike the photo branch, Backup is re-shown only in the backup sub-case; in
                    // the restore sub-case showMusicRestoreFragment(false) shows it
                    // unconditionally.
                    case MUSIC: {

                        //Check which Music fragment is running
                        MusicBackupFragment musicBackupFragment = (MusicBackupFragment) getSupportFragmentManager().findFragmentByTag("MUSIC_BACKUP");
                        MusicRestoreFragment musicRestoreFragment = (MusicRestoreFragment) MainActivity.this.getFragmentManager().findFragmentByTag("MUSIC_RESTORE");

                        // Hide Toolbar Select then Cancel Button
                        mButtonToolbarSelect.setVisibility(View.GONE);

                        mButtonToolbarCancel.setVisibility(View.GONE);

                        // Disable Multi Music Select
                        GlobalValues.MUSIC_MULTI_SELECT = false;

                        if((musicBackupFragment != null) && (musicBackupFragment.isVisible()))
                        {
                            showToolbarUpButton(false);

                            //Show Toolbar Backup Button
                            if(!GlobalValues.DATA_BACKUP_IN_PROGRESS)
                                mButtonToolbarBackup.setVisibility(View.VISIBLE);

                            fragmentContainer.setVisibility(View.GONE);
                        }

                        else if ((musicRestoreFragment) != null && musicRestoreFragment.isVisible()) {
                            // Hide Music Restore Fragment
                            showMusicRestoreFragment(MainActivity.this, 0, false);

                            // Clear the MusicRestore selected songs
                            MusicRestoreFragment.clearSelectedMusic();
                        }

                        break;
                    }

                    default: break;
                }

                break;

            // Activate Main Toolbar Backup Button
            case R.id.btn_toolbar_backup: {
                // Backup opens a picker on the Photo and Music pages, but on the Data page it
                // starts a full data backup.
                switch (pager.getCurrentItem()) {
                    case DATA: {

                        boolean notEnoughStorage = false;

                        // Both operands come from StorageMonitor in the same unit. For example,
                        // phone total 32 and available 12 give 20 used; with 16 free on the OTG
                        // drive, 20 >= 16 marks storage as insufficient. Equal values also count
                        // as insufficient.
                        long usbOtgAvailable = StorageMonitor.getAvailableUSBOTGSizeLong();
                        long phoneTotal = StorageMonitor.getTotalExternalMemorySizeLong();
                        long phoneAvailable = StorageMonitor.getAvailableExternalMemorySizeLong();
                        long usedPhone = phoneTotal - phoneAvailable;

                        if(usedPhone >= usbOtgAvailable)
                            notEnoughStorage = true;

                        // If insufficient storage was detected, show AlertDialog
                        if(notEnoughStorage) {

                            KataGuard.showAlertDialog(this, getResources().getString(R.string.txt_dialog_insufficient_storage));

                        } else {


                            // Collapses the expanded group in the data list; a
                            // NullPointerException, for example when that list or group is not set
                            // yet, is ignored so the backup still goes ahead.
                            try {
                                DataFragment.expListView.collapseGroup(DataFragment.lastExpandedGroupPosition);
                            } catch (NullPointerException e) {

                            }

                            // A missing data folder means no earlier backups can exist, so the
                            // backup starts without the two-backup check.
                            File usbOtg = new File("/storage/usbotg/backupdrive/data");

                            if (usbOtg.exists()) {

                                // When two backups of this model exist, the backup is not started;
                                // only the dialog opens, and its OK listener launches a delete.
                                boolean backupIsTwo = BackupFileManager.isTwoBackupExisting(GlobalValues.DEVICE_MODEL);

                                if (backupIsTwo) {
                                    // Condition of there are 2 backups
                                    showBackupAlertDialog(this,
                                            "",
                                            getResources().getString(R.string.txt_dialog_backup_two_exists));
                                }

                                else {
                                    backupData(this);
                                }

                            } else {
                                backupData(this);
                            }
                        }

                        break;
                    }

                    case PHOTO: {

                        // Setting the flag when the picker opens makes the photo Up handler skip
                        // re-showing the Backup button.
                        GlobalValues.DATA_BACKUP_IN_PROGRESS = true;

                        //Show Toolbar Up Button
                        showToolbarUpButton(true);

                        // Bring Photo Backup to top
                        fragmentContainer.setVisibility(View.VISIBLE);
                        // The tag must stay "PHOTO_BACKUP", which the Up handler looks up in the
                        // same support manager.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, new PhotoBackupFragment(), "PHOTO_BACKUP")
                                .addToBackStack(null)
                                .commit();

                        break;
                    }

                    // Same as the photo case, but the Backup button is hidden right away.
                    case MUSIC: {
                        GlobalValues.DATA_BACKUP_IN_PROGRESS = true;
                        showToolbarUpButton(true);

                        mButtonToolbarBackup.setVisibility(View.GONE);

                        // Bring Music Backup to top
                        fragmentContainer.setVisibility(View.VISIBLE);
                        // The tag must stay "MUSIC_BACKUP" for the Up handler's lookup.
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, new MusicBackupFragment(), "MUSIC_BACKUP")
                                .addToBackStack(null)
                                .commit();

                        break;
                    }
                }

                break;
            }

            // Select is made visible by the show*RestoreFragment(true) helpers, so the restore
            // fragment's static delete button is expected to exist when this runs.
            case R.id.btn_toolbar_select:

                switch (pager.getCurrentItem()) {
                    case PHOTO: {
                        GlobalValues.PHOTO_MULTI_SELECT = true;

                        // Redraws the grid in selectable mode; it runs after the flag is set, in
                        // case the redraw reads PHOTO_MULTI_SELECT.
                        PhotoRestoreFragment.updateGridViewPhotoSelect(this);

                        // Show Delete Button
                        PhotoRestoreFragment.mButtonDeletePhotos.setVisibility(View.VISIBLE);

                        // Hide Multi Photo Select Button
                        mButtonToolbarSelect.setVisibility(View.GONE);

                        // Show Cancel Multi Select Button
                        mButtonToolbarCancel.setVisibility(View.VISIBLE);

                        break;
                    }

                    case MUSIC: {
                        GlobalValues.MUSIC_MULTI_SELECT = true;

                        // The boolean selects multi-select rendering; Cancel passes false to undo
                        // it.
                        MusicRestoreFragment.updateExpandableListMusic(this, true);

                        // Show Delete Button
                        MusicRestoreFragment.mButtonDeleteMusic.setVisibility(View.VISIBLE);

                        // Hide Multi Select Button
                        mButtonToolbarSelect.setVisibility(View.GONE);

                        // Show Cancel Multi Select Button
                        mButtonToolbarCancel.setVisibility(View.VISIBLE);
                        break;
                    }
                }

                break;

            // Reverses Select: redraws in single-select mode, hides Delete and drops the current
            // selection, so a later Select starts from nothing.
            case R.id.btn_toolbar_cancel: {

                switch (pager.getCurrentItem()) {
                    case PHOTO:
                    {
                        GlobalValues.PHOTO_MULTI_SELECT = false;

                        // Redraws the grid after the flag is cleared, so it is rendered in normal
                        // mode.
                        PhotoRestoreFragment.updateGridViewPhoto(this);

                        // Hide Delete Button
                        PhotoRestoreFragment.mButtonDeletePhotos.setVisibility(View.GONE);

                        // Clear the selected photos
                        PhotoRestoreFragment.clearSelectedPhotos();

                        // Show Multi Photo Select Button
                        mButtonToolbarSelect.setVisibility(View.VISIBLE);

                        // Hide Cancel Multi Select Button
                        mButtonToolbarCancel.setVisibility(View.GONE);

                        break;
                    }

                    case MUSIC: {

                        GlobalValues.MUSIC_MULTI_SELECT = false;

                        MusicRestoreFragment.updateExpandableListMusic(this, false);

                        // Hide Delete Button
                        MusicRestoreFragment.mButtonDeleteMusic.setVisibility(View.GONE);

                        MusicRestoreFragment.clearSelectedMusic();

                        // Show Multi Music Select Button
                        mButtonToolbarSelect.setVisibility(View.VISIBLE);

                        // Hide Cancel Multi Select Button
                        mButtonToolbarCancel.setVisibility(View.GONE);
                        break;
                    }
                }

                break;
            }

            // Only the Data page reacts. cancel(true) also interrupts the transfer's worker
            // thread; runningFileTransfer is set only by backupData.
            case R.id.donut_progress_data_backup: {
                switch (pager.getCurrentItem()) {
                    case DATA: {

                        runningFileTransfer.cancel(true);

                        runningFileTransfer.isCancelled();

                        break;
                    }

                    case PHOTO: break;

                    case MUSIC: break;
                }
            }

            default: break;
        }
    }

    /**
     * Takes the title from Titles by the pager's current index.
     */
    private void changeToolbarTitle(ViewPager pager){

        //Change the Toolbar Title based on the current page
        mToolbarTitle.setText(Titles[pager.getCurrentItem()]);

    }

    /**
     * Sets the in-progress flag, creates the destination folder, then starts an asynchronous copy
     * from /storage/sdcard0 into it with the current page index. The date-time text follows the
     * model with no separator, so brand B and model M give "/storage/usbotg/backupdrive/data/B_M"
     * followed directly by the date-time.
     */
    public static void backupData(Activity activity){

        GlobalValues.DATA_BACKUP_IN_PROGRESS = true;

        destination = "/storage/usbotg/backupdrive/data/" +
                KataGuard.brand + "_" + KataGuard.model +
                BackupDateManager.getCurrentDateTime(activity, false);

        // The folder is created before the transfer starts, so the task copies into an existing
        // directory.
        BackupFileManager.createFolderDir(destination);

        runningFileTransfer = new AsyncAdvanceFileTransfer(
                activity,
                "/storage/sdcard0",
                destination,
                pager.getCurrentItem(),
                true,
                0,
                0);

        runningFileTransfer.execute();

    }


    /**
     * Builds a confirm dialog with message as title and submessage as body; Cancel only dismisses
     * it, while OK deletes the older of this model's first two backups.
     */
    public static void showBackupAlertDialog(
            final Activity activity,
            String message,
            String submessage){

        AlertDialog.Builder alertDialogBuilder  = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(message);
        alertDialogBuilder.setMessage(submessage);

        alertDialogBuilder.setNegativeButton(activity.getResources().getString(R.string.btn_txt_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.btn_txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Delete the older of the two backups made from this device model

                int backupFileCount = 0;
                // At the second match this points at the first. For example, matches at 2 and 5
                // compare index 5 against index 2.
                int previousMatch = 0;

                // The list is read when OK is pressed, not when the dialog is built, so it
                // reflects the drive at that moment.
                List<BackupListDataInfo> listBackupData = BackupFileManager.getFilesInDirectory(activity, FileType.DATA);

                for (int i = 0; i < listBackupData.size(); i++) {

                    if (listBackupData.get(i).getFileName().equals(GlobalValues.DEVICE_MODEL)) {

                        // Only the first two matches are compared; any later match just advances
                        // previousMatch and the count.
                        if (backupFileCount == 1) {

                            // Each modification time is read from the file at its listed path; the
                            // older entry of the two is the one deleted.
                            long lastBackupModified = BackupFileManager.getFileDateModified(listBackupData.get(i).getFilePath());
                            long firstBackupModified = BackupFileManager.getFileDateModified(listBackupData.get(previousMatch).getFilePath());

                            // A smaller modification time means an older backup, so the older one
                            // is deleted; on a tie the first match (previousMatch) is removed.
                            if (lastBackupModified < firstBackupModified)
                                new AsyncBackupDelete(activity, listBackupData.get(i).getFilePath(), listBackupData.get(i).getFileDataType(), true, true).execute();
                            else
                                new AsyncBackupDelete(activity, listBackupData.get(previousMatch).getFilePath(), listBackupData.get(previousMatch).getFileDataType(), true, true).execute();

                        }
                        previousMatch = i;
                        backupFileCount++;
                    }

                }
            }
        });

        // The dialog is created and shown right away on the calling activity.
        AlertDialog alert = alertDialogBuilder.create();

        // show alert
        alert.show();
    }


    /**
     * Swaps the Backup button for the donut and its stop button, and back. Like all view changes,
     * this must run on the UI thread. It does not touch DATA_BACKUP_IN_PROGRESS.
     */
    public static void showBackupProgressDonut(boolean show){

        if(show) {
            // Hide Main Toolbar Backup Button while Backup in Progress
            mButtonToolbarBackup.setVisibility(View.GONE);

            // Show Progress Donut Backup
            progressDonutDataBackup.setVisibility(View.VISIBLE);
            mButtonProgressDataBackupStop.setVisibility(View.VISIBLE);

        } else {
            // Show Main Toolbar Backup Button after Backup is Finished
            mButtonToolbarBackup.setVisibility(View.VISIBLE);

            // Hide Progress Donut Backup
            progressDonutDataBackup.setProgress(0);
            progressDonutDataBackup.setVisibility(View.GONE);
            mButtonProgressDataBackupStop.setVisibility(View.GONE);

        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden Up button takes no toolbar space.
     */
    public static void showToolbarUpButton(boolean show) {
        if(show)
            mButtonToolbarUp.setVisibility(View.VISIBLE);
        else
            mButtonToolbarUp.setVisibility(View.GONE);
    }

    /**
     * Pushes the photo delete screen with the photo count in its arguments and hides Up, Backup
     * and Select. The false branch only hides the container and shows Backup, without popping the
     * transaction or changing Up.
     */
    public static void showPhotoDeleteFragment(Activity thisActivity, int backupPhotoCount, boolean show) {
        if(show) {

            showToolbarUpButton(false);
            mButtonToolbarBackup.setVisibility(View.GONE);
            mButtonToolbarSelect.setVisibility(View.GONE);

            fragmentContainer.setVisibility(View.VISIBLE);

            // The fragment reads its count from the "BACKUP_PHOTO_COUNT" argument key, which must
            // match on both sides.
            Bundle bundle = new Bundle();
            bundle.putInt("BACKUP_PHOTO_COUNT", backupPhotoCount);

            PhotoDeleteFragment photoDeleteFragment = new PhotoDeleteFragment();
            photoDeleteFragment.setArguments(bundle);

            // Uses the framework fragment manager, unlike the backup screens, which use the
            // support manager.
            thisActivity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, photoDeleteFragment, "PHOTO_DELETE")
                    .addToBackStack(null)
                    .commit();

        } else {
            fragmentContainer.setVisibility(View.GONE);
            mButtonToolbarSelect.setVisibility(View.GONE);
            mButtonToolbarBackup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes the photo restore screen for one album, passed by position, and shows Up and Select
     * so the Up and Select handlers can act on it. The false branch restores the plain pager
     * toolbar.
     */
    public static void showPhotoRestoreFragment(Activity thisActivity, int backupPhotoAlbumPosition, boolean show) {
        if(show) {

            showToolbarUpButton(true);
            mButtonToolbarBackup.setVisibility(View.GONE);
            mButtonToolbarSelect.setVisibility(View.VISIBLE);

            fragmentContainer.setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            bundle.putInt("BACKUP_PHOTO_ALBUM_POSITION", backupPhotoAlbumPosition);

            PhotoRestoreFragment photoRestoreFragment = new PhotoRestoreFragment();
            photoRestoreFragment.setArguments(bundle);

            thisActivity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, photoRestoreFragment, "PHOTO_RESTORE")
                    .addToBackStack(null)
                    .commit();

        } else {
            showToolbarUpButton(false);
            mButtonToolbarBackup.setVisibility(View.VISIBLE);
            mButtonToolbarSelect.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Music counterpart of showPhotoDeleteFragment: passes the music count under
     * "BACKUP_MUSIC_COUNT" and uses the framework manager with the tag "MUSIC_DELETE".
     */
    public static void showMusicDeleteFragment(Activity thisActivity, int backupMusicCount, boolean show) {
        if(show) {

            showToolbarUpButton(false);
            mButtonToolbarBackup.setVisibility(View.GONE);
            mButtonToolbarSelect.setVisibility(View.GONE);

            fragmentContainer.setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            bundle.putInt("BACKUP_MUSIC_COUNT", backupMusicCount);

            MusicDeleteFragment musicDeleteFragment = new MusicDeleteFragment();
            musicDeleteFragment.setArguments(bundle);

            thisActivity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, musicDeleteFragment, "MUSIC_DELETE")
                    .addToBackStack(null)
                    .commit();

        } else {
            fragmentContainer.setVisibility(View.GONE);
            mButtonToolbarSelect.setVisibility(View.GONE);
            mButtonToolbarBackup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Music counterpart of showPhotoRestoreFragment: the artist position goes under
     * "BACKUP_MUSIC_ARTIST_POSITION", and the tag "MUSIC_RESTORE" is what the Up handler looks up
     * in the framework manager.
     */
    public static void showMusicRestoreFragment(Activity thisActivity, int backupMusicArtistPosition, boolean show) {
        if(show) {

            showToolbarUpButton(true);
            mButtonToolbarBackup.setVisibility(View.GONE);
            mButtonToolbarSelect.setVisibility(View.VISIBLE);

            fragmentContainer.setVisibility(View.VISIBLE);

            Bundle bundle = new Bundle();
            bundle.putInt("BACKUP_MUSIC_ARTIST_POSITION", backupMusicArtistPosition);

            MusicRestoreFragment musicRestoreFragment = new MusicRestoreFragment();
            musicRestoreFragment.setArguments(bundle);

            thisActivity.getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, musicRestoreFragment, "MUSIC_RESTORE")
                    .addToBackStack(null)
                    .commit();

        } else {
            // Shows Backup without checking DATA_BACKUP_IN_PROGRESS, unlike the music backup
            // branch of the Up handler.
            showToolbarUpButton(false);
            mButtonToolbarBackup.setVisibility(View.VISIBLE);
            mButtonToolbarSelect.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.GONE);
        }
    }

}
