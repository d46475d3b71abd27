/*
 * Every screen extending this class adds itself to one shared static list in onCreate and leaves
 * it in onDestroy, so closeApp can finish all live screens in one call. It also gives subclasses a
 * shortcut to open a screen by class and a toast helper that can be called from any thread.
 */
package com.briletro.journal.riji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps every open screen in one list so the app can be closed at once.
 */
public class BaseActivity extends Activity {

    public static List<Activity> mActivityList = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityList.add(this);
    }

    @Override
    protected void onDestroy() {
        mActivityList.remove(this);
        super.onDestroy();
    }

    public static void closeApp() {
        // The loop walks a copy, so removals that onDestroy makes from the shared list cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<Activity>(mActivityList)) {
            activity.finish();
        }
        mActivityList.clear();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
