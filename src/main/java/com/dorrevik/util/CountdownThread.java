/*
 * Runs a 90-second countdown on a background thread and posts each update to the UI thread of the
 * given Activity. While time remains, the TextView shows the remaining seconds, with an optional
 * prefix, in a disabled colour and stays disabled. When time runs out, it shows the finished text
 * in white and is enabled again. Time is measured from construction, not from start().
 */
package com.dorrevik.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

public final class CountdownThread extends Thread {
    private Activity activity;
    private TextView textView;
    private long startTime;
    /**
     * An instance field fixed at 90; remaining time is computed from the wall clock rather than
     * counted down, so late ticks do not add drift.
     */
    public final int totalSeconds = 90;
    private boolean running;
    private String prefix;

    public CountdownThread(final Activity activity, final TextView textView, final String prefix) {
        this.activity = activity;
        this.textView = textView;
        // The clock starts here, so any delay before start() shortens the visible countdown.
        this.startTime = System.currentTimeMillis();
        this.running = true;
        this.prefix = prefix;
    }

    private void stopCountdown() {
        this.running = false;
    }

    @Override
    public final void run() {
        try {
            while (running && activity != null) {
                // Integer division truncates: after 1.9 s, secondsPassed is 1 and remaining is 89.
                final long secondsPassed = (System.currentTimeMillis() - startTime) / 1000;
                // The Runnable below captures remaining; once 90 s have passed it is 0, and the
                // loop breaks without ever showing 0.
                final long remaining = totalSeconds - secondsPassed;
                if (remaining <= 0) {
                    break;
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            String textString = activity.getString(ResIds.string.countdownSeconds, remaining);
                            if (!TextUtils.isEmpty(prefix)) {
                                textString = prefix + textString;
                            }
                            textView.setText(textString);
                            textView.setTextColor(activity.getResources().getColor(ResIds.color.countdownDisabled));
                            textView.setEnabled(false);
                        }
                    });

                    try {
                        // An interrupt is only printed and the loop carries on, so interrupting
                        // the thread does not stop the countdown.
                        Thread.sleep(1000);
                    } catch (final InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs however the loop ends, so the view is always re-enabled; if activity is null,
            // this call throws and the outer catch absorbs it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    String finishedText = activity.getString(ResIds.string.countdownFinished);
                    if (!TextUtils.isEmpty(prefix)) {
                        finishedText = prefix + finishedText;
                    }
                    textView.setText(finishedText);
                    textView.setTextColor(Color.WHITE);
                    textView.setEnabled(true);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
