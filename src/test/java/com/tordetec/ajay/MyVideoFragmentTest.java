/*
 * Checks the My videos screen: the list of the user's own videos, removing one, and the path from
 * the add button through a YouTube search into both the user's list and the pool. The search test
 * starts YouTubeSearchServer before searching. Results come back from a background thread, so that
 * test polls before asserting.
 */
package com.tordetec.ajay;

import static com.tordetec.ajay.Fixtures.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tordetec.ajay.Activities.HomeActivity;
import com.tordetec.ajay.Activities.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import youtube.server.YouTubeSearchServer;

@RunWith(RobolectricTestRunner.class)
public class MyVideoFragmentTest {
    /**
     * Builds Home and selects My videos, the screen every test here starts from.
     */
    private static HomeActivity myVideos() {
        HomeActivity home = home();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_my_videos);
        idle();
        return home;
    }

    @Test
    public void listsOwnVideosOrThePlaceholder() {
        String me = user("me@example.com", 0);
        HomeActivity home = myVideos();
        assertEquals(View.VISIBLE, home.findViewById(R.id.noVids).getVisibility());

        video(me, 1, "v1", 3);
        video(me, 2, "v2", 4);
        idle();
        assertEquals(View.GONE, home.findViewById(R.id.noVids).getVisibility());
        // Each row gives its title, then its view count.
        assertEquals("Title v1\n3\nTitle v2\n4\n", layoutText(home.findViewById(R.id.rv)));
    }

    @Test
    public void removingAVideoDeletesItsEntrySlotAndBinding() {
        String me = user("me@example.com", 0);
        video(me, 1, "v1", 3);
        video(me, 2, "v2", 4);
        HomeActivity home = myVideos();
        RecyclerView list = home.findViewById(R.id.rv);
        layoutText(list);
        // Row 0 is v1, the first of the two seeded videos.
        click(list.getChildAt(0).findViewById(R.id.delete));
        pressDialog(DialogInterface.BUTTON_POSITIVE);

        assertNull(read("users/" + me + "/videos/v1"));
        assertNull(read("allVideos/1"));
        assertNull(read("binding/v1"));
        // Only v1's entries go; v2 keeps its slot 2, which the database returns as a Long.
        assertEquals(2L, read("binding/v2"));
        assertEquals("Title v2\n4\n", layoutText(list));
    }

    @Test
    public void searchAndAddPutsTheVideoInMyVideosAndThePool() throws Exception {
        YouTubeSearchServer.start();
        String me = user("me@example.com", 0);
        HomeActivity home = myVideos();
        click(home.findViewById(R.id.fab));
        SearchActivity search = startNext(home, SearchActivity.class).get();
        RecyclerView results = search.findViewById(R.id.rv);

        click(search.findViewById(R.id.search));
        assertEquals("Please enter something to search", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.query)).setText("PASTA");
        click(search.findViewById(R.id.search));
        // Up to 200 waits of 50 ms, about 10 seconds, each followed by an idle so the posted
        // results reach the adapter.
        for (int i = 0; i < 200 && results.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("Easy pasta at home\nFresh pasta without a machine\n", layoutText(results));

        // The second result is added first, so it takes slot 1 of the empty pool and the first
        // result then takes slot 2.
        click(results.getChildAt(1).findViewById(R.id.playlist_add));
        click(results.getChildAt(0).findViewById(R.id.playlist_add));
        assertEquals(java.util.Map.of("videoId", "vid00000009", "userId", me, "title", "Fresh pasta without a machine"),
                read("allVideos/1"));
        assertEquals(2L, read("binding/vid00000001"));
        assertEquals("Easy pasta at home", read("allVideos/2/title"));
        // A newly added video starts at 0 views, and Home's My videos list shows it with that
        // count.
        assertEquals(0L, read("users/" + me + "/videos/vid00000001/viewCount"));
        assertTrue(layoutText(home.findViewById(R.id.rv)).contains("Fresh pasta without a machine\n0\n"));
    }
}
