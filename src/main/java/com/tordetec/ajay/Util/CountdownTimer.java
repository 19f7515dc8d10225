/*
 * Counts down by reposting one Runnable on the main looper and measuring the time left against an
 * end point, rather than counting ticks. start and resume both go through run, which cancels any
 * pending tick, sets a new end point and posts the first tick at once. pause saves the time left
 * and stops the posts.
 */
package com.tordetec.ajay.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown on the main looper that can be paused: pause keeps the time left and resume goes on
 * from it. onTick gets the time left once an interval, onFinish runs at 0.
 */
public abstract class CountdownTimer {
    private final long millisInFuture;
    private final long countDownInterval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * stopTime is on the elapsedRealtime clock, so wall-clock changes do not move it.
     */
    private long stopTime;
    private long millisLeft;
    private boolean running, paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = stopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                running = false;
                onFinish();
            } else if (left < countDownInterval) {
                handler.postDelayed(this, left);
            } else {
                onTick(left);
                handler.postDelayed(this, countDownInterval);
            }
        }
    };

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public void start() {
        run(millisInFuture);
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            millisLeft = stopTime - SystemClock.elapsedRealtime();
            running = false;
            paused = true;
        }
    }

    /** Goes on from the time left at the last pause; does nothing unless paused. */
    public void resume() {
        if (paused)
            run(millisLeft);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }

    private void run(long millis) {
        // Cancelling first stops a second start from running two tick chains, and it clears
        // paused, so one pause allows only a single resume.
        cancel();
        stopTime = SystemClock.elapsedRealtime() + millis;
        running = true;
        handler.post(tick);
    }
}
