/*
 * Tests HelperClass's static helpers against the Robolectric application context: size formatting,
 * the strings shown for flags and capability codes, page titles, the app's own version, and the
 * intents that its web-page openers start.
 */
package com.melbetia.updatesoftwareappchecker.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** HelperClass's formatting rules, resource strings and web-page openers. */
@RunWith(RobolectricTestRunner.class)
public class HelperClassTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void formatMBSwitchesToGigabytesAt10240() {
        // 10240 MB is the first value shown in GB: 10240 / 1024 = 10, printed with two decimals.
        assertEquals("10239 MB", HelperClass.formatMB(context, 10239L));
        assertEquals("10.00 GB", HelperClass.formatMB(context, 10240L));
    }

    @Test
    public void longBytesToKBMBGBUsesTheLargestExactUnit() {
        // 3221225472 is 3 × 1024³ and 5242880 is 5 × 1024²; 1536 is 1.5 KB, not a whole unit, so
        // it falls back to bytes.
        assertEquals("3 GB", HelperClass.longBytesToKBMBGB(context, 3221225472L));
        assertEquals("5 MB", HelperClass.longBytesToKBMBGB(context, 5242880L));
        assertEquals("2 KB", HelperClass.longBytesToKBMBGB(context, 2048L));
        assertEquals("1536 bytes", HelperClass.longBytesToKBMBGB(context, 1536L));
    }

    @Test
    public void valuesAndTitlesComeFromResources() {
        assertEquals("Enabled", HelperClass.enabledToStr(context, true));
        assertEquals("Not Present", HelperClass.presentToStr(context, false));
        // Capability codes: 2 means supported, 1 not supported, 0 unknown.
        assertEquals("Supported", HelperClass.capSupportedToStr(context, 2));
        assertEquals("Not Supported", HelperClass.capSupportedToStr(context, 1));
        assertEquals("Unknown", HelperClass.capSupportedToStr(context, 0));
        assertEquals("No", HelperClass.yesToStr(context, false));
        assertEquals("About", HelperClass.getPageTitle(context, HelperClass.PAGE_ABOUT));
        // NUM_PAGES names no page, so no title comes back.
        assertNull(HelperClass.getPageTitle(context, HelperClass.NUM_PAGES));
        assertEquals("1.20.0", HelperClass.getOwnProductVersion(context));
    }

    @Test
    public void webPageOpenersStartTheBrowser() {
        HelperClass.openWebPage_ProductWebSite(context);
        // The application context can start activities too, and its shadow records them, so no
        // activity is needed.
        Intent site = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The product-site opener adds a fixed path and query to the base URL.
        assertEquals(HelperClass.URL_PRODUCT_WEBSITE + "/goto/?p=mainpage&pl=en", site.getDataString());

        HelperClass.openWebPage_ProductTechSupport(context);
        assertTrue(shadowOf(context).getNextStartedActivity().getDataString().startsWith(HelperClass.URL_TECHSUPPORT));
    }
}
