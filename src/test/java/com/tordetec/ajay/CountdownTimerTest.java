/*
 * Drives a timer of 5 seconds with a 1-second interval on the test looper. It records each tick in
 * whole seconds and each finish, and checks that pause keeps the time left and that resume only
 * works after a pause.
 */
package com.tordetec.ajay;

import static com.tordetec.ajay.Fixtures.*;
import static org.junit.Assert.*;

import com.tordetec.ajay.Util.CountdownTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
    @Test
    public void pauseKeepsTheTimeLeftAndOnlyAPauseCanBeResumed() {
        StringBuilder events = new StringBuilder();
        CountdownTimer timer = new CountdownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                events.append(millisUntilFinished / 1000).append(' ');
            }

            @Override
            public void onFinish() {
                events.append("done ");
            }
        };
        // Nothing is running before start, so pause does nothing and the resume after it has
        // nothing to resume.
        timer.pause();
        timer.resume();
        idleFor(6);
        assertEquals("", events.toString());

        timer.start();
        idleFor(2);
        timer.pause();
        idleFor(10);
        assertEquals("5 4 3 ", events.toString());
        // Resuming from 3000 ms left ticks 3, 2 and 1 again, then finishes three seconds later.
        timer.resume();
        idleFor(3);
        assertEquals("5 4 3 3 2 1 done ", events.toString());

        // run cleared the pause, so this resume does nothing; after cancel, the later resume does
        // nothing too.
        timer.resume();
        timer.start();
        idleFor(1);
        timer.cancel();
        timer.resume();
        idleFor(10);
        assertEquals("5 4 3 3 2 1 done 5 4 ", events.toString());
    }
}
