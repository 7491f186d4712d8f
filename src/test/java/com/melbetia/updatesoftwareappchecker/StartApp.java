package com.melbetia.updatesoftwareappchecker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melbetia.updatesoftwareappchecker.stubs.StoreLookupServer;
import com.melbetia.updatesoftwareappchecker.utils.PersistentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, the host here (README's start command; not part of the test
 * suite): the store-lookup stand-in on the port remote_config_defaults names, then the launcher
 * activity and the screen it hands on to, whose activity and visible texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port has to match the one the app looks up. The versions file path can be overridden
        // with -Dapp.versions.
        StoreLookupServer server = StoreLookupServer.start(TestSupport.STORE_PORT,
                Paths.get(System.getProperty("app.versions", "stubs/versions.txt")));
        try {
            // Boolean.getBoolean reads the system property, and only "true" in any case sets the
            // login before the launcher runs.
            if (Boolean.getBoolean("app.login")) {
                PersistentUser.setLogin(Robolectric.buildActivity(Activity.class).get());
            }
            Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // Throws if the launcher started nothing.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Lets posted work fill the screen before its texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            for (String text : TestSupport.texts(activity.getWindow().getDecorView())) {
                System.out.println("  " + text.replace("\n", " "));
            }
        } finally {
            // Stopped in finally so the port is freed even when starting a screen throws.
            server.stop();
        }
    }
}
