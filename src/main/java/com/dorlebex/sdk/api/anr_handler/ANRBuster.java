/*
 * Runs a piece of work on a worker thread (onStart, then onSuccess) and calls onANRDetected on
 * the main thread when the work is still running after a fixed delay.
 */
package com.dorlebex.sdk.api.anr_handler;

import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.general.utils.SDKLogger;

public abstract class ANRBuster {
    private static final long ANR_DELAY_MS = 5000;

    public abstract Object onStart(Object object);

    public abstract void onANRDetected();

    public abstract void onSuccess();

    public void start() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final Runnable watchdog = new Runnable() {
            @Override
            public void run() {
                onANRDetected();
            }
        };
        mainHandler.postDelayed(watchdog, ANR_DELAY_MS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onStart(null);
                    onSuccess();
                } catch (Exception e) {
                    SDKLogger.printErrorLog("ANRBuster work failed: " + e.getMessage());
                } finally {
                    mainHandler.removeCallbacks(watchdog);
                }
            }
        }).start();
    }
}
