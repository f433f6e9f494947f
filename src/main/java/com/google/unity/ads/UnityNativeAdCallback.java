package com.google.unity.ads;

import com.google.android.gms.ads.LoadAdError;

/**
 * Implemented on Unity's C# side (an AndroidJavaProxy) and handed to NativeBannerAd and
 * NativeFullScreenAd, which report every ad event through it.
 */
public interface UnityNativeAdCallback {
    void onNativeAdLoaded();

    void onNativeAdFailedToLoad(LoadAdError error);

    void onAdFailedToShow();

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdOpened();

    void onPaidEvent(int precision, long valueMicros, String currencyCode);

    void onAdDestroyed();
}
