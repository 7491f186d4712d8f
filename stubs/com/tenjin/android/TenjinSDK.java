// Stand-in for the Tenjin attribution SDK, written for this project (not the vendor's code). It
// does no network work.
package com.tenjin.android;

import android.content.Context;

public class TenjinSDK {

    private static TenjinSDK instance;

    private TenjinSDK() {
    }

    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    /**
     * Sends nothing here, unlike the real SDK, which reports the session.
     */
    public void connect() {
    }
}
