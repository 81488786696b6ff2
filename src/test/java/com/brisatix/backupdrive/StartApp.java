/*
 * Runs the app once under Robolectric on a fixed 360 by 640 dp screen. Where the drive and phone
 * folders exist on the host machine, their real sizes are fed to StatFs first. The test then
 * prints the toolbar title, the tab count, the latest toast and every dialog message shown. Native
 * graphics mode draws the screen into a bitmap with real pixels before it is saved as a PNG.
 */
package com.brisatix.backupdrive;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisatix.backupdrive.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and reports what it shows; not part of the test run
 * (README: "Start the app"). The screen goes to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * StatFs receives sizes as counts of blocks of this many bytes.
     */
    private static final int BLOCK_SIZE = 4096;

    @Test
    public void start() throws Exception {
        // The drive's result is ignored: unlike the phone folder, it is not set as the external
        // storage directory.
        reportRealSize(new File("/storage/usbotg"));
        File phoneStorage = new File("/storage/sdcard0");
        // Only an existing phone folder becomes the external storage directory, so
        // StorageMonitor's phone sizes then read this folder.
        if (reportRealSize(phoneStorage)) {
            ShadowEnvironment.setExternalStorageDirectory(phoneStorage.toPath());
        }

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Steps through the lifecycle up to visible, so the window is attached and laid out before
        // it is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch)
                .create().start().resume().visible().get();
        // Idling runs posted work, such as dialogs and toasts shown at start, before anything is
        // read.
        shadowOf(getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        // For a full-screen decor view at 360 by 640 dp and xhdpi's density of 2, this bitmap is
        // 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The first child of the tabs view is the strip that holds one view per tab.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        System.out.println("Toolbar title: " + ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText());
        System.out.println("Tabs: " + tabStrip.getChildCount());
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = (TextView) dialog.findViewById(android.R.id.message);
            // A dialog without a standard message view prints an empty message.
            System.out.println("Dialog: " + (message == null ? "" : message.getText()));
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }

    /** Gives StatFs the machine's real sizes of the folder, where it exists. */
    private static boolean reportRealSize(File folder) {
        if (!folder.exists()) {
            return false;
        }
        // Byte sizes are divided into 4096-byte blocks and cast to int; for example, a 64 GB drive
        // comes to 15,625,000 blocks.
        ShadowStatFs.registerStats(folder, (int) (folder.getTotalSpace() / BLOCK_SIZE),
                (int) (folder.getFreeSpace() / BLOCK_SIZE), (int) (folder.getUsableSpace() / BLOCK_SIZE));
        return true;
    }
}
