package com.melbetia.updatesoftwareappchecker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melbetia.updatesoftwareappchecker.utils.PersistentUser;

/**
 * Start of the app: a saved login goes straight to the home screen, any other launch to the
 * consent screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PersistentUser.isLogin(this)) {
            // finish() takes the launcher off the back stack, so pressing back on the next screen
            // leaves the app instead of coming back here.
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, AppPermissionsActivity.class));
        }
        finish();
    }
}
