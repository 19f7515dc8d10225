/*
 * Checks HomeActivity and its fragments through the screen a user sees: the live header figures,
 * swapping screens, the logout and rate dialogs, and the repeating interstitial. Each test seeds
 * data with the Fixtures helpers before building the activity, so the first load already reflects
 * it. It then changes the database and idles the looper to see the screen follow.
 */
package com.tordetec.ajay;

import static com.tordetec.ajay.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.tordetec.ajay.Activities.HomeActivity;
import com.tordetec.ajay.Activities.SignupActivity;
import com.tordetec.ajay.Fragments.HomeFragment;
import com.tordetec.ajay.Fragments.MyVideoFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Looks up the id in the activity's whole view tree, across whichever fragment is shown.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsEmailPointsAndTotalViewsLive() {
        String me = user("me@example.com", 5);
        video(me, 1, "v1", 3);
        video(me, 2, "v2", 4);
        HomeActivity home = home();
        assertEquals("me@example.com", text(home, R.id.email));
        assertEquals("5", text(home, R.id.viewPointsTxt));
        // The total is the sum of the user's view counts: 3 + 4 = 7.
        assertEquals("7", text(home, R.id.totalViewsTxt));

        db("users/" + me + "/videos/v1/viewCount").setValue(10);
        idle();
        // Raising v1 to 10 gives 10 + 4 = 14, so the header follows later changes and not only the
        // first read.
        assertEquals("14", text(home, R.id.totalViewsTxt));
    }

    @Test
    public void navigationSwapsHomeAndMyVideos() {
        String me = user("me@example.com", 0);
        HomeActivity home = home();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // Views from screens that get replaced are kept to check that they stop updating.
        TextView oldPoints = home.findViewById(R.id.viewPointsTxt);
        BottomNavigationView navigation = home.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_my_videos);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyVideoFragment);
        View oldNoVideos = home.findViewById(R.id.noVids);
        navigation.setSelectedItemId(R.id.navigation_home);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);

        // the screens left behind stop listening to the database
        db("users/" + me + "/userInfo/tokenCount").setValue(9);
        video(me, 1, "v1", 3);
        idle();
        assertEquals("9", text(home, R.id.viewPointsTxt));
        // The view from the first Home screen keeps its 0 after the count moves to 9. The old
        // placeholder stays visible even though a video now exists.
        assertEquals("0", oldPoints.getText().toString());
        assertEquals(View.VISIBLE, oldNoVideos.getVisibility());
    }

    @Test
    public void logoutAsksThenSignsOut() {
        user("me@example.com", 0);
        HomeActivity home = home();
        click(home.findViewById(R.id.logout));
        // Negative leaves the user signed in; positive then signs out, finishes Home and starts
        // SignupActivity.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        click(home.findViewById(R.id.logout));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        startNext(home, SignupActivity.class);
    }

    @Test
    public void infoExplainsAndRateOpensTheStorePage() {
        user("me@example.com", 0);
        HomeActivity home = home();
        click(home.findViewById(R.id.info));
        // Only the start of the toast text is fixed here.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Earn view points by watching"));

        click(home.findViewById(R.id.helpYourself));
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        // The rate dialog's positive button must start a VIEW intent for the app's own store page.
        Intent store = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.tordetec.ajay", store.getDataString());
    }

    @Test
    public void countdownShowsAnInterstitialEachTimeItRunsOut() {
        user("me@example.com", 0);
        home();
        // 179 seconds falls short of the 180-second countdown, and 181 passes it.
        idleFor(179);
        assertNull(latestDialog());
        idleFor(2);
        Dialog first = latestDialog();
        assertTrue(first.isShowing());

        // Another 181 seconds after dismissing must show a different dialog, so the countdown
        // restarted after the first ad.
        first.dismiss();
        idleFor(181);
        assertNotSame(first, latestDialog());
        assertTrue(latestDialog().isShowing());
    }
}
