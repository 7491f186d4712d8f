/*
 * Tests the device report that InfoPage builds, both as the text of a mail and as a plain dump of
 * list items. sendReport starts the mail from a throwaway activity through a chooser and unwraps
 * the inner intent, so each test inspects the mail itself.
 */
package com.melbetia.updatesoftwareappchecker.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The device report and the page dump. */
@RunWith(RobolectricTestRunner.class)
public class InfoPageTest {

    /**
     * Asserts the chooser wrapping, then returns the wrapped send intent.
     */
    private static Intent sendReport(String recipient) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfoPage.sendReportInEmail(recipient, "Report", activity, true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void reportInEmailHoldsTheSummaryAndThisMachinesFiles() {
        Intent email = sendReport("support@example.com");
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        // Summary fields plus the cpuinfo and comment sections; "API Level: 35" must match the SDK
        // level Robolectric runs these tests on.
        for (String line : new String[]{"Manufacturer: ", "Model: ", "CPU Cores: " + SysInfo.getCPUCoreCount(),
                "API Level: 35", "Power Source: ", "Status: ", "<<< /proc/cpuinfo >>>", "<<< Comment >>>"}) {
            assertTrue(line, text.contains(line));
        }
    }

    @Test
    public void emptyRecipientLeavesOutTheSummaryButKeepsCpuinfoAndComment() {
        // An empty recipient drops the summary block, but the cpuinfo and comment sections stay.
        String text = sendReport("").getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(text.contains("Manufacturer: "));
        assertTrue(text.contains("<<< /proc/cpuinfo >>>"));
        assertTrue(text.contains("<<< Comment >>>"));
    }

    @Test
    public void reportPageMasksPrivateAndWifiItemsWhenHttpCompatible() {
        InfoPage page = new InfoPage(new ArrayList<>());
        // Item ids decide how each line prints: the divider id prints as a header, the private and
        // Wi-Fi SSID ids are masked, and id 0 prints as name: value.
        page.addListItem("Device", "", InfoPage.IID_DIV_DEVICE_1ST, 0);
        page.addListItem("Serial", "ABC123", InfoPage.IID_PRIVATE, 1);
        page.addListItem("SSID", "home", InfoPage.IID_WIFI_SSID, 2);
        page.addListItem("Model", "X1", 0, 3);

        // With true, the dump starts with the app version, with no newline before the header, and
        // the private and SSID values read "< private >".
        assertEquals("1.20.0<< Device >>\nSerial: < private >\nSSID: < private >\nModel: X1\n", page.reportPage(true));

        // With false, the real values appear.
        String local = page.reportPage(false);
        assertTrue(local.contains("Serial: ABC123\n"));
        assertTrue(local.contains("SSID: home\n"));
    }
}
