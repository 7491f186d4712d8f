/*
 * Tests the full scan, from installed packages through the store version lookup to the saved
 * update rows, and the success screen that follows it. The scan test installs packages in the
 * shadow package manager and serves store versions through TestSupport, then waits for
 * ScanActivity to start SuccessActivity with the "PkListUpdate" list of package names. The success
 * screen, when built from such an intent, leaves the saved rows matching that list, then leads to
 * the update list when the list holds names and back home when it is empty.
 */
package com.melbetia.updatesoftwareappchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.melbetia.updatesoftwareappchecker.db.SQLite;
import com.melbetia.updatesoftwareappchecker.db.SQLiteData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The full scan and the success screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Builds SuccessActivity the way the scan starts it; with no arguments the extra is an empty
     * list, not absent.
     */
    private static SuccessActivity success(String... packages) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessActivity.class)
                .putStringArrayListExtra("PkListUpdate", new ArrayList<>(List.of(packages)));
        return Robolectric.buildActivity(SuccessActivity.class, intent).setup().get();
    }

    private static String next(SuccessActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void scanChecksEveryAppAndSavesThoseWithAnUpdate() throws Exception {
        // Alpha is installed at 1.0 while the store reports 2.0, so it needs an update; beta is
        // 3.0 on both sides and does not.
        TestSupport.installApp("com.example.alpha", "Alpha", "1.0", false);
        TestSupport.installApp("com.example.beta", "Beta", "3.0", false);
        TestSupport.storeVersions("com.example.alpha=2.0", "com.example.beta=3.0");

        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one-element array keeps it
        // for the assertions; after about ten seconds idleUntil gives up, started[0] stays null
        // and the next line fails.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(scan).getNextStartedActivity()) != null);
        assertEquals(SuccessActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(List.of("com.example.alpha"), started[0].getStringArrayListExtra("PkListUpdate"));

        SQLite db = new SQLite(RuntimeEnvironment.getApplication());
        // A row saved before the success screen opens must be gone afterwards.
        db.addItem(new SQLiteData("com.example.old"));
        // Starting the success screen with the scan's own intent is what rewrites the rows.
        Robolectric.buildActivity(SuccessActivity.class, started[0]).setup();
        assertEquals(1, db.getAllitems().size());
        assertEquals("com.example.alpha", db.getAllitems().get(0).getPkName());
    }

    @Test
    public void emptyResultGoesHomeAndShowUpdateOnlyToasts() {
        SuccessActivity activity = success();
        activity.findViewById(R.id.btn_show_update).performClick();
        // With an empty list, show-update only shows a toast and starts nothing.
        assertEquals("No application update list.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Done, back and the top back button all go home on an empty list; each check uses a new
        // activity because next() pops the intent.
        activity.findViewById(R.id.clean_up_tv_done).performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
        activity = success();
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), next(activity));
        activity = success();
        View back = activity.findViewById(R.id.ib_back);
        // A non-zero size shows the button was laid out, not just present in the tree.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        assertEquals(MainActivity.class.getName(), next(activity));
    }

    @Test
    public void resultWithUpdatesGoesToTheUpdateList() {
        SuccessActivity activity = success("com.example.alpha");
        // With one package in the list, the same three paths open the update list instead.
        activity.findViewById(R.id.clean_up_tv_done).performClick();
        assertEquals(ListUpdateActivity.class.getName(), next(activity));
        activity = success("com.example.alpha");
        activity.findViewById(R.id.btn_show_update).performClick();
        assertEquals(ListUpdateActivity.class.getName(), next(activity));
        activity = success("com.example.alpha");
        activity.onBackPressed();
        assertEquals(ListUpdateActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());
    }
}
