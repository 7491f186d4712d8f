/*
 * Helpers shared by the tests: they install fake packages in Robolectric's package manager, serve
 * package versions from a temp file through a lookup server on a fixed port, run the main looper
 * while waiting for background results, and read or search the texts of a view tree. The server
 * and its file are static: they start on the first storeVersions call and are kept, so later calls
 * only rewrite the file and every request sees the latest lines.
 */
package com.melbetia.updatesoftwareappchecker;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbetia.updatesoftwareappchecker.stubs.StoreLookupServer;
import com.melbetia.updatesoftwareappchecker.waveview.WaveLoadingView;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: installed packages, the store-lookup stand-in on the port that
 * remote_config_defaults names, waiting for the update check, and reading a screen's texts.
 */
final class TestSupport {

    static final int STORE_PORT = 8765;
    /**
     * The temp file the server reads; it and server stay null until the first storeVersions call.
     */
    private static Path versions;
    private static StoreLookupServer server;

    private TestSupport() {
    }

    /** Serves the given "package=version" lines; the server starts once and reads the file on each request. */
    static synchronized void storeVersions(String... lines) throws IOException {
        // Together with synchronized, this null check makes sure only one server is bound to the
        // port.
        if (server == null) {
            versions = Files.createTempFile("versions", ".txt");
            server = StoreLookupServer.start(STORE_PORT, versions);
        }
        // Replaces the whole file, so lines from an earlier call do not carry over.
        Files.write(versions, List.of(lines));
    }

    /**
     * The label goes into nonLocalizedLabel so it needs no string resource, and system sets
     * FLAG_SYSTEM or no flags.
     */
    static void installApp(String packageName, String label, String versionName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds, for results that come back from a background task. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each wait and stops as soon as it holds; after 500 rounds of
        // 20 ms, about ten seconds, it returns quietly, so callers must assert the result
        // themselves.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false under any hidden ancestor, so this skips hidden views and everything
        // under them.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof WaveLoadingView) {
            WaveLoadingView wave = (WaveLoadingView) view;
            // A wave view's titles are read through its getters and joined top, centre, bottom
            // into one entry.
            texts.add(wave.getTopTitle() + " " + wave.getCenterTitle() + " " + wave.getBottomTitle());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; unlike texts it
     * does not skip hidden views, and it returns null if nothing matches.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
