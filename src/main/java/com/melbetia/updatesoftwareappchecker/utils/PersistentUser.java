/*
 * Keeps three boolean flags in one private preferences file. Each getter reads with a default of
 * false, so a fresh install reports none of them set. Each setter writes true with apply(), which
 * updates the in-memory value at once and writes to disk in the background.
 */
package com.melbetia.updatesoftwareappchecker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept across launches: the saved login, the stored star rating and the accepted user data
 * policy. Each flag is only ever set, never cleared.
 */
public class PersistentUser {

    private static final String PREFS_NAME = "PersistentUser";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_STAR_RATING = "starRating";
    private static final String KEY_POLICY_PRIVACY = "policyPrivacy";

    /**
     * Every method opens the file by the same name, and the platform returns one shared instance
     * per name, so any write is seen by later reads.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isLogin(Context context) {
        return prefs(context).getBoolean(KEY_LOGIN, false);
    }

    public static void setLogin(Context context) {
        prefs(context).edit().putBoolean(KEY_LOGIN, true).apply();
    }

    public static boolean isStarRating(Context context) {
        return prefs(context).getBoolean(KEY_STAR_RATING, false);
    }

    public static void setStarRating(Context context) {
        prefs(context).edit().putBoolean(KEY_STAR_RATING, true).apply();
    }

    public static boolean isPolicyPrivacy(Context context) {
        return prefs(context).getBoolean(KEY_POLICY_PRIVACY, false);
    }

    public static void setPolicyPrivacy(Context context) {
        prefs(context).edit().putBoolean(KEY_POLICY_PRIVACY, true).apply();
    }
}
