// Stand-in for Google Mobile Ads, an ad service that is not served here: called members only, no network.
package com.google.android.gms.ads;

/** A failed load; the cause and response info are kept by the real SDK and unused here. */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause, Object responseInfo) {
        super(code, message, domain);
    }
}
