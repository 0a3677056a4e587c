/*
 * A countdown that ticks about once a minute through a Handler bound to the creating thread's
 * Looper. start() records an end time and posts message 1 at once. Each handled message computes
 * the time left, calls onFinish when none is left, and otherwise posts the next message and calls
 * onTick. cancel() sets a flag and removes pending messages, and a message already being handled
 * checks that flag first. All shared state is guarded by the timer's own monitor, which
 * handleMessage, start, cancel and isCancelled all take.
 */
package net.garlezo.jarrivecore.model;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;

/**
 * countdown timer ticking every minute until the given duration has elapsed
 */
public abstract class Timer2 {

    // Millis until expiration, counted from start().
    private final long durationMillis;
    // Millis between events triggering onTick().
    final long tickIntervalMillis;

    // end of timer, set in start() and checked in Handler.handleMessage().
    long endTimeMillis;

    // Marks the timer as cancelled so no more onTick events occur.
    // Set by cancel(), reset by start().
    // A cancelled timer still owning scheduled messages will simply quit
    // rather than trigger any event.
    boolean cancelled;

    // Remaining time at the last tick.
    volatile long remainingMillis;

    // Handles the scheduled tick messages, posted by start() and by itself.
    private final Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {

            synchronized (Timer2.this) {
                if (cancelled) return;

                // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so
                // resetting the clock does not move the end.
                final long millisLeft = endTimeMillis - SystemClock.elapsedRealtime();

                if (0 >= millisLeft) {
                    // No message is posted after onFinish, so the timer stops by itself.
                    onFinish();
                } else {
                    long remainingInterval = 0;
                    // Example: with a 150000 ms duration, ticks come at about 150000, 90000 and
                    // 30000 ms left. The last wait is 30000 ms, and onFinish follows.
                    if (millisLeft < tickIntervalMillis) {
                        // less than one interval left: wait until the end
                        remainingInterval = millisLeft;
                        if (remainingInterval < 0) remainingInterval = 0;
                    } else {
                        // wait one full interval
                        remainingInterval = tickIntervalMillis;
                        while (remainingInterval < 0)
                            remainingInterval += tickIntervalMillis;
                    }

                    // The next message is posted before onTick runs, so a cancel() called from
                    // inside onTick still removes it.
                    sendMessageDelayed(obtainMessage(1), remainingInterval);
                    onTick(millisLeft);

                    // remainingMillis is volatile so other threads can read the last tick's value
                    // without taking the lock.
                    remainingMillis = millisLeft;
                }
            }
        }
    };

    /**
     * Timer ticking every 60 seconds.
     *
     * @param millisInFuture The number of millis in the future
     *                       from the call to {@link #start()} until the timer expires.
     */
    public Timer2(long millisInFuture) {
        durationMillis = millisInFuture;
        // The tick interval is fixed at one minute and cannot be set by callers.
        tickIntervalMillis = DateUtils.MINUTE_IN_MILLIS;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        cancelled = true;
        // Only messages of kind 1 are removed, which are the only kind the timer posts.
        handler.removeMessages(1);
    }

    // end of timer reached: duration elapsed.
    public abstract void onFinish();

    /**
     * Callback fired on regular intervals.
     *
     * @param millisUntilFinished The number of millis until the timer expires.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * @return true if the timer has been cancelled and not started again
     */
    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    /**
     * Start the countdown.
     */
    public final synchronized Timer2 start() {
        cancelled = false;

        // A zero or negative duration calls onFinish synchronously inside start(), with no onTick.
        if (0 >= durationMillis) {
            onFinish();
            return this;
        }
        endTimeMillis = SystemClock.elapsedRealtime() + durationMillis;
        // The first message has no delay, so the first onTick reports roughly the full duration.
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }
}
