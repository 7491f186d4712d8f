/*
 * Robolectric tests for the app detail screen and the update detail screen, each opened with the
 * DetailAPK package and listTitle extras. Before every test one user app is installed at version
 * 1.0; each test then sets store versions through TestSupport.storeVersions, opens a screen and
 * waits until the status stops reading "Checking for update". After that it reads the two status
 * lines, or taps action cards and confirms their dialogs. The tests cover a newer version, the
 * same version, an unknown package, no network, a store page with no version in it, and a package
 * that is not installed.
 */
package com.melbetia.updatesoftwareappchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melbetia.updatesoftwareappchecker.db.SQLite;
import com.melbetia.updatesoftwareappchecker.db.SQLiteData;
import com.melbetia.updatesoftwareappchecker.utils.UpdateChecker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The app detail and update detail screens, their update check and actions. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private static final String ALPHA = "com.example.alpha";

    @Before
    public void installAlpha() {
        TestSupport.installApp(ALPHA, "Alpha", "1.0", false);
    }

    /**
     * Runs the screen through its whole setup, then waits with TestSupport.idleUntil until the
     * status text changes, so every assertion sees a finished check.
     */
    private static <T extends Activity> T openChecked(Class<T> screen, String listTitle) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("DetailAPK", ALPHA).putExtra("listTitle", listTitle);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TextView updateMain = activity.findViewById(R.id.updateMain);
        TestSupport.idleUntil(() -> !"Checking for update".contentEquals(updateMain.getText()));
        return activity;
    }

    /**
     * Joins the main and sub status lines as "main / sub", so one assertion checks both.
     */
    private static String status(Activity activity) {
        return ((TextView) activity.findViewById(R.id.updateMain)).getText() + " / "
                + ((TextView) activity.findViewById(R.id.updateSubMain)).getText();
    }

    /**
     * Taps the card, presses the positive button of the newest dialog, then runs pending
     * main-looper work so the intent or result it triggers exists before the test reads it.
     */
    private static void confirm(Activity activity, int cardId) {
        activity.findViewById(cardId).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void updateCheckEndsInEachOutcome() throws Exception {
        // Store version 2.0 against the installed 1.0 must offer the update and enable the update
        // card.
        TestSupport.storeVersions(ALPHA + "=2.0");
        AppActivity activity = openChecked(AppActivity.class, "Application List");
        assertEquals("New Update Avaliable / Click Update Now", status(activity));
        assertTrue(activity.findViewById(R.id.update_card).isEnabled());

        // Equal versions show the installed version and disable the update card.
        TestSupport.storeVersions(ALPHA + "=1.0");
        activity = openChecked(AppActivity.class, "Application List");
        assertEquals("No Update / Last Version: 1.0", status(activity));
        assertFalse(activity.findViewById(R.id.update_card).isEnabled());

        // A store answer that does not list this package ends in a store error.
        TestSupport.storeVersions("com.example.other=1.0");
        assertEquals("No Update / Store Error", status(openChecked(AppActivity.class, "Application List")));

        // This step comes last because the active network stays removed for the rest of the test.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("No Update / Network Error", status(openChecked(AppActivity.class, "Application List")));
    }

    @Test
    public void storePageWithoutTheVersionIsAStoreError() throws Exception {
        TestSupport.storeVersions(ALPHA + "=2.0");
        AppActivity activity = openChecked(AppActivity.class, "Application List");
        // Port 0 lets the system choose a free port; every path answers 200 with a page that holds
        // no version.
        HttpServer moved = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        moved.createContext("/", exchange -> {
            byte[] page = "<html><body>Page moved</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        moved.start();
        try {
            // Runs a check against that server directly for installed version 1.0; the screen
            // opened above must then show the store error.
            UpdateChecker.start("1.0", ALPHA, "http://127.0.0.1:" + moved.getAddress().getPort());
            TestSupport.idleUntil(() -> status(activity).endsWith("Store Error"));
            assertEquals("No Update / Store Error", status(activity));
        } finally {
            // Stopping in finally releases the port even when the wait or the assertion fails.
            moved.stop(0);
        }
    }

    @Test
    public void detailScreensForAPackageNoLongerInstalledClose() {
        // Only create is run, so each screen must already be finishing by the end of onCreate when
        // its package is not installed.
        for (Class<? extends Activity> screen : List.of(AppActivity.class, AppUpdateActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("DetailAPK", "com.example.removed").putExtra("listTitle", "Update List");
            assertTrue(Robolectric.buildActivity(screen, intent).create().get().isFinishing());
        }
    }

    @Test
    public void launchUpdateAndUninstallAskFirstThenSendTheirIntents() throws Exception {
        // Registers a launcher activity for the package so the start card has an activity to open.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ALPHA);
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = ALPHA;
        resolveInfo.activityInfo.name = ALPHA + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo);
        // The package is saved in the update table first so the test can check that confirming the
        // update removes it.
        SQLite db = new SQLite(RuntimeEnvironment.getApplication());
        db.addItem(new SQLiteData(ALPHA));
        TestSupport.storeVersions(ALPHA + "=2.0");
        AppActivity activity = openChecked(AppActivity.class, "Application List");

        confirm(activity, R.id.start_card);
        // The start card launches the package's own activity.
        assertEquals(ALPHA, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        confirm(activity, R.id.update_card);
        // The update card opens the store page and empties the saved table.
        assertEquals("market://details?id=" + ALPHA, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(db.getAllitems().isEmpty());

        confirm(activity, R.id.uninstall_card);
        // Uninstall is started for a result; the screen stays open until a RESULT_OK result comes
        // back, then finishes.
        Intent uninstall = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(uninstall, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDetailChecksAndGoesBackToTheUpdateList() throws Exception {
        TestSupport.storeVersions(ALPHA + "=2.0");
        AppUpdateActivity activity = openChecked(AppUpdateActivity.class, "Update List");
        assertEquals("New Update Avaliable / Click Update Now", status(activity));

        // The back button must be laid out with a non-zero size before its click is tested.
        View back = activity.findViewById(R.id.ib_back);
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        // Back from the update detail opens the update list and closes this screen.
        assertEquals(ListUpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
