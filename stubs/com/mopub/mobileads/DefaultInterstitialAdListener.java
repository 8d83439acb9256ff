package com.mopub.mobileads;

/**
 * Stand-in for the ad SDK's listener with empty defaults (the SDK is not served).
 */
public class DefaultInterstitialAdListener {
    /**
     * Only dismissal is here; the SDK's listener also reports loads and failures.
     */
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
    }
}
