/*
 * Robolectric tests for the three package lists. One user app and one system app are installed
 * before each test. The application list must show only the user app, the system list only the
 * system app, and the update list only packages saved in the SQLite table. Rows are read back
 * through the adapter, and taps are made at the row of a given package to check the detail intent
 * and its extras. Back from the lists opens the home screen.
 */
package com.melbetia.updatesoftwareappchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melbetia.updatesoftwareappchecker.db.SQLite;
import com.melbetia.updatesoftwareappchecker.db.SQLiteData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The application, system and update lists. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static final String ALPHA = "com.example.alpha";
    private static final String SYSTEM = "com.example.systemservice";

    @Before
    public void installPackages() {
        TestSupport.installApp(ALPHA, "Alpha", "1.0", false);
        TestSupport.installApp(SYSTEM, "System Service", "5.0", true);
    }

    /**
     * Builds each row from the adapter without a laid-out list and reads its package text, which
     * gives the contents in display order.
     */
    private static List<String> packages(Activity activity) {
        ListView list = activity.findViewById(R.id.placelist);
        ListAdapter adapter = list.getAdapter();
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            packages.add(((TextView) row.findViewById(R.id.txtPackage)).getText().toString());
        }
        return packages;
    }

    private static Intent tap(Activity activity, String packageName) {
        ListView list = activity.findViewById(R.id.placelist);
        // Finds the row by its package text, so the tap follows the row wherever the list puts it;
        // a package that is not listed gives -1.
        int position = packages(activity).indexOf(packageName);
        // The click goes to the list's listener with a null view, so the listener has only the
        // position and id to work with.
        list.performItemClick(null, position, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applicationListShowsUserAppsAndOpensTheirDetail() {
        ListApplicationActivity activity = Robolectric.buildActivity(ListApplicationActivity.class).setup().get();
        assertEquals("Application List", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        // The user app is listed and the system app is not.
        assertTrue(packages(activity).contains(ALPHA));
        assertTrue(!packages(activity).contains(SYSTEM));

        Intent detail = tap(activity, ALPHA);
        assertEquals(AppActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ALPHA, detail.getStringExtra("DetailAPK"));
        assertEquals("Application List", detail.getStringExtra("listTitle"));

        activity.onBackPressed();
        // Back from the application list opens the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemListShowsTheOtherPackagesWithoutLaunchOrUninstall() {
        ListSystemActivity activity = Robolectric.buildActivity(ListSystemActivity.class).setup().get();
        assertTrue(packages(activity).contains(SYSTEM));
        assertTrue(!packages(activity).contains(ALPHA));

        Intent detail = tap(activity, SYSTEM);
        assertEquals("System List", detail.getStringExtra("listTitle"));
        // Opens the detail from the produced intent: a system package must show its label but hide
        // the launch and uninstall cards.
        AppActivity app = Robolectric.buildActivity(AppActivity.class, detail).setup().get();
        assertEquals("System Service", ((TextView) app.findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.GONE, app.findViewById(R.id.start_card).getVisibility());
        assertEquals(View.GONE, app.findViewById(R.id.uninstall_card).getVisibility());
    }

    @Test
    public void updateListShowsSavedPackagesAndOpensUpdateDetail() {
        // The package is saved before the screen is built; the list must then hold exactly this
        // package, even though the system app is also installed.
        new SQLite(RuntimeEnvironment.getApplication()).addItem(new SQLiteData(ALPHA));
        ListUpdateActivity activity = Robolectric.buildActivity(ListUpdateActivity.class).setup().get();
        assertEquals("Update List", ((TextView) activity.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(List.of(ALPHA), packages(activity));

        Intent detail = tap(activity, ALPHA);
        assertEquals(AppUpdateActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Update List", detail.getStringExtra("listTitle"));

        View back = activity.findViewById(R.id.ib_back);
        // The back button is checked for a real laid-out size before it is clicked.
        assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
        back.performClick();
        // Back from the update list opens the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
