/*
 * Exercises the earn-points pool and the player screen under Robolectric, with the clock moved by
 * hand. The tests cover which videos may open and the 60 s view timer that moves a point from the
 * owner to the viewer. They also cover the skip and next prompts, spam reports, the hand-off to
 * the YouTube app and the close prompt. play seeds one owner with one video, signs in a viewer,
 * opens the player and keeps the screen and both uids in fields.
 */
package com.tordetec.ajay;

import static com.tordetec.ajay.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.tordetec.ajay.Activities.HomeActivity;
import com.tordetec.ajay.Activities.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    /**
     * Set by play and read afterward by the tests; they stay null in a test that never calls it.
     */
    private String owner, me;
    private VideoPlayActivity player;

    /** An owner with 5 points and one video in the pool; the viewer opens it as HomeFragment does. */
    private ActivityController<VideoPlayActivity> play() {
        owner = user("owner@example.com", 5);
        video(owner, 1, "good", 0);
        me = user("me@example.com", 0);
        home();
        Intent intent = new Intent().putExtra("videoId", "good").putExtra("userId", owner);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        idle();
        player = controller.get();
        return controller;
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** A newly loaded video starts a new 60 s view timer. */
    private void assertNextVideoPlays() {
        // A fresh timer shows 60S and may already show 59S once a second has passed, so both
        // match.
        assertTrue(text(R.id.rm_time).matches("(59|60)S"));
    }

    /**
     * Passes when the latest dialog is a showing support-library AlertDialog and no ProgressDialog
     * is still showing, so the search has ended.
     */
    private static void assertNoVideosDialog() {
        assertTrue(((android.support.v7.app.AlertDialog) latestDialog()).isShowing());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
    }

    @Test
    public void earnPointsOpensOnlyAnEligibleVideo() {
        String poor = user("poor@example.com", 0);
        String rich = user("rich@example.com", 5);
        String me = user("me@example.com", 0);
        HomeActivity home = home();
        click(home.findViewById(R.id.earnPoints));
        // With no videos stored at all, the button only brings up that dialog.
        assertNoVideosDialog();

        // Every video added here is ineligible: the viewer's own, one whose owner holds 0 points,
        // and one with spamCount 21.
        video(me, 1, "mine", 0);
        video(poor, 2, "poor", 0);
        video(rich, 3, "spam", 0);
        db("users/" + rich + "/videos/spam/spamCount").setValue(21);
        click(home.findViewById(R.id.earnPoints));
        assertNoVideosDialog();
        assertNull(shadowOf(home).getNextStartedActivity());

        // A spamCount of 20 is still accepted, so the cutoff lies between 20 and 21, and an owner
        // with 5 points qualifies.
        video(rich, 5, "good", 0);
        db("users/" + rich + "/videos/good/spamCount").setValue(20);
        click(home.findViewById(R.id.earnPoints));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("good", intent.getStringExtra("videoId"));
        assertEquals(rich, intent.getStringExtra("userId"));
    }

    @Test
    public void watchingSixtySecondsMovesAPointAndTheEndLoadsTheNextVideo() {
        play();
        assertEquals("Title good", text(R.id.videoName));
        assertEquals("Ad", text(R.id.adView));
        // At 60 s one point moves: the owner goes from 5 to 4, the viewer from 0 to 1, and
        // viewCount from 0 to 1.
        idleFor(60);
        assertEquals("1 View Point Added", text(R.id.rm_time));
        assertEquals(4L, read("users/" + owner + "/userInfo/tokenCount"));
        assertEquals(1L, read("users/" + me + "/userInfo/tokenCount"));
        assertEquals(1L, read("users/" + owner + "/videos/good/viewCount"));

        // At 90 s, the player's VIDEO_LENGTH_MILLIS, a second point has moved (owner 3, viewer 2,
        // viewCount 2) and a new timer runs.
        idleFor(30);
        assertEquals(3L, read("users/" + owner + "/userInfo/tokenCount"));
        assertEquals(2L, read("users/" + me + "/userInfo/tokenCount"));
        assertEquals(2L, read("users/" + owner + "/videos/good/viewCount"));
        assertNextVideoPlays();
    }

    @Test
    public void skipAsksFirstThenLoadsTheNextVideo() {
        play();
        idleFor(10);
        click(player.findViewById(R.id.skip));
        // Declining keeps the timer: 60 s minus the 10 watched minus 1 more reads 49S.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        idleFor(1);
        assertEquals("49S", text(R.id.rm_time));

        click(player.findViewById(R.id.next));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertNextVideoPlays();
        // each search has its own 150 steps, however many came before it
        for (int i = 0; i < 50; i++) {
            click(player.findViewById(R.id.next));
            pressDialog(DialogInterface.BUTTON_POSITIVE);
        }
        // After 51 confirmed nexts in a row no dialog is left showing, so none of the searches
        // stalled.
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void reportSpamCountsAndLoadsTheNextVideo() {
        play();
        idleFor(10);
        click(player.findViewById(R.id.spam));
        // A report after 10 s raises spamCount to 1 and, short of the 60 s timer, gives the viewer
        // nothing.
        assertEquals(1L, read("users/" + owner + "/videos/good/spamCount"));
        assertNextVideoPlays();
        assertEquals(0L, read("users/" + me + "/userInfo/tokenCount"));
    }

    @Test
    public void openInYouTubeSendsTheVideoToTheApp() {
        play();
        click(player.findViewById(R.id.open_youtube));
        // The video id travels as a vnd.youtube: data URI.
        assertEquals("vnd.youtube:good", shadowOf(player).getNextStartedActivity().getDataString());
    }

    @Test
    public void closingAsksThenResumesHomesAdTimer() {
        ActivityController<VideoPlayActivity> controller = play();
        idleFor(185);
        // InterstitialAd.show opens a plain Dialog, so a latest dialog of exactly that class means
        // an ad showed; none did in 185 s of playback.
        assertNotEquals(Dialog.class, latestDialog().getClass());

        player.onBackPressed();
        // Declining the close prompt keeps the screen; accepting finishes it.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(player.isFinishing());
        player.onBackPressed();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(player.isFinishing());
        // Under Robolectric, finish does not run the later lifecycle steps, so pause, stop and
        // destroy are driven here before the 181 s wait that ends with a plain ad dialog.
        controller.pause().stop().destroy();
        idleFor(181);
        assertEquals(Dialog.class, latestDialog().getClass());
    }
}
