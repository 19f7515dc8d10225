/*
 * A user with 2 points opens the rewards screen from home's earn-extra-points button. One ad is
 * watched, and a second press before the next ad loads only shows a toast. A later press, once the
 * looper has run, adds another point.
 */
package com.tordetec.ajay;

import static com.tordetec.ajay.Fixtures.*;
import static org.junit.Assert.*;

import android.view.View;

import com.tordetec.ajay.Activities.HomeActivity;
import com.tordetec.ajay.Activities.RewardsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {
    @Test
    public void aWatchedAdAddsItsRewardAndOnlyALoadedAdShows() {
        String me = user("me@example.com", 2);
        HomeActivity home = home();
        click(home.findViewById(R.id.earnExtraPoints));
        RewardsActivity rewards = startNext(home, RewardsActivity.class).get();
        View watchAd = rewards.findViewById(R.id.watchAd);
        watchAd.performClick();
        // the shown ad is used up: until the next one loads, a press only says so
        watchAd.performClick();
        assertEquals("The ad is not ready yet, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(3L, read("users/" + me + "/userInfo/tokenCount"));
        // The reward toast replaces the not-ready one only after the read above, so the first
        // press's reward lands after the second press: 2 plus 1 gives 3.
        assertEquals("1 View Points Added", ShadowToast.getTextOfLatestToast());

        click(watchAd);
        assertEquals(4L, read("users/" + me + "/userInfo/tokenCount"));
    }
}
