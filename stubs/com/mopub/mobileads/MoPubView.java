package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's banner (the SDK is not served): a plain view that shows a solid "Ad"
 * placeholder once loadAd() ran. It fetches nothing.
 */
public class MoPubView extends TextView {
    private String adUnitId;

    public MoPubView(Context context) {
        this(context, null);
    }

    /**
     * Built on TextView here; the SDK's banner is a FrameLayout.
     */
    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        setTextColor(Color.BLACK);
        setText("Ad");
    }

    public void destroy() {
        setText(null);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
