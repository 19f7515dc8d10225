/*
 * Part of the YouTube player stand-in: a plain black box. Each loaded video "plays" for
 * VIDEO_LENGTH_MILLIS of main-looper time: at its start the listeners hear onLoading, onLoaded,
 * onVideoStarted and onPlaying, at its end onVideoEnded. A newer loadVideo replaces the one playing.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider, YouTubePlayer {
    /**
     * Every video lasts 90 s here, while a real video's length comes from the video itself.
     */
    public static final long VIDEO_LENGTH_MILLIS = 90000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackEventListener playbackEventListener;
    private PlayerStateChangeListener playerStateChangeListener;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /**
     * The key is ignored and initialization always succeeds one post later; the real player can
     * fail to initialize.
     */
    @Override
    public void initialize(String developerKey, final OnInitializedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerView.this, YouTubePlayerView.this, false);
            }
        });
    }

    @Override
    public void loadVideo(final String videoId) {
        handler.removeCallbacksAndMessages(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playerStateChangeListener != null) {
                    playerStateChangeListener.onLoading();
                    playerStateChangeListener.onLoaded(videoId);
                    playerStateChangeListener.onVideoStarted();
                }
                if (playbackEventListener != null) playbackEventListener.onPlaying();
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (playerStateChangeListener != null) playerStateChangeListener.onVideoEnded();
            }
        }, VIDEO_LENGTH_MILLIS);
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackEventListener = listener;
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        playerStateChangeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }
}
