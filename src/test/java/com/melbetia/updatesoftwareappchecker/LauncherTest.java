/*
 * Robolectric tests for where the app goes at start and for the consent screen. The launcher opens
 * the consent screen until a login is saved, and the home screen after that. On the consent
 * screen, Agree asks for the images permission unless it is already granted. Only a grant saves
 * the login, opens home and finishes the screen; a denial leaves everything as it was. Decline
 * finishes the screen, and the terms link sends a view intent for the link string.
 */
package com.melbetia.updatesoftwareappchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.melbetia.updatesoftwareappchecker.utils.PersistentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start and the consent screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstLaunchOpensConsentScreenAndSavedLoginOpensHome() {
        LauncherActivity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(AppPermissionsActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // Preferences persist within the test, so the second launcher sees the login saved through
        // the first.
        PersistentUser.setLogin(first);
        LauncherActivity again = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreeAsksForImagesAndGrantSavesLoginAndOpensHome() {
        AppPermissionsActivity activity = Robolectric.buildActivity(AppPermissionsActivity.class).setup().get();
        // Runs pending main-thread work before the Agree button is searched for by its text.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.withText(activity.getWindow().getDecorView(), "Agree").performClick();
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Removes any activity started by the click, so the null check below sees only what the
        // denial starts.
        shadowOf(activity).getNextStartedActivity();

        // The permission result is delivered by calling the callback directly with a denial.
        activity.onRequestPermissionsResult(24, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PersistentUser.isLogin(activity));
        assertFalse(activity.isFinishing());

        activity.onRequestPermissionsResult(24, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(PersistentUser.isLogin(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeWithImagesAlreadyGrantedSavesLoginAndOpensHome() {
        AppPermissionsActivity activity = Robolectric.buildActivity(AppPermissionsActivity.class).setup().get();
        // Granting before the click takes the branch that skips the permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        TestSupport.withText(activity.getWindow().getDecorView(), "Agree").performClick();
        assertTrue(PersistentUser.isLogin(activity));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declineClosesAndLinksOpenTheBrowser() {
        AppPermissionsActivity activity = Robolectric.buildActivity(AppPermissionsActivity.class).setup().get();
        activity.findViewById(R.id.TermsService).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // The intent's data must equal the uag_terms_link string exactly.
        assertEquals(activity.getString(R.string.uag_terms_link), terms.getDataString());

        TestSupport.withText(activity.getWindow().getDecorView(), "Decline").performClick();
        assertTrue(activity.isFinishing());
    }
}
