/*
 * Wraps one AdMob native ad as a banner laid over the bottom of an activity's content view, with
 * expanded and collapsed forms. The owner calls loadAd, waits for the callback's onNativeAdLoaded,
 * then calls show. Both show and a tap on the toggle view go through refreshBanner, which sizes
 * the container with calculateBannerHeight and inflates and fills a fresh layout through
 * populateAdView. The nativeAd, expanded, container and bannerView fields are state shared by
 * these steps, and destroy releases the ad and detaches the container. The constructor and loadAd
 * both first check PackageValidator.isAuthorizedPackage.
 */
package com.google.unity.ads;

import auth.PackageValidator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import jp.wasabeef.blurry.Blurry;

public class NativeBannerAd {
    private static final String TAG = "NativeBannerAd-Unity";
    public final Activity activity;
    public final UnityNativeAdCallback callback;
    /**
     * Set only by the loader's forNativeAd callback and cleared by destroy; isAdAvailable, show
     * and refreshBanner treat null as having no ad.
     */
    public NativeAd nativeAd;
    /**
     * Starts true. It chooses both the layout and the height ratio, and the toggle view's click
     * listener flips it.
     */
    public boolean expanded;
    /**
     * The layout currently inside container, kept so refreshBanner can remove it before adding the
     * next one.
     */
    public View bannerView;
    /**
     * Created on the first refresh and attached to the content view; destroy detaches it and sets
     * it back to null, so a later refresh builds a new one.
     */
    public FrameLayout container;

    public final String position;
    public final int bannerIndex;

public final int adChoicesPlacement;
public final String label;
/**
 * Throws SecurityException before callback is assigned when the package check fails, so no
 * instance is built for an unauthorized package.
 */
public NativeBannerAd(Activity activity, UnityNativeAdCallback callback) {
    bannerIndex = -1;
    adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_LEFT;
    label = "";
    this.activity = activity;
    if(PackageValidator.isAuthorizedPackage(activity) == false) {
        throw new SecurityException("Unauthorized package: " + activity.getPackageName());
    }
    this.callback = callback;
    this.expanded = true;
    this.position = "bottom";
}


/**
 * All view work is done inside runOnUiThread, so it may happen after the caller returns. Each call
 * rebuilds the whole banner view instead of updating it, which is how switching between expanded
 * and collapsed takes effect.
 */
public final void refreshBanner() {
    activity.runOnUiThread(() -> {
        // A destroy() that ran before this posted refresh leaves nothing to show.
        if (nativeAd == null) return;

        if (container == null) {
            container = new FrameLayout(activity);
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            rootView.addView(container);
            container.bringToFront();
        }

        // The height is recomputed from the current expanded flag on every refresh.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, calculateBannerHeight(expanded));

        // Anchor the banner to the bottom of the screen
        params.gravity = Gravity.BOTTOM;
        container.setLayoutParams(params);

        // Clear old banner view
        if (bannerView != null) {
            container.removeView(bannerView);
        }

        // Inflate the new layout
        int layoutId = expanded ? R.layout.expanded_banner_layout : getCollapsedLayoutId();
        // Inflated without a parent; the root is cast to NativeAdView below, so both layouts need
        // that root type.
        bannerView = activity.getLayoutInflater().inflate(layoutId, null);

        populateAdView(nativeAd, (NativeAdView) bannerView);

        // Add banner view to the container
        container.addView(bannerView);
    });
}

/**
 * Picks a ratio from the screen height in dp, with 600 dp as the boundary, and applies it to the
 * pixel height. Example: 2400 px at density 3 is 800 dp, so expanded gives 0.45 × 2400 = 1080 px
 * and collapsed gives 264 px; 1280 px at density 2.5 is 512 dp, so collapsed gives 0.08 × 1280 =
 * 102.4, truncated to 102.
 */
public final int calculateBannerHeight(boolean expanded) {
    float heightRatio;
    Log.e("NativeBannerAd", "calculateBannerHeight" + expanded);
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    float screenHeight = displayMetrics.heightPixels;
    float density = displayMetrics.density;

    float dpHeight = screenHeight / density;

    if (expanded) {
        // Set heights based on screen height categories
        if (dpHeight < 600) {
            heightRatio = 0.40f;  // 40% of the screen height for smaller screens
        } else {
            heightRatio = 0.45f;  // 45% of the screen height for larger devices
        }
    } else {
        // Set collapsed heights (smaller ratio)
        if (dpHeight < 600) {
            heightRatio = 0.08f;  // 8% of the screen height for smaller screens
        } else {
            heightRatio = 0.11f;  // 11% of the screen height for larger devices
        }
    }

    return (int) (screenHeight * heightRatio);  // Return height in pixels
}

public final int getCollapsedLayoutId() {

    return R.layout.collapsed_banner_layout;

}

/**
 * Binds the headline, media, call to action and icon into the inflated view and registers them
 * with adView, then attaches the ad with setNativeAd once those asset views are in place.
 */
public final void populateAdView(NativeAd nativeAd, NativeAdView adView) {
    TextView headlineView = adView.findViewById(R.id.ad_headline);
    headlineView.setText(nativeAd.getHeadline());
    adView.setHeadlineView(headlineView);

    MediaView mediaView = adView.findViewById(R.id.ad_media);
    adView.setMediaView(mediaView);

    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int widthPixels = displayMetrics.widthPixels;
    float density = displayMetrics.density;
    int screenWidthDp = (int) (widthPixels / density);
    Log.i(TAG, "screenWidthDp: " + screenWidthDp + "  " + widthPixels + "  " + density);
    // Media is hidden only for the collapsed form on screens narrower than 500 dp. For example,
    // 1080 px at density 2.75 is 392 dp, so a collapsed banner there shows no media.
    if (screenWidthDp < 500 && !expanded) {
        mediaView.setVisibility(View.GONE);
    } else {
        mediaView.setVisibility(View.VISIBLE);

        ImageView backgroundImageView;
        try {
            backgroundImageView = adView.findViewById(R.id.background);
            // The first image is loaded asynchronously and blurred into the background view; an
            // empty image list throws here and is caught below, which leaves the background unset.
            Glide.with(activity)
                    .asBitmap()
                    .load(nativeAd.getImages().get(0).getUri())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                            blurBackground(resource, backgroundImageView);
                        }

                        private void blurBackground(Bitmap resource, ImageView backgroundImageView) {
                            Blurry.with(activity)
                                    .radius(10)
                                    .sampling(4)
                                    .from(resource)
                                    .into(backgroundImageView);
                        }
                    });
        } catch (Exception e) {
            // The blurred background is optional; ignore a missing image
        }

    }

    Button callToActionButton = adView.findViewById(R.id.ad_call_to_action);
    // When there is no call to action, the button is hidden and is not registered with adView.
    if (nativeAd.getCallToAction() != null) {
        callToActionButton.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToActionButton);
        callToActionButton.setVisibility(View.VISIBLE);
    } else {
        callToActionButton.setVisibility(View.GONE);
    }
    if (nativeAd.getIcon() != null) {
        adView.findViewById(R.id.ad_app_icon).setVisibility(View.VISIBLE);
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        if (this.nativeAd.getIcon() != null) {
            iconView.setImageDrawable(this.nativeAd.getIcon().getDrawable());
        }
    } else {
        adView.findViewById(R.id.ad_app_icon).setVisibility(View.GONE);
    }
    // The toggle view is optional in a layout. When present, its click flips expanded and rebuilds
    // the banner, and because each rebuild runs populateAdView again, the new view gets its own
    // listener.
    if (adView.findViewById(R.id.iv_dow) != null) {
        adView.findViewById(R.id.iv_dow).setOnClickListener(v -> {
            expanded = !expanded;
            refreshBanner();
        });
    }
    adView.setNativeAd(nativeAd);
}

/**
 * nativeAd is released at once, but the container is removed inside runOnUiThread. When destroy is
 * called off the UI thread, onAdDestroyed can therefore reach the callback before the banner
 * leaves the screen.
 */
public void destroy() {
    if (nativeAd != null) {
        nativeAd.destroy();
        nativeAd = null;
        Log.d("NativeBannerAd", "NativeAd destroyed.");
    }

    // Remove container from the view hierarchy
    if (container != null) {
        activity.runOnUiThread(() -> {
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            rootView.removeView(container);
            container = null;
        });
    }

    if (callback != null) {
        callback.onAdDestroyed();
    }
}

public boolean isAdAvailable() {
    return nativeAd != null;
}

/**
 * Repeats the package check, but reports a failure through the callback with error code 0 instead
 * of throwing.
 */
public void loadAd(final String id, AdRequest adRequest) {
    if(PackageValidator.isAuthorizedPackage(activity) == false) {
        Log.e(TAG, "Unauthorized package. Cannot load ads.");
        if (callback != null) {
            callback.onNativeAdFailedToLoad(new LoadAdError(0, "Unauthorized package", "Validator", null, null));
        }
        return;
    }
    // The options request custom mute-this-ad support and place the AdChoices icon at the corner
    // fixed in the constructor, which is top left.
    AdLoader adLoader = new AdLoader.Builder(activity, id)
            .forNativeAd(nativeAd -> {
                // The loaded signal comes from here rather than from onAdLoaded, which only logs.
                // An earlier ad still held is destroyed before it is replaced.
                if (this.nativeAd != null) this.nativeAd.destroy();
                this.nativeAd = nativeAd;
                if (callback != null) {
                    callback.onNativeAdLoaded();
                }
            })
            .withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    if (callback != null) callback.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    if (callback != null) callback.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    if (callback != null) callback.onNativeAdFailedToLoad(error);
                }

                @Override
                public void onAdImpression() {
                    if (callback != null) callback.onAdImpression();
                }

                @Override
                public void onAdLoaded() {
                    Log.d("NativeBannerAd", "Ad loaded successfully.");
                }

                @Override
                public void onAdOpened() {
                    if (callback != null) callback.onAdOpened();
                }
            })
            .withNativeAdOptions(new NativeAdOptions.Builder().setRequestCustomMuteThisAd(true).setAdChoicesPlacement(adChoicesPlacement).build())
            .build();

    adLoader.loadAd(adRequest);
}

/**
 * Without a loaded ad, it reports onAdFailedToShow and draws nothing. Otherwise it queues the
 * refresh and registers a paid-event listener that forwards revenue as precision type, value in
 * micros and currency code.
 */
public void show() {
    if (nativeAd == null) {
        if (callback != null) {
            callback.onAdFailedToShow();
        }
        Log.e(TAG, "NativeAd is null. Load the ad before showing.");
        return;
    }
    refreshBanner();
    nativeAd.setOnPaidEventListener(adValue -> {
        if (callback != null) {
            callback.onPaidEvent(
                    adValue.getPrecisionType(),
                    adValue.getValueMicros(),
                    adValue.getCurrencyCode());
        }
        Log.d(TAG, "Paid event triggered: " + adValue.getValueMicros() + " micros in " + adValue.getCurrencyCode());
    });

}
}
