/*
 * Stand-in for the YouTube Android Player API (not served by any registry here): a plain player
 * stand-in that lets this app's player screen run; it plays nothing.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
