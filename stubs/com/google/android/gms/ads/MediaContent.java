// Stand-in for Google Mobile Ads, an ad service that is not served here: called members only, no network.
package com.google.android.gms.ads;

/** What an ad's media holds. */
public interface MediaContent {
    boolean hasVideoContent();

    float getAspectRatio();

    float getDuration();
}
