/*
 * Asks the connectivity service for the active network and answers true only when it is connected;
 * a missing service and no active network both give false instead of throwing.
 */
package com.melbetia.updatesoftwareappchecker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has an active network that is connected.
 */
public class CheckNetwork {

    public static boolean isAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The active network info is null when no default network exists, so the null check is
        // what makes the offline case return false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
