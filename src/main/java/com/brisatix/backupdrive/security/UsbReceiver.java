/*
 * Starts the USB polling thread each time a device-attached broadcast arrives, so onReceive
 * returns without waiting for the polling to finish.
 */
package com.brisatix.backupdrive.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UsbReceiver extends BroadcastReceiver {
    private final String TAG = "UsbReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "BROADCAST RECEIVER: " + intent.getAction());
        if (intent.getAction().equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")) {
            new RunMePlease(context, intent).start();
        }
    }
}
