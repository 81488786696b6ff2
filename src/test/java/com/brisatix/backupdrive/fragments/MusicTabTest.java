/*
 * Drives the Music tab of MainActivity under Robolectric. Song tags come from
 * ShadowMediaMetadataRetriever, and song files are written to the phone or to backupdrive/music on
 * the drive. startOnMusicTab opens the app on tab 2; tests then press toolbar and list controls,
 * choose filters and step background work with poll().run(), runBackgroundWork and idle. Static
 * fields of MusicBackupFragment, MusicFragment and MusicRestoreFragment hold the lists and views
 * read back, and songs() reaches the first artist's first album through them. drive sets the
 * drive's StatFs figures and a half-hour time zone before each test, and restoreZone puts the
 * default zone back after it.
 */
package com.brisatix.backupdrive.fragments;

import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brisatix.backupdrive.AppTestSupport;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.objects.BackupListMusicAlbumInfo;
import com.brisatix.backupdrive.objects.BackupListMusicBackupInfo;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.github.lzyzsd.circleprogress.DonutProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Music tab: music backup with its delete prompt, the artists by filter, an artist's restore
 * and the deletion of selected songs, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest extends AppTestSupport {

    /**
     * Index of the Music tab as tapTab takes it.
     */
    private static final int MUSIC_TAB = 2;
    private static final File MUSIC = new File(DRIVE, "backupdrive/music");
    /**
     * 1,100,000 bytes, above the 1,000,000-byte size that, as the backup test shows, a song must
     * exceed to be taken.
     */
    private static final int SONG = 1100000;

    private MainActivity activity;

    /**
     * Captured when the test instance is built, before drive changes the default zone, so
     * restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void drive() {
        ShadowStatFs.registerStats(DRIVE, 10000, 6000, 6000);
        // a zone half an hour off the hour, which song lengths must not take in
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void backupCopiesLargeMusicByItsTagsThenDeleteRemovesItFromThePhone() throws Exception {
        // 1,000,001 bytes, one over the limit, so this song is taken, while small.mp3 at exactly
        // 1,000,000 bytes is left.
        File tagged = writeFile(new File(PHONE, "Music/a.mp3"), 1000001);
        tag(tagged, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Zed");
        tag(tagged, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Best");
        tag(tagged, MediaMetadataRetriever.METADATA_KEY_TITLE, "Song A");
        tag(tagged, MediaMetadataRetriever.METADATA_KEY_DURATION, "185000");
        // Untagged and with an upper-case extension, this file is still taken. It is filed under
        // Unknown Artist and Unknown Album and listed by file name with a length of 0:00.
        File untagged = writeFile(new File(PHONE, "Music/Sub/b.FLAC"), 1200000);
        File punctuated = writeFile(new File(PHONE, "Music/Rock/gnr.mp3"), 1300000);
        tag(punctuated, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Guns N' Roses");
        tag(punctuated, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Appetite");
        File small = writeFile(new File(PHONE, "Music/small.mp3"), 1000000);
        // Large but not music by its extension, so it is neither listed nor copied.
        File text = writeFile(new File(PHONE, "Download/big.txt"), 2000000);
        startOnMusicTab();

        activity.findViewById(R.id.btn_toolbar_backup).performClick();
        idle();
        // The first queued task scans the phone for songs, and idle then shows its results in the
        // backup list.
        backgroundWork.poll().run();
        idle();
        assertEquals(3, MusicBackupFragment.listViewMusic.getAdapter().getCount());
        // 185000 ms is 185 s, shown as 3:05 even in this zone; 1,000,001 bytes shows as 1 MB.
        assertTrue(rowTexts(MusicBackupFragment.listViewMusic).contains("Song A 3:05 1 MB"));
        assertTrue(rowTexts(MusicBackupFragment.listViewMusic).contains("b.FLAC 0:00 1.2 MB"));
        assertEquals("3 " + activity.getString(R.string.txt_backup_music_count_ext),
                MusicBackupFragment.textViewSourceMusicCount.getText().toString());
        // 1,000,001 + 1,200,000 + 1,300,000 = 3,500,001 bytes, shown as 3.5 MB.
        assertEquals("3.5 MB", MusicBackupFragment.textViewSourceMusicSize.getText().toString());

        // The second queued task is the copy, and its donut is full once the copy has run.
        backgroundWork.poll().run();
        assertEquals(100, ((DonutProgress) activity.findViewById(R.id.donut_progress_data_backup)).getProgress());
        runBackgroundWork();

        // Each copy goes under artist/album, followed by its path relative to the phone.
        assertTrue(new File(MUSIC, "Zed/Best/Music/a.mp3").exists());
        assertTrue(new File(MUSIC, "Unknown Artist/Unknown Album/Music/Sub/b.FLAC").exists());
        // in the artist folder as the app names it, the apostrophe made a space
        assertTrue(new File(MUSIC, "Guns N  Roses/Appetite/Music/Rock/gnr.mp3").exists());
        assertEquals(4, countFiles(MUSIC)); // the three songs and config.txt
        // config.txt holds two millisecond times joined by an underscore, and the first is not
        // later than the second.
        String[] startEnd = new String(Files.readAllBytes(new File(MUSIC, "config.txt").toPath())).split("_");
        assertTrue(Long.parseLong(startEnd[0]) <= Long.parseLong(startEnd[1]));

        // The delete prompt counts the three copied songs.
        assertEquals("3 " + activity.getString(R.string.txt_backup_music_delete_count),
                text(R.id.tv_backup_music_delete_count));
        // Deleting removes only the songs that were copied; the small song and the text file stay,
        // and the prompt's container closes.
        activity.findViewById(R.id.btn_music_delete).performClick();
        runBackgroundWork();

        assertFalse(tagged.exists());
        assertFalse(untagged.exists());
        assertFalse(punctuated.exists());
        assertTrue(small.exists());
        assertTrue(text.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void keepClosesThePromptAndTouchesNothing() throws Exception {
        File song = writeFile(new File(PHONE, "Music/a.mp3"), SONG);
        startOnMusicTab();

        // Opens the delete prompt directly with a count of 1, with no backup run first.
        MainActivity.showMusicDeleteFragment(activity, 1, true);
        idle();
        activity.findViewById(R.id.btn_music_keep).performClick();
        runBackgroundWork();

        assertTrue(song.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void allSongsListsEveryArtistAndLastImportThoseOfTheLastBackup() throws Exception {
        // lastImport is a minute ago, and the other songs are 30 days before it. config.txt below
        // brackets lastImport by one second on each side, so only Abba's three songs, dated
        // lastImport, are in the last import.
        long lastImport = System.currentTimeMillis() - 60000;
        long earlier = lastImport - 30L * 24 * 60 * 60 * 1000;
        song("zed/Best/a.mp3", earlier);
        song("Abba/Gold/b.mp3", lastImport);
        song("Abba/Gold/c.mp3", lastImport);
        song("Abba/Live/d.mp3", lastImport);
        song("beatles/One/e.mp3", earlier);
        // Written after the songs, whose writes create the music folder that FileOutputStream
        // needs, since it makes no folders.
        try (FileOutputStream out = new FileOutputStream(new File(MUSIC, "config.txt"))) {
            out.write(((lastImport - 1000) + "_" + (lastImport + 1000)).getBytes());
        }
        startOnMusicTab();

        chooseFilter(R.id.rlayout_backup_music_all);
        List<String> rows = rowTexts(MusicFragment.mListViewBackupMusicArtists);
        assertEquals(3, rows.size());
        // Artists come in alphabetical order. Abba counts Gold and Live as 2 albums, with 2 + 1 =
        // 3 songs.
        assertEquals("Abba 2 albums 3 songs", rows.get(0));
        assertEquals("beatles 1 albums 1 songs", rows.get(1));
        assertEquals("zed 1 albums 1 songs", rows.get(2));

        // Only Abba has songs dated inside the config.txt window, so it alone is listed.
        chooseFilter(R.id.rlayout_backup_music_last_import);
        rows = rowTexts(MusicFragment.mListViewBackupMusicArtists);
        assertEquals(1, rows.size());
        assertEquals("Abba 2 albums 3 songs", rows.get(0));
    }

    @Test
    public void anArtistIsRestoredAndMarkedSyncedAndUpClosesItAndEndsSelect() throws Exception {
        abbaSong("Live", "e.mp3");
        openArtistWithTwoSongs();
        assertEquals("Abba", text(R.id.tv_music_restore_artist));
        // Before the queued restore runs, the album shows the not-synced mark.
        assertEquals(R.drawable.ic_sync_no, albumMark());
        // Opening the artist queued its restore, and running it copies every one of the artist's
        // songs to the phone under backupdrive/music, keeping the artist/album/Music path.
        runBackgroundWork();

        // the album folder once, then the song's own folders
        assertTrue(new File(PHONE, "backupdrive/music/Abba/Gold/Music/b.mp3").exists());
        assertTrue(new File(PHONE, "backupdrive/music/Abba/Gold/Music/c.mp3").exists());
        // and every album, not only the last
        assertTrue(new File(PHONE, "backupdrive/music/Abba/Live/Music/e.mp3").exists());
        // Exactly Abba's three songs are restored; Queen's song is not.
        assertEquals(3, countFiles(new File(PHONE, "backupdrive/music")));
        for (BackupListMusicBackupInfo song : songs()) {
            assertTrue(song.isFileIsSynced());
        }
        // After the restore, every song of the album is marked synced and the album row shows the
        // complete mark.
        assertEquals(R.drawable.ic_sync_complete, albumMark());
        assertEquals("MUSIC restore successful", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_toolbar_select).performClick();
        idle();
        // Up while select mode is on closes the restore view.
        activity.findViewById(R.id.btn_toolbar_up).performClick();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());

        // Reopening the artist and tapping the album row and then its first song row selects
        // nothing, so leaving by Up also ended select mode.
        tapRow(MusicFragment.mListViewBackupMusicArtists, 0);
        tapRow(MusicRestoreFragment.expListViewMusic, 0);
        tapRow(MusicRestoreFragment.expListViewMusic, 1);
        assertFalse(songs().get(0).isFileSelected());
    }

    @Test
    public void deleteRemovesExactlyTheSelectedSongsFromTheDrive() throws Exception {
        openArtistWithTwoSongs();
        // Lets the restore queued on opening the artist finish before any selecting.
        runBackgroundWork();
        List<BackupListMusicBackupInfo> songs = songs();
        // The songs' paths on the drive, used to check which files the delete removes.
        File first = new File(songs.get(0).getMusicPath());
        File second = new File(songs.get(1).getMusicPath());

        activity.findViewById(R.id.btn_toolbar_select).performClick();
        idle();
        assertEquals(View.VISIBLE, MusicRestoreFragment.mButtonDeleteMusic.getVisibility());
        // Row 0 is the album and the rows after it are its songs in order, so row 1 is the first
        // song.
        tapRow(MusicRestoreFragment.expListViewMusic, 0);
        tapRow(MusicRestoreFragment.expListViewMusic, 1);
        assertTrue(songs.get(0).isFileSelected());
        // Cancel clears every selection.
        activity.findViewById(R.id.btn_toolbar_cancel).performClick();
        idle();
        assertFalse(songs.get(0).isFileSelected());

        activity.findViewById(R.id.btn_toolbar_select).performClick();
        idle();
        tapRow(MusicRestoreFragment.expListViewMusic, 0);
        // Row 2 is the second song, so only that file goes and the first stays.
        tapRow(MusicRestoreFragment.expListViewMusic, 2);
        MusicRestoreFragment.mButtonDeleteMusic.performClick();
        assertEquals(activity.getString(R.string.txt_dialog_backup_delete_music), latestDialogMessage());
        // Confirming deletes at once, with no background work drained, then closes the view and
        // leaves select mode.
        clickLatestDialogOk();

        assertTrue(first.exists());
        assertFalse(second.exists());
        assertEquals(View.GONE, activity.findViewById(R.id.container).getVisibility());
        assertFalse(GlobalValues.MUSIC_MULTI_SELECT);

        chooseFilter(R.id.rlayout_backup_music_all);
        // Abba keeps its other song and stays first, so row 1 is Queen, and the restore view opens
        // on the artist tapped.
        tapRow(MusicFragment.mListViewBackupMusicArtists, 1);
        assertEquals("Queen", text(R.id.tv_music_restore_artist));
    }

    /** Abba, with two songs in one album on the drive, and Queen; Abba opened from All songs. */
    private void openArtistWithTwoSongs() throws Exception {
        abbaSong("Gold", "b.mp3");
        abbaSong("Gold", "c.mp3");
        song("Queen/Opera/d.mp3", System.currentTimeMillis());
        startOnMusicTab();
        chooseFilter(R.id.rlayout_backup_music_all);
        tapRow(MusicFragment.mListViewBackupMusicArtists, 0);
    }

    /** A song of Abba on the drive, dated now and tagged with its artist and album. */
    private static void abbaSong(String album, String name) throws Exception {
        // The same path that song() writes, kept so the tags can be attached to it.
        File file = new File(MUSIC, "Abba/" + album + "/Music/" + name);
        song("Abba/" + album + "/Music/" + name, System.currentTimeMillis());
        tag(file, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Abba");
        tag(file, MediaMetadataRetriever.METADATA_KEY_ALBUM, album);
    }

    private void startOnMusicTab() {
        activity = startApp();
        tapTab(activity, MUSIC_TAB);
    }

    private static int albumMark() {
        ImageView mark = (ImageView) MusicRestoreFragment.expListViewMusic.getChildAt(0)
                .findViewById(R.id.img_sync_photo_album);
        // The resource id the mark drawable was made from, so it can be compared with R.drawable
        // ids.
        return shadowOf(mark.getDrawable()).getCreatedFromResId();
    }

    /** The first album's songs, in the order of the rows below it. */
    private static List<BackupListMusicBackupInfo> songs() {
        BackupListMusicAlbumInfo album = MusicFragment.backupMusicArtists.get(0).getMusicAlbum().get(0);
        return album.getMusicAlbumSongs();
    }

    private static List<String> rowTexts(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the rows currently laid out as child views are read.
            rows.add(joinTexts((android.view.ViewGroup) list.getChildAt(i)).trim());
        }
        return rows;
    }

    private static String joinTexts(android.view.ViewGroup row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Only direct children are read, so TextViews nested in inner layouts are skipped.
            // Each text is followed by a space, which rowTexts trims off per row.
            if (row.getChildAt(i) instanceof TextView) {
                text.append(((TextView) row.getChildAt(i)).getText()).append(' ');
            }
        }
        return text.toString();
    }

    private static void song(String path, long date) throws Exception {
        // The date is set after writing, since the write sets the modification time to now.
        writeFile(new File(MUSIC, path), SONG).setLastModified(date);
    }

    private static void tag(File song, int key, String value) {
        // Metadata is keyed by absolute path, so the tags apply when the app reads that same file.
        ShadowMediaMetadataRetriever.addMetadata(song.getAbsolutePath(), key, value);
    }
}
