/*
 * Checks the start-up guard, the USB receiver and the secured-data codec under Robolectric, with
 * the device brand set to KATA before any setup runs. Each guard test starts the app or sends a
 * broadcast, then reads the outcome from the shadow log, the latest dialog or toast, or the next
 * started activity. Work on other threads is awaited by polling the log. The codec test
 * round-trips a small text file and checks the empty-string result for unreadable input.
 */
package com.brisatix.backupdrive.security;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.brisatix.backupdrive.AppTestSupport;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guard on start and resume, the drive-attached receiver and the secured data. KataGuard reads
 * the device's brand when its class loads, so this class runs in a sandbox of its own (native
 * graphics) where the device is always a maker's one, a KATA brand.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuardTest extends AppTestSupport {

    /**
     * The platform's USB-attached action, used both to look up the manifest receiver and to send
     * the broadcast.
     */
    private static final String USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";

    /**
     * Gives each test a fresh directory, deleted afterwards, for the codec's input and output
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The brand is set before anything loads KataGuard in this sandbox. */
    @Override
    @Before
    public void holdBackgroundWork() {
        ShadowBuild.setBrand("KATA");
        // JUnit runs only this override of the same-named @Before method, so this call is what
        // keeps the base class's setup.
        super.holdBackgroundWork();
    }

    @Test
    public void onAMakersDeviceTheStartHandsTheUpdateUrlToTheUpdater() {
        startApp();

        assertTrue(logged("KataUpdater", "https://downloads.example/otgdrive/"));
        // No toast means the start on a KATA device showed no warning.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriveWithoutAValidKeyShowsTheInvalidDialogWhoseOkClosesTheApp() throws Exception {
        // Makes the drive path report 10000 blocks with 6000 free and available, so it looks
        // mounted.
        ShadowStatFs.registerStats(DRIVE, 10000, 6000, 6000);
        // A 64-byte file under the key's name whose content is not a valid key, which drives
        // isUsbOtgValid to false.
        writeFile(new File(DRIVE, "encryptedData.dat"), 64);
        MainActivity activity = startApp();

        assertFalse(KataGuard.isUsbOtgValid(activity));
        assertEquals(activity.getString(R.string.txt_dialog_invalid_usb_otg), latestDialogMessage());
        clickLatestDialogOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAttachedDriveStartsTheWatchWhichOpensNothingWithoutTheMakersDrive() throws Exception {
        ShadowStatFs.registerStats(DRIVE, 10000, 6000, 6000);
        Application application = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = application.getPackageManager()
                .queryBroadcastReceivers(new Intent(USB_DEVICE_ATTACHED), 0);
        // The first manifest receiver resolved for the attach action must be UsbReceiver.
        assertEquals(UsbReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // A detach intent, delivered directly, must not start the watch thread.
        new UsbReceiver().onReceive(application, new Intent("android.hardware.usb.action.USB_DEVICE_DETACHED"));
        assertFalse(logged("DirectExecutor", "Quickie thread running"));

        // setPackage makes the broadcast explicit to this app, and idle() runs the main looper so
        // the receiver fires.
        application.sendBroadcast(new Intent(USB_DEVICE_ATTACHED).setPackage(application.getPackageName()));
        idle();
        // The watch logs readiness from another thread, so the log is polled every 50 ms for up to
        // 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!logged("DirectExecutor", "USB OTG READY? true") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(logged("DirectExecutor", "USB OTG READY? true"));
        Thread.sleep(1200); // the watch's one round with a drive present ends within a second
        // No started activity means the watch opened nothing for a drive that is not the maker's.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void securedDataIsEncryptedAndDecodedBackToTheOriginal() throws Exception {
        File plain = folder.newFile("key.txt");
        Files.write(plain.toPath(), "secret text".getBytes());
        File destination = folder.newFolder("out");
        // Decoding writes into a Download folder under the given destination, so it must exist
        // first.
        new File(destination, "Download").mkdir();
        CryptGen cryptGen = new CryptGen();

        cryptGen.generateSecuredData(plain.getPath(), destination.getPath(), "data.dat");
        File encrypted = new File(destination, "data.dat");
        assertFalse(new String(Files.readAllBytes(encrypted.toPath())).contains("secret text"));

        cryptGen.decodeSecuredData(encrypted.getPath(), destination.getPath() + "/", "back.txt");
        assertArrayEquals("secret text".getBytes(), Files.readAllBytes(new File(destination, "Download/back.txt").toPath()));
        assertEquals("secret text", cryptGen.decodeSecuredDataToString(encrypted.getPath()));

        // A missing file and a file that was never encrypted both decode to an empty string rather
        // than throwing.
        assertEquals("", cryptGen.decodeSecuredDataToString(new File(destination, "missing.dat").getPath()));
        assertEquals("", cryptGen.decodeSecuredDataToString(plain.getPath()));
        assertTrue(logged("CryptGen", "Decode secure data to string"));
    }

    /**
     * Substring match over every message under the tag; a tag with no entries yields false.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
