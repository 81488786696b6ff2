/*
 * Drives the Photo tab of MainActivity under Robolectric with real image files made through
 * ImageIO. Blank RGB images on the phone are used for backup, and PNGs under backupdrive/photo on
 * the drive, in month folders named by album, are used for the filter, restore and delete views.
 * startOnPhotoTab opens the app on tab 1; tests then press buttons, choose filters and step queued
 * work with poll().run(), runBackgroundWork and idle. They read back static views and lists of
 * PhotoBackupFragment, PhotoFragment and PhotoRestoreFragment. config.txt holds two times joined
 * by an underscore and marks the last import: writeConfig writes one for the filters, and the
 * backup test reads the one the app writes.
 */
package com.brisatix.backupdrive.fragments;

import android.content.DialogInterface;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brisatix.backupdrive.AppTestSupport;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.objects.BackupListPhotoBackupInfo;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The Photo tab: photo backup with its delete prompt, the albums by filter, an album's restore and
 * the deletion of selected photos, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTabTest extends AppTestSupport {

    private static final int PHOTO_TAB = 1;
    private static final File PHOTOS = new File(DRIVE, "backupdrive/photo");
    /**
     * One day in milliseconds, used to place photos a set number of days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private MainActivity activity;

    @Before
    public void drive() {
        ShadowStatFs.registerStats(DRIVE, 10000, 6000, 6000);
    }

    @Test
    public void backupCopiesLargeImagesIntoMonthAlbumsThenDeleteRemovesThemFromThePhone() throws Exception {
        // 400 x 300 is large enough. The EXIF date makes the album come from that date rather than
        // from the file time.
        File jpeg = image(new File(PHONE, "DCIM/Camera/big.jpg"), 400, 300, "jpg");
        setExifDate(jpeg, "2026:03:15 10:00:00");
        File png = image(new File(PHONE, "Pictures/big.png"), 300, 300, "png");
        // At 100 pixels wide this PNG is not taken, nor is the 400 x 400 BMP, so the count below
        // is 3.
        File narrow = image(new File(PHONE, "Pictures/narrow.png"), 100, 400, "png");
        File bmp = image(new File(PHONE, "Pictures/big.bmp"), 400, 400, "bmp");
        // Brackets in the folder name become spaces in the copy, as checked below.
        File punctuated = image(new File(PHONE, "Pictures/Trip (2025)/beach.png"), 400, 400, "png");
        startOnPhotoTab();

        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        idle();
        // The first queued task finds the photos, and idle shows them in the grid and the count.
        backgroundWork.poll().run();
        idle();
        assertEquals(3, PhotoBackupFragment.gridViewPhoto.getAdapter().getCount());
        assertEquals("3 " + activity.getString(R.string.txt_backup_photo_count_ext),
                PhotoBackupFragment.textViewSourcePhotoCount.getText().toString());
        // the user leaves the app and comes back while the copy waits to run
        app.pause().stop().restart().resume();
        idle();

        // After the round trip the queued copy still runs and reaches 100.
        backgroundWork.poll().run();
        assertEquals(100, ((DonutProgress) activity.findViewById(R.id.donut_progress_data_backup)).getProgress());
        runBackgroundWork();

        // months as the app numbers them, from 0: March is 02
        assertTrue(new File(PHOTOS, "2026_02/DCIM/Camera/big.jpg").exists());
        // With no EXIF date, the album comes from the file's modification time, computed here
        // through album().
        assertTrue(new File(PHOTOS, album(png.lastModified()) + "/Pictures/big.png").exists());
        // in the folder as the app names it, the brackets made spaces
        assertTrue(new File(PHOTOS, album(punctuated.lastModified()) + "/Pictures/Trip  2025/beach.png").exists());
        // Exactly the three images plus config.txt.
        assertEquals(4, countFiles(PHOTOS)); // the three images, config.txt and nothing else
        // config.txt holds the backup's start and end times joined by an underscore, and the start
        // is not later than the end.
        String[] startEnd = new String(Files.readAllBytes(new File(PHOTOS, "config.txt").toPath())).split("_");
        assertTrue(Long.parseLong(startEnd[0]) <= Long.parseLong(startEnd[1]));

        assertEquals("3 " + activity.getString(R.string.txt_backup_photo_delete_count),
                text(R.id.tv_backup_photo_delete_count));
        // Removes only the copied images from the phone. The narrow PNG and the BMP stay, and the
        // emptied Camera folder is kept.
        activity.findViewById(R.id.btn_photos_delete).performClick();
        runBackgroundWork();

        assertFalse(jpeg.exists());
        assertFalse(png.exists());
        assertFalse(punctuated.exists());
        assertTrue(narrow.exists());
        assertTrue(bmp.exists());
        assertTrue(new File(PHONE, "DCIM/Camera").isDirectory());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void keepClosesThePromptAndTouchesNothing() throws Exception {
        File png = image(new File(PHONE, "Pictures/big.png"), 300, 300, "png");
        startOnPhotoTab();

        // Opens the delete prompt directly with a count of 1, with no backup run first.
        MainActivity.showPhotoDeleteFragment(activity, 1, true);
        idle();
        activity.findViewById(R.id.btn_photos_keep).performClick();
        runBackgroundWork();

        assertTrue(png.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        // Keep also brings back the backup button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_toolbar_backup).getVisibility());
    }

    @Test
    public void filtersListTheMonthAlbumsOfTheirBrackets() throws Exception {
        long now = System.currentTimeMillis();
        // 3, 90 and 270 days back fall in three different months, so they make three albums.
        long lastImport = now - 3 * DAY;
        long threeMonthsAgo = now - 90 * DAY;
        long nineMonthsAgo = now - 270 * DAY;
        albumPhoto(lastImport, "DCIM/a.png");
        albumPhoto(lastImport, "DCIM/b.png");
        albumPhoto(threeMonthsAgo, "c.png");
        albumPhoto(nineMonthsAgo, "d.png");
        // A folder not named as a month is never listed by any filter: the 12-month list below
        // holds only the three month albums.
        image(new File(PHOTOS, "misc/e.png"), 300, 300, "png");
        // One second on either side of lastImport, so only the two photos dated lastImport fall in
        // the last import.
        writeConfig(lastImport - 1000, lastImport + 1000);
        startOnPhotoTab();

        chooseFilter(R.id.rlayout_backup_photo_last_import);
        assertEquals(1, PhotoFragment.backupAlbumPhotos.size());
        assertEquals(album(lastImport), rowText(0, R.id.tv_backup_photo_album));
        assertEquals("2 photos", rowText(0, R.id.tv_backup_photo_count));
        // Both photos are identical blank 300 x 300 PNGs, so the album size is twice one file's
        // length, formatted as the app formats sizes.
        long albumSize = new File(PHOTOS, album(lastImport) + "/DCIM/a.png").length() * 2;
        assertEquals(StorageMonitor.formatSizeToDecimal(albumSize), rowText(0, R.id.tv_backup_photo_size));

        chooseFilter(R.id.rlayout_backup_photo_last_6_months);
        // 270 days is more than six months back, so that album is left out here and added by the
        // 12-month filter.
        assertAlbums(album(lastImport), album(threeMonthsAgo));

        chooseFilter(R.id.rlayout_backup_photo_last_12_months);
        assertAlbums(album(lastImport), album(threeMonthsAgo), album(nineMonthsAgo));
    }

    @Test
    public void anAlbumIsRestoredIntoItsFoldersAndUpClosesIt() throws Exception {
        long taken = System.currentTimeMillis() - 40 * DAY;
        albumPhoto(taken, "DCIM/Camera/a.png");
        albumPhoto(taken, "b.png");
        startOnPhotoTab();
        chooseFilter(R.id.rlayout_backup_photo_last_12_months);

        // Opening an album shows the select button and queues the album's restore.
        tapRow(PhotoFragment.mListViewBackupPhotoAlbum, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_toolbar_select).getVisibility());
        // The restore rebuilds each path below the album folder under external storage and flags
        // every photo synced.
        runBackgroundWork();

        File external = Environment.getExternalStorageDirectory();
        assertTrue(new File(external, "DCIM/Camera/a.png").exists());
        assertTrue(new File(external, "b.png").exists());
        for (BackupListPhotoBackupInfo photo : PhotoFragment.backupAlbumPhotos.get(0).getPhotoAlbumImages()) {
            assertTrue(photo.isFileIsSynced());
        }
        assertEquals("PHOTO restore successful", ShadowToast.getTextOfLatestToast());

        // Up closes the restore view, and the backup button returns.
        activity.findViewById(R.id.btn_toolbar_up).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_toolbar_backup).getVisibility());
    }

    @Test
    public void deleteRemovesExactlyTheSelectedPhotosFromTheDrive() throws Exception {
        long taken = System.currentTimeMillis() - 40 * DAY;
        albumPhoto(taken, "a.png");
        albumPhoto(taken, "b.png");
        albumPhoto(taken, "c.png");
        startOnPhotoTab();
        chooseFilter(R.id.rlayout_backup_photo_last_12_months);
        tapRow(PhotoFragment.mListViewBackupPhotoAlbum, 0);
        runBackgroundWork();
        // photos.get(i) matches grid cell i, as the delete below shows.
        List<BackupListPhotoBackupInfo> photos = PhotoFragment.backupAlbumPhotos.get(0).getPhotoAlbumImages();
        File first = new File(photos.get(0).getFilePath());
        File second = new File(photos.get(1).getFilePath());
        File third = new File(photos.get(2).getFilePath());

        activity.findViewById(R.id.btn_toolbar_select).performClick();
        idle();
        assertEquals(View.VISIBLE, PhotoRestoreFragment.mButtonDeletePhotos.getVisibility());
        tapRow(PhotoRestoreFragment.gridViewPhoto, 0);
        tapRow(PhotoRestoreFragment.gridViewPhoto, 2);
        assertTrue(photos.get(2).isFileSelected());
        // Cancel clears all selections.
        activity.findViewById(R.id.btn_toolbar_cancel).performClick();
        idle();
        for (BackupListPhotoBackupInfo photo : photos) {
            assertFalse(photo.isFileSelected());
        }

        activity.findViewById(R.id.btn_toolbar_select).performClick();
        idle();
        tapRow(PhotoRestoreFragment.gridViewPhoto, 0);
        tapRow(PhotoRestoreFragment.gridViewPhoto, 2);
        // A second tap on cell 2 deselects it, so only the first photo is deleted.
        tapRow(PhotoRestoreFragment.gridViewPhoto, 2);
        PhotoRestoreFragment.mButtonDeletePhotos.performClick();
        assertEquals(activity.getString(R.string.txt_dialog_backup_delete_photos), latestDialogMessage());
        // OK deletes at once: the first file is gone, the view closes and select mode is off.
        clickLatestDialogOk();

        assertFalse(first.exists());
        assertTrue(second.exists());
        assertTrue(third.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertFalse(GlobalValues.PHOTO_MULTI_SELECT);

        // an album with no photos, as deleting all of them leaves it: a delete there changes nothing
        new File(PHOTOS, album(System.currentTimeMillis())).mkdirs();
        // The current month is at least 40 days after taken, so the empty folder is listed as a
        // second album.
        chooseFilter(R.id.rlayout_backup_photo_last_12_months);
        // Picks whichever of the two albums has no photos: 0 if album 0 is empty, otherwise 1.
        int empty = PhotoFragment.backupAlbumPhotos.get(0).getPhotoAlbumImages().isEmpty() ? 0 : 1;
        tapRow(PhotoFragment.mListViewBackupPhotoAlbum, empty);
        runBackgroundWork();
        activity.findViewById(R.id.btn_toolbar_select).performClick();
        idle();
        // With nothing selected, OK deletes nothing and still closes the view.
        PhotoRestoreFragment.mButtonDeletePhotos.performClick();
        clickLatestDialogOk();
        assertTrue(second.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    private void startOnPhotoTab() {
        activity = startApp();
        tapTab(activity, PHOTO_TAB);
    }

    private void assertAlbums(String... names) {
        // Checks the same count and that each name is present; the names are distinct, so this is
        // the exact set, in any order.
        assertEquals(names.length, PhotoFragment.backupAlbumPhotos.size());
        for (String name : names) {
            boolean listed = false;
            for (int i = 0; i < PhotoFragment.backupAlbumPhotos.size(); i++) {
                listed |= PhotoFragment.backupAlbumPhotos.get(i).getPhotoAlbumDate().equals(name);
            }
            assertTrue(name, listed);
        }
    }

    private String rowText(int row, int viewId) {
        return ((TextView) PhotoFragment.mListViewBackupPhotoAlbum.getChildAt(row).findViewById(viewId))
                .getText().toString();
    }

    /** A 300 x 300 PNG in the album of its date, at the path below the album, dated then. */
    private static void albumPhoto(long date, String path) throws Exception {
        File photo = image(new File(PHOTOS, album(date) + "/" + path), 300, 300, "png");
        // The date is set after writing, since the write leaves the time at now.
        photo.setLastModified(date);
    }

    private static void writeConfig(long start, long end) throws Exception {
        // PHOTOS must already exist, as FileOutputStream makes no folders; the albumPhoto calls
        // before writeConfig create it.
        try (FileOutputStream out = new FileOutputStream(new File(PHOTOS, "config.txt"))) {
            out.write((start + "_" + end).getBytes());
        }
    }

    /** The album folder the app names for a date: the year, "_", the month counted from 00. */
    private static String album(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Uses the default time zone; a December date gives year_11.
        return calendar.get(Calendar.YEAR) + "_" + String.format("%02d", calendar.get(Calendar.MONTH));
    }

    private static File image(File file, int width, int height, String format) throws Exception {
        // ImageIO.write makes no folders, so the parents are created first; the image is blank
        // black at the given size.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    private static void setExifDate(File jpeg, String date) throws Exception {
        ExifInterface exif = new ExifInterface(jpeg.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, date);
        // Writes the date tag back into the file.
        exif.saveAttributes();
    }
}
