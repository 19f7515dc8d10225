/*
 * Starts the YouTube search server first so the opened screen can reach it. It then asks the
 * package manager for the launch intent, builds that activity class by name with the intent, and
 * lets the main looper finish posted work. Finally it prints the activity's simple name and the
 * text of its window.
 */
package com.tordetec.ajay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import youtube.server.YouTubeSearchServer;

/**
 * The start (not a test; the README's start command runs it): does the host's part, as Android
 * would, by starting the launcher activity of the manifest, with the YouTube search stand-in
 * server running, and prints the text of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        YouTubeSearchServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass makes a launcher entry that is not an Activity fail here with a
        // ClassCastException.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        Fixtures.idle();
        System.out.println("\n== " + activity.getClass().getSimpleName() + " ==\n"
                + Fixtures.screenText(activity.getWindow().getDecorView()));
    }
}
