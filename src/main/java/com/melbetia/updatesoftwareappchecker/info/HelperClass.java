/*
 * Static helpers that turn raw values into localized display strings: memory sizes, boolean and
 * three-state flags, the app's own version and titles for numbered info pages. Each helper reads
 * its text from the string resources of the given Context, so callers need a Context even for
 * simple conversions. The web-page helpers build an address and pass it to SysInfo.openWebBrowser.
 * The PAGE values double as page indices, running from 0 to 13.
 */
package com.melbetia.updatesoftwareappchecker.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melbetia.updatesoftwareappchecker.BuildConfig;
import com.melbetia.updatesoftwareappchecker.R;

import java.util.Locale;

public class HelperClass {
    public static final String URL_PRODUCT_WEBSITE = "http://www.aida64.com";
    public static final String URL_TECHSUPPORT = "http://app-forums.aida64.com";

    public static final int PAGE_SYSTEM = 0;
    public static final int PAGE_CPU = 1;
    public static final int PAGE_DISPLAY = 2;
    public static final int PAGE_NETWORK = 3;
    public static final int PAGE_BATTERY = 4;
    public static final int PAGE_ANDROID = 5;
    public static final int PAGE_DEVICES = 6;
    public static final int PAGE_THERMAL = 7;
    public static final int PAGE_SENSORS = 8;
    public static final int PAGE_APPS = 9;
    public static final int PAGE_CODECS = 10;
    public static final int PAGE_DIRS = 11;
    public static final int PAGE_SYSFILES = 12;
    public static final int PAGE_ABOUT = 13;

    /**
     * Equals the count of PAGE values above, 0 through 13, and must grow with them when a page is
     * added.
     */
    public static final int NUM_PAGES = 14;

    public static final int PERMISSION_REQUEST_CAMERA = 0;

    public static void openWebPage_ProductWebSite(Context context)
    {
        Locale locale = Locale.getDefault();

        String url;
        // A language such as "de" is appended as the pl query parameter; an empty language falls
        // back to the address without it.
        if ((locale != null) && (locale.getLanguage() != null) && (locale.getLanguage().length() > 0))
            url = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage&pl=" + locale.getLanguage();
        else
            url = URL_PRODUCT_WEBSITE + "/goto/?p=mainpage";

        SysInfo.openWebBrowser(context, url);
    }

    public static void openWebPage_ProductTechSupport(Context context)
    {
        SysInfo.openWebBrowser(context, URL_TECHSUPPORT);
    }

    public static String formatMB(Context context, Long memMB)
    {
        // From 10240 MB up the value switches to GB with two decimals: 20480 gives 20.00 GB, while
        // 8000 stays 8000 MB. String.format uses the default locale, so the decimal separator can
        // be a comma, and a null memMB throws when unboxed.
        if (memMB >= 10240)
            return String.format("%.2f %s", (float)memMB / 1024f, context.getString(R.string.unit_gb));
        else
            return String.format("%d %s", memMB, context.getString(R.string.unit_mb));
    }

    /**
     * Zero passes the first test and prints as 0 GB; Java's % keeps the sign, so negative
     * multiples of 1024 are matched the same way.
     */
    public static String longBytesToKBMBGB(Context context, Long bytes)
    {
        // The largest unit that divides the value exactly is used, with no rounding: 3221225472
        // gives 3 GB, and 1536 gives 1536 bytes, since 1536 is not a whole number of KB.
        if ((bytes % (1024 * 1024 * 1024)) == 0)
            return String.format("%d %s", bytes / (1024 * 1024 * 1024), context.getString(R.string.unit_gb));
        else if ((bytes % (1024 * 1024)) == 0)
            return String.format("%d %s", bytes / (1024 * 1024), context.getString(R.string.unit_mb));
        else if ((bytes % 1024) == 0)
            return String.format("%d %s", bytes / 1024, context.getString(R.string.unit_kb));
        else
            return String.format("%d %s", bytes, context.getString(R.string.unit_bytes));
    }

    /**
     * Like the other boolean helpers below, this picks one of two resource strings; only the
     * wording differs between them.
     */
    public static String enabledToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_enabled);
        else
            return context.getString(R.string.value_disabled);
    }

    public static String supportedToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_supported);
        else
            return context.getString(R.string.value_not_supported);
    }

    public static String presentToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_present);
        else
            return context.getString(R.string.value_not_present);
    }

    /**
     * Three-state flag: 2 means supported, 1 not supported, and every other value, including 0 or
     * negatives, unknown.
     */
    public static String capSupportedToStr(Context context, int value)
    {
        if (value == 2)
            return context.getString(R.string.value_supported);
        else if (value == 1)
            return context.getString(R.string.value_not_supported);
        else
            return context.getString(R.string.value_unknown);
    }

    public static String yesToStr(Context context, boolean value)
    {
        if (value)
            return context.getString(R.string.value_yes);
        else
            return context.getString(R.string.value_no);
    }

    public static String getOwnProductVersion(Context context)
    {
        // A null context or a missing package gives the version this app was built with in place
        // of the installed one.
        if (context == null) return BuildConfig.VERSION_NAME;

        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) { return BuildConfig.VERSION_NAME; }
    }

    public static String getPageTitle(Context context, int page)
    {
        switch (page)
        {
            case PAGE_SYSTEM: return context.getString(R.string.pagetitle_system);
            case PAGE_CPU: return context.getString(R.string.pagetitle_cpu);
            case PAGE_DISPLAY: return context.getString(R.string.pagetitle_display);
            case PAGE_NETWORK: return context.getString(R.string.pagetitle_network);
            case PAGE_BATTERY: return context.getString(R.string.pagetitle_battery);
            case PAGE_ANDROID: return context.getString(R.string.pagetitle_android);
            case PAGE_DEVICES: return context.getString(R.string.pagetitle_devices);
            case PAGE_THERMAL: return context.getString(R.string.pagetitle_thermal);
            case PAGE_SENSORS: return context.getString(R.string.pagetitle_sensors);
            case PAGE_APPS: return context.getString(R.string.pagetitle_apps);
            case PAGE_CODECS: return context.getString(R.string.pagetitle_codecs);
            case PAGE_DIRS: return context.getString(R.string.pagetitle_dirs);
            case PAGE_SYSFILES: return context.getString(R.string.pagetitle_sysfiles);
            case PAGE_ABOUT: return context.getString(R.string.pagetitle_about);
        }

        // Any page outside 0 to 13 gives null, so callers must handle a missing title.
        return null;
    }
}
