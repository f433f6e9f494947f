/*
 * Loads one native ad with the Mobile Ads AdLoader and shows it as a full-screen overlay on top of
 * the activity's content root. loadAd stores the delivered ad in the ad field and notifies the
 * callback. show then builds a container on the UI thread, fills it through populateAdView and
 * keeps the close button disabled through a countdown. The ad and container fields are shared
 * between the loader callbacks, the UI thread and destroy(), so show only displays something after
 * a load has succeeded. Closing the overlay or calling destroy releases the ad and detaches the
 * container.
 */
package com.google.unity.ads;

import auth.PackageValidator;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import jp.wasabeef.blurry.Blurry;

public class NativeFullScreenAd {
    public final Activity activity;
    /**
     * Holds the most recently loaded ad; it is null before a load, after closing and after
     * destroy().
     */
    public NativeAd ad;
    /**
     * The full-screen FrameLayout currently attached to the content root by show(), or null when
     * none has been built.
     */
    public FrameLayout container;
    public final UnityNativeAdCallback callback;
    public final int adChoicesPlacement; // 0: Top Left, 1: Top Right, 2: Bottom Right, 3: Bottom Left
    /**
     * Number of one-second ticks before the close button becomes usable; 3 unless set by the
     * four-argument constructor.
     */
    public int countdownSeconds;
    /**
     * Bound to the main looper so the countdown thread can post view updates to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Constructor
    public NativeFullScreenAd(Activity activity, UnityNativeAdCallback callback) {
        this.activity = activity;
        // The check runs before any other field is assigned, so an unauthorized package never gets
        // a usable instance.
        if (!PackageValidator.isAuthorizedPackage(activity)) {
            throw new SecurityException("Unauthorized package: " + activity.getPackageName());
}        this.callback = callback;
        this.adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_LEFT;
        this.countdownSeconds =3;
    }
    /**
     * Maps a position string to an SDK constant, for example "bottom_left" to
     * ADCHOICES_BOTTOM_LEFT; any other string falls to top right. A null argument throws
     * NullPointerException, because a switch on a null String does.
     */
    public final int parseAdChoicesPlacement(String placement) {
        switch (placement) {
            case "top_left": return NativeAdOptions.ADCHOICES_TOP_LEFT;
            case "bottom_right": return NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
            case "bottom_left": return NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
            default: return NativeAdOptions.ADCHOICES_TOP_RIGHT;
        }
    }


    /**
     * Lets the caller choose the AdChoices corner through parseAdChoicesPlacement and set the
     * countdown length.
     */
    public NativeFullScreenAd(Activity activity, UnityNativeAdCallback callback, String adChoicesPosition, int countdownSeconds) {
        this.activity = activity;
        this.callback = callback;
        this.adChoicesPlacement = parseAdChoicesPlacement(adChoicesPosition);
        this.countdownSeconds = countdownSeconds;
    }

    /**
     * Each asset view is registered on the NativeAdView so the SDK can attribute clicks and
     * impressions to it. Assets the ad lacks, such as body or call to action, are hidden rather
     * than left showing placeholder text.
     */
    public final void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        if (nativeAd.getBody() != null) {
            bodyView.setText(nativeAd.getBody());
            adView.setBodyView(bodyView);
        } else {
            bodyView.setVisibility(View.GONE);
        }
        TextView ctaView = adView.findViewById(R.id.ad_call_to_action);
        if (nativeAd.getCallToAction() != null) {
            ctaView.setText(nativeAd.getCallToAction());
            adView.setCallToActionView(ctaView);
        } else {
            ctaView.setVisibility(View.GONE);
        }
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        MediaContent mediaContent = nativeAd.getMediaContent();
        // The media view is only filled and made visible when the content has video; otherwise it
        // keeps whatever visibility the layout gives it.
        if (mediaContent != null && mediaContent.hasVideoContent()) {
            Log.d("NativeFullScreen-Unity", "Has return video content, aspect ratio: " + mediaContent.getAspectRatio() + ", dur: " + mediaContent.getDuration());
            mediaView.setMediaContent(mediaContent);
            mediaView.setVisibility(View.VISIBLE);
        }
        if (nativeAd.getIcon() != null) {
            adView.findViewById(R.id.ad_app_icon).setVisibility(View.VISIBLE);
            ImageView adAppIcon = adView.findViewById(R.id.ad_app_icon);
            if (ad.getIcon() != null) {
                adAppIcon.setImageDrawable(ad.getIcon().getDrawable());
            }
        } else {
            adView.findViewById(R.id.ad_app_icon).setVisibility(View.GONE);
        }

        // getImages().get(0) throws when the ad has no images; the catch logs the failure and
        // leaves the background as the layout defines it.
        try {
            ImageView background = adView.findViewById(R.id.background);

            // Glide fetches the first image asynchronously; when the bitmap arrives, Blurry
            // downsamples it by 4 and blurs it with radius 10 into the background view.
            Glide.with(activity)
                    .asBitmap()
                    .load(nativeAd.getImages().get(0).getUri())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            Blurry.with(activity)
                                    .radius(10)
                                    .sampling(4)
                                    .from(bitmap) // Pass the loaded bitmap, not the URI string
                                    .into(background);
                        }
                    });
        } catch (Exception e) {
            Log.e("NativeFullScreen-Unity", "failed to set background " + e.getMessage());
        }

        // Called after all asset views are registered so the SDK binds the ad to the complete
        // view.
        adView.setNativeAd(nativeAd);
    }


    /**
     * The ad is released right away on the calling thread, while the container removal is posted
     * to the UI thread, because view hierarchy changes must happen there.
     */
    public void destroy() {
        // Destroy the NativeAd object
        if (ad != null) {
            ad.destroy();
            ad = null;
            Log.d("NativeFullScreen-Unity", "NativeAd destroyed.");
        }

        // Remove the container view from the parent view
        if (container != null) {
            activity.runOnUiThread(() -> {
                ViewGroup rootView = activity.findViewById(android.R.id.content);
                rootView.removeView(container);
                container = null;
            });
        }
    }

    /**
     * True from a successful load until the ad is closed or destroyed.
     */
    public boolean isAdAvailable() {
        return ad != null;
    }

    /**
     * When the package check fails, no request is sent; the callback instead gets a LoadAdError
     * with code 0.
     */
    public void loadAd(String customAdUnitId, AdRequest adRequest) {
        if (!PackageValidator.isAuthorizedPackage(activity)) {
            Log.e("NativeFullScreen-Unity", "Unauthorized package. Cannot load ads.");
            if (callback != null) {
                callback.onNativeAdFailedToLoad(
                        new LoadAdError(0, "Unauthorized package", "Validator", null, null)
                );
            }
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, customAdUnitId)
                .forNativeAd(nativeAd -> {
                    // Only the most recently loaded ad is kept; an earlier one held in this field
                    // is destroyed and replaced.
                    if (ad != null) ad.destroy();
                    ad = nativeAd;
                    if (callback != null)
                        callback.onNativeAdLoaded();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        if (callback != null)
                            callback.onNativeAdFailedToLoad(adError);
                    }

                    @Override
                    public void onAdClicked() {
                        if (callback != null)
                            callback.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        if (callback != null)
                        callback.onAdImpression();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setRequestCustomMuteThisAd(false)
                        .setAdChoicesPlacement(adChoicesPlacement)
                        .build())
                .build();
        // Loading is asynchronous; the result arrives later through forNativeAd or
        // onAdFailedToLoad.
        adLoader.loadAd(adRequest);
    }

    /**
     * With no loaded ad, the callback's onAdFailedToShow fires and nothing is posted to the UI
     * thread.
     */
    public void show() {
        if (ad == null) {
            if (callback != null)
                callback.onAdFailedToShow();
            Log.e("NativeFullScreen-Unity", "NativeAd is null. Make sure to load the ad before showing it.");
            return;
        }

        // All view construction happens on the UI thread, and a new container replaces the one of
        // an earlier call. A destroy() that ran first leaves nothing to show.
        activity.runOnUiThread(() -> {
            // The ad is checked again because destroy() or a close can clear it between the outer
            // check and the moment this runnable runs.
            if (ad == null) return;
            if (container != null) ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
            container = new FrameLayout(activity);
            container.setLayoutParams(new FrameLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            LayoutInflater inflater = activity.getLayoutInflater();
            NativeAdView adView = (NativeAdView) inflater.inflate(R.layout.fullscreen_native_media_portrait_layout, null);

            populateAdView(ad, adView);

            TextView countdownText = adView.findViewById(R.id.countdown_text);
            View closeButtonLayout = adView.findViewById(R.id.close_button_container);

            // The close control stays inert until the countdown thread re-enables it.
            closeButtonLayout.setEnabled(false); // Make it non-clickable
            closeButtonLayout.setAlpha(0.5f); // Grey out

            // The countdown runs on its own thread so that the one-second sleeps do not block the
            // UI; each tick is posted to mainHandler. With countdownSeconds of 3, the text shows
            // 3, 2 and 1 about a second apart, then X. A value of 0 or less goes straight to X.
            new Thread(() -> {
                try {
                    for (int i = countdownSeconds; i > 0; i--) {
                        final int countdown = i;
                        mainHandler.post(() -> countdownText.setText(String.valueOf(countdown)));
                        Thread.sleep(1000);
                    }
                    mainHandler.post(() -> {
                        countdownText.setText("X");
                        closeButtonLayout.setEnabled(true); // Make it clickable
                        closeButtonLayout.setAlpha(1.0f); // Restore original color
                    });
                } catch (InterruptedException e) {
                    Log.e("NativeFullScreen-Unity", "Countdown interrupted", e);
                }
            }).start();

            // Closing destroys and clears the ad, detaches the container from the content root, then
            // notifies the callback.
            closeButtonLayout.setOnClickListener(v -> {
                ad.destroy();
                ad = null;
                ViewGroup rootView = activity.findViewById(android.R.id.content);
                rootView.removeView(container);
                if (callback != null) callback.onAdClosed();
            });

            // The ad view is added to the container before the container is attached, and
            // bringToFront keeps it above the other children of the content root.
            container.addView(adView);
            ViewGroup rootView = activity.findViewById(android.R.id.content);
            rootView.addView(container);
            container.bringToFront();
        });

        // Registered on the calling thread, outside the UI runnable. The revenue is forwarded in
        // micros, so a valueMicros of 1500 means 0.0015 of the given currency.
        ad.setOnPaidEventListener(adValue -> {
            if (callback != null)
                callback.onPaidEvent(adValue.getPrecisionType(), adValue.getValueMicros(), adValue.getCurrencyCode());
            Log.d("NativeFullScreen-Unity", "Paid event triggered: " + adValue.getValueMicros() + " micros in " + adValue.getCurrencyCode());
        });
    }
}
