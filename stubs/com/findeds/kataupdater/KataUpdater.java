/*
 * STAND-IN: the maker's updater library is not served by any registry. This plain stand-in keeps
 * only the two calls that KataGuard makes; start() records the URL in the log and contacts nothing.
 */
package com.findeds.kataupdater;

import android.content.Context;
import android.util.Log;

public class KataUpdater {

    private static final String TAG = "KataUpdater";

    private KataUpdater() {
    }

    public static KataUpdater getInstance(Context context) {
        return new KataUpdater();
    }

    public void start(String url) {
        Log.i(TAG, "Update check not run by this stand-in: " + url);
    }
}
