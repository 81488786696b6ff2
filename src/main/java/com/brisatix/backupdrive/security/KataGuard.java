/*
 * Restricts the app to certain devices and to an attached USB storage device. update starts
 * KataUpdater only when brand, model or device codename match fixed values, otherwise it shows a
 * toast. checkUsbOtg requires USB storage with free space holding a marker file, then
 * isUsbOtgValid checks the first USB device's reported vendor and product names and compares the
 * decrypted marker file with a text asset; any failure shows a dialog that closes the activity.
 */
package com.brisatix.backupdrive.security;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.findeds.kataupdater.KataUpdater;
import com.brisatix.backupdrive.R;
import com.brisatix.backupdrive.security.usb.UsbHelper;
import com.brisatix.backupdrive.utils.ReadWriteManager;
import com.brisatix.backupdrive.utils.StorageMonitor;

import java.io.File;
import java.util.Arrays;

public class KataGuard {
    private static final String TAG = "KataGuard", updateURL = "https://downloads.example/otgdrive/";
    public static String brand = Build.BRAND;
    public static String model = Build.MODEL;
    private static String device = Build.DEVICE;
    private static final String[] models = {"venus 3", "i4"};


    public static void update(Activity activity) {
        // Brand and model are compared ignoring case, while the codename must match an entry in
        // models exactly.
        if (model.equalsIgnoreCase("KATA") || brand.equalsIgnoreCase("KATA") || brand.equalsIgnoreCase("rk30sdk") || Arrays.asList(models).contains(device)) {
            KataUpdater.getInstance(activity).start(updateURL);
        } else {
            Toast.makeText(activity, "Device Not Supported", Toast.LENGTH_SHORT).show();
        }
    }

    public static void checkUsbOtg(final Activity activity) {
        Log.i(TAG, "USB OTG Checker");
        if (StorageMonitor.getAvailableUSBOTGSizeLong() > 0) {
            File usbOtg = new File("/storage/usbotg/encryptedData.dat");
            // Short-circuiting reads the USB names and marker file only when the file exists; a
            // passing check shows nothing.
            if (!usbOtg.exists() || !isUsbOtgValid(activity)) {
                showAlertDialog(activity, activity.getResources().getString(R.string.txt_dialog_invalid_usb_otg));
                Log.i(TAG, "USB OTG Valid? false");
            }
        } else {
            showAlertDialog(activity, activity.getResources().getString(R.string.txt_dialog_no_usb));
            Log.i(TAG, "USB OTG Valid? No USB detected");
        }
    }

    public static boolean isUsbOtgValid(Activity activity) {
        // Each getUsbInfo call builds a new helper; the decrypted marker text must equal the asset
        // text exactly, and a failed decryption yields an empty string.
        return ((new UsbHelper().getUsbInfo(UsbHelper.USB_VENDOR_NAME).equals("Kata") &&
                new UsbHelper().getUsbInfo(UsbHelper.USB_PRODUCT_NAME).equals("Kata")) && (new CryptGen().decodeSecuredDataToString("/storage/usbotg/encryptedData.dat").
                equals(new ReadWriteManager().readFromAssets(activity, "key.txt"))));
    }

    public static void showAlertDialog(final Activity activity, String msg) {
        // build alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        // set dialog message
        alertDialogBuilder.setTitle("");
        // Not cancelable, so the OK button, which finishes the activity, is the only way to
        // dismiss it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton(
                activity.getResources().getString(R.string.btn_txt_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });

        // create alert dialog
        AlertDialog alert = alertDialogBuilder.create();
        // show alert dialog
        alert.show();
    }
}
