/*
 * Polls once a second on a background thread, for at most 30 passes, for USB storage with free
 * space; when it appears and the first USB device reports the expected vendor and product names,
 * it sets a global flag and launches MainActivity.
 */
package com.brisatix.backupdrive.security;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brisatix.backupdrive.activity.MainActivity;
import com.brisatix.backupdrive.security.usb.UsbHelper;
import com.brisatix.backupdrive.utils.GlobalValues;
import com.brisatix.backupdrive.utils.StorageMonitor;

class RunMePlease implements Runnable {
    private Context context;
    private Intent intent;
    private Thread threadRunMePlease;

    public RunMePlease(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void run() {
        Log.i("DirectExecutor", "Quickie thread running");
        int limit = 0;
        do {
            Log.i("DirectExecutor", "USB OTG READY? " + (StorageMonitor.getAvailableUSBOTGSizeLong() > 0));
            if (StorageMonitor.getAvailableUSBOTGSizeLong() > 0) {
                // The pre-increment below then yields 31, so the loop ends after this pass whether
                // or not the names match; if storage appears on the fifth pass, that pass is the
                // last.
                limit = 30;
                if (new UsbHelper().getUsbInfo(UsbHelper.USB_VENDOR_NAME).equals("Kata")
                        && new UsbHelper().getUsbInfo(UsbHelper.USB_PRODUCT_NAME).equals("Kata")) {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // Required because the activity is started from a non-activity context.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    GlobalValues.USB_OTG_LOAD = true;
                    context.startActivity(mainIntent);
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (++limit < 30);
    }


    public void start() {
        threadRunMePlease = new Thread(this);
        threadRunMePlease.start();
    }
}
