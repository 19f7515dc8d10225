/*
 * Gathers helpers the Robolectric tests share: driving the main looper, reaching database paths,
 * seeding accounts and pool videos, starting activities, reading values and turning a view tree
 * into text. Database callbacks and activity steps are delivered through the main looper, so most
 * helpers idle it after acting, and tests can assert right away. The video helper writes the same
 * three places that SearchActivity writes, so tests can start from a filled pool.
 */
package com.tordetec.ajay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.tordetec.ajay.Activities.HomeActivity;

import java.time.Duration;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Data and steps shared by the tests: accounts and videos made through the stand-ins, looper steps, screen text. */
public final class Fixtures {
    private Fixtures() {
    }

    public static void idle() {
        // Runs every task that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        // Moves the looper clock forward and runs each task as it falls due, which
        // CountdownTimer's delayed posts need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** Makes an account with this many points and leaves it signed in; returns its uid. */
    public static String user(String email, int tokens) {
        // getCurrentUser() is read right after the create call, so this expects sign-up to take
        // effect at once. The record has the shape SignupActivity writes for a new account.
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "secret");
        String uid = auth.getCurrentUser().getUid();
        db("users/" + uid + "/userInfo").setValue(Map.of("email", email, "tokenCount", tokens));
        return uid;
    }

    /** Puts a video of the owner's in the pool at the slot, as SearchActivity does. */
    public static void video(String owner, int slot, String videoId, int views) {
        // The title is the word Title plus the id, for example Title v1, which the list assertions
        // match.
        db("users/" + owner + "/videos/" + videoId).setValue(Map.of("videoId", videoId, "title", "Title " + videoId,
                "image", "file:///" + videoId + ".jpg", "viewCount", views));
        db("allVideos/" + slot).setValue(Map.of("videoId", videoId, "userId", owner, "title", "Title " + videoId));
        db("binding/" + videoId).setValue(slot);
    }

    public static HomeActivity home() {
        // setup() takes the activity through create, start and resume, so the first fragment and
        // the countdown already exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /** Starts the activity that the given one asked for last, as Android would. */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent passes along any extras it carried.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    /** The value at the path once all that is pending has run. */
    public static Object read(String path) {
        // The first idle lets pending writes land before the read; the second delivers the read's
        // callback.
        idle();
        // A one-element array lets the anonymous listener hand the value out; it stays null when
        // the path holds nothing.
        Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the dialog showing last. */
    public static void pressDialog(int which) {
        // The cast expects the support AlertDialog; any other dialog type throws
        // ClassCastException.
        click(((android.support.v7.app.AlertDialog) latestDialog()).getButton(which));
    }

    /** Lays the view out on a phone-sized screen, then gives its text. */
    public static String layoutText(View view) {
        // RecyclerView creates row views only when laid out, so without this its children and
        // their text would be missing.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return screenText(view);
    }

    /** The text of each shown TextView under the view, a line each; an empty field shows its hint in brackets. */
    public static String screenText(View view) {
        // An invisible or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) text.append(textView.getText()).append('\n');
            else if (textView.getHint() != null) text.append('[').append(textView.getHint()).append("]\n");
        }
        // Children are visited in order, so a row titled Title v1 with count 3 gives Title v1, a
        // newline, 3 and a newline.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text.append(screenText(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
