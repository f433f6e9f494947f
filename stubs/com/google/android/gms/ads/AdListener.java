// Stand-in for Google Mobile Ads, an ad service that is not served here: called members only, no network.
package com.google.android.gms.ads;

/** Receives the ad events of one load; each callback does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdImpression() {}

    public void onAdLoaded() {}

    public void onAdOpened() {}
}
