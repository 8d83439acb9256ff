package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's full-screen ad (the SDK is not served). load() finishes a moment later
 * on the main thread, as an ad that loads in the background; show() answers false until then, and
 * once loaded the ad closes at once and tells its listener it was dismissed.
 */
public class MoPubInterstitial {
    /** How long a load takes, in milliseconds. */
    public static final long LOAD_MILLIS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private DefaultInterstitialAdListener listener;
    private boolean loaded;
    private final Runnable finishLoad = new Runnable() {
        @Override
        public void run() {
            loaded = true;
        }
    };

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(DefaultInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always ends loaded after LOAD_MILLIS and never tells the listener, unlike the SDK, which
     * reports load success or failure.
     */
    public void load() {
        loaded = false;
        handler.removeCallbacks(finishLoad);
        handler.postDelayed(finishLoad, LOAD_MILLIS);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
        listener = null;
        handler.removeCallbacks(finishLoad);
    }
}
