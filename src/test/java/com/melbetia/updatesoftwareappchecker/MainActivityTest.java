/*
 * Robolectric tests that build the home activity, drive its buttons, dialogs and drawer list, and
 * check what it shows, what it stores through PersistentUser and which screen it starts next. Each
 * test gets a fresh activity from home(), which runs the full lifecycle and then drains the main
 * looper so that work posted during setup has run before any assertion. Dialog choices go through
 * press(), which clicks a button of the latest dialog and drains the looper again. Started intents
 * are popped one at a time off the activity's shadow queue, so each assertion consumes the intent
 * that the click before it produced.
 */
package com.melbetia.updatesoftwareappchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.melbetia.updatesoftwareappchecker.info.SysInfo;
import com.melbetia.updatesoftwareappchecker.utils.PersistentUser;
import com.melbetia.updatesoftwareappchecker.waveview.WaveLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, its rating card, policy gate and drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs create, start and resume, then idles the main looper so callbacks posted during setup
     * have already run when the caller reads views.
     */
    private static MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns whatever dialog was shown last, or null if none was shown; the cast expects the
     * AppCompat AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Takes DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE and idles afterwards, so the
     * click's follow-up, such as starting an activity, has happened before the caller asserts.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws NullPointerException when nothing was started or the started intent has no explicit
     * component.
     */
    private static String next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Passes position as both the position and the id; getChildAt counts only rows the list has
     * laid out.
     */
    private static void drawerTap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.fragment_drawer);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first RatingBar under view; returns null if there is none.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeShowsFreeMemoryVendorPolicyLinkAndNativeAd() {
        MainActivity activity = home();
        long total = SysInfo.getTotalMemoryMB(activity);
        WaveLoadingView wave = activity.findViewById(R.id.waveLoadingViewStorage);
        // Free memory moves while the test runs, so the shown free value is read back.
        String[] shown = wave.getBottomTitle().split(" ");
        long avail = Long.parseLong(shown[0]);
        assertEquals(avail + " MB / " + total + " MB", wave.getBottomTitle());
        assertTrue(avail > 0 && avail <= total);
        // Integer percent: 1024 * 100 / 4096 = 25.
        long percent = avail * 100 / total;
        assertEquals(percent, wave.getProgressValue());
        assertEquals(percent + "%", wave.getCenterTitle());
        assertEquals("Storage", wave.getTopTitle());
        int[] bands = {R.color.color_progress_wave_1, R.color.color_progress_wave_2, R.color.color_progress_wave_3, R.color.color_progress_wave_4};
        // Percent 0-25, 26-50, 51-75 and above 75 pick the four wave colours in order, so 25 takes
        // the first.
        int band = percent <= 25 ? 0 : percent <= 50 ? 1 : percent <= 75 ? 2 : 3;
        assertEquals(activity.getColor(bands[band]), wave.getWaveColor());

        assertEquals("Developed by Melbetia", ((TextView) activity.findViewById(R.id.vendor_textview)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_template).getVisibility());
        activity.findViewById(R.id.license_button).performClick();
        assertEquals(activity.getString(R.string.uag_policy_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dislikeHidesTheCardForGood() {
        MainActivity activity = home();
        activity.findViewById(R.id.img_dislike).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.card_like).getVisibility());
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        // A second, fresh activity also hides the card, so the dislike is stored and not only held
        // by the first instance.
        assertEquals(View.GONE, home().findViewById(R.id.card_like).getVisibility());
    }

    @Test
    public void likeShowsFiveStarsAndRoutesHighRatingsToTheStoreAndLowOnesToEmail() {
        MainActivity activity = home();
        activity.findViewById(R.id.img_like).performClick();
        assertTrue(PersistentUser.isStarRating(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.card_like).getVisibility());
        ratingBar(dialog().getWindow().getDecorView()).setRating(5);
        press(DialogInterface.BUTTON_POSITIVE);
        // Five stars plus the positive button open this package's store page.
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

        // performClick runs the listener even with the card gone, so a second rating dialog opens.
        activity.findViewById(R.id.img_like).performClick();
        // Four stars take the other path: a mail intent instead of the store.
        ratingBar(dialog().getWindow().getDecorView()).setRating(4);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + activity.getString(R.string.feedback_support_email), email.getDataString());
    }

    @Test
    public void policyGateOpensTheScreenOnlyAfterConsent() {
        MainActivity activity = home();
        activity.findViewById(R.id.btn_list_app).performClick();
        // Without stored consent, the button opens the policy dialog instead of its screen.
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("User Data Policy"));
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PersistentUser.isPolicyPrivacy(activity));

        // Accepting on a different gated button stores consent, opens ScanActivity and finishes
        // the home activity.
        activity.findViewById(R.id.btn_check_all).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PersistentUser.isPolicyPrivacy(activity));
        assertEquals(ScanActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        // A new activity reads the stored consent, so these buttons start their screens without a
        // dialog.
        activity = home();
        activity.findViewById(R.id.btn_list_system).performClick();
        assertEquals(ListSystemActivity.class.getName(), next(activity));
        activity.findViewById(R.id.btn_list_update).performClick();
        assertEquals(ListUpdateActivity.class.getName(), next(activity));
    }

    @Test
    public void drawerEntriesDoWhatTheirPositionSays() {
        // Consent is stored before the activity exists, so gated drawer entries start their
        // screens at once.
        PersistentUser.setPolicyPrivacy(RuntimeEnvironment.getApplication());
        MainActivity activity = home();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // There are eight rows; positions 1 and 5 are covered by the phone-details and share
        // tests.
        assertEquals(8, ((ListView) activity.findViewById(R.id.fragment_drawer)).getAdapter().getCount());

        drawerTap(activity, 0);
        assertEquals(ScanActivity.class.getName(), next(activity));
        drawerTap(activity, 2);
        assertEquals(ListApplicationActivity.class.getName(), next(activity));
        drawerTap(activity, 3);
        assertEquals(ListSystemActivity.class.getName(), next(activity));
        drawerTap(activity, 4);
        assertEquals(ListUpdateActivity.class.getName(), next(activity));
        drawerTap(activity, 6);
        assertEquals(activity.getString(R.string.uag_policy_link), shadowOf(activity).getNextStartedActivity().getDataString());
        drawerTap(activity, 7);
        assertEquals(activity.getString(R.string.uag_terms_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity activity = home();
        DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // Opens without animation so the drawer is already open when back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it and the activity stays.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        MainActivity closed = home();
        closed.onBackPressed();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void phoneDetailsContinueOpensDeviceInfoSettings() {
        MainActivity activity = home();
        // Drawer position 1 shows the phone-details dialog, and its positive button opens the
        // device-info settings.
        drawerTap(activity, 1);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith("Phone Details"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The home screen's phone-status button leads through the same dialog.
        activity.findViewById(R.id.btn_phone_status).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void shareOpensAChooserForPlainText() {
        MainActivity activity = home();
        // Position 5 wraps a plain-text send intent in a chooser titled "Share using".
        drawerTap(activity, 5);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
    }
}
