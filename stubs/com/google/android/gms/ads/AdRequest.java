// Stand-in for Google Mobile Ads, an ad service that is not served here: called members only, no network.
package com.google.android.gms.ads;

/** A request for one ad; this stand-in carries no targeting. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
