/*
 * Starts the main activity with nothing set up for the drive and checks, in one pass, three
 * things: that there are three tabs, that tapping each tab moves both the selection and the
 * toolbar title, and that confirming the dialog reporting no USB drive closes the app.
 */
package com.brisatix.backupdrive.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisatix.backupdrive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void titleFollowsTabsAndNoDriveDialogClosesTheApp() {
        // setup runs the activity through its start-up lifecycle, so the tabs and the title are
        // ready to read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_toolbar_title);
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);

        assertEquals(3, tabStrip.getChildCount());
        assertEquals("Data", title.getText().toString());
        assertTrue(tabStrip.getChildAt(0).isSelected());

        tabStrip.getChildAt(1).performClick();
        // Idling runs any work the click posted before the title is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Photo", title.getText().toString());
        assertTrue(tabStrip.getChildAt(1).isSelected());

        tabStrip.getChildAt(2).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Music", title.getText().toString());

        // Nothing here mounts a drive, so the latest dialog shown is expected to be the one
        // reporting no USB.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.txt_dialog_no_usb), message.getText().toString());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Confirming the dialog must finish the activity, not merely dismiss the dialog.
        assertTrue(activity.isFinishing());
    }
}
