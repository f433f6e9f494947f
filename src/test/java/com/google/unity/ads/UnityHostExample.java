/*
 * Acts as the host side of the plug-in. It builds an activity for the player and a callback that
 * prints each call, then makes the calls Unity's C# side makes and prints each result. It first
 * tries both gated constructors and prints either "made" or the exception. It then runs a
 * four-argument full screen ad through load, availability, show and destroy.
 */
package com.google.unity.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for Unity, the host that loads this plug-in: an activity for its player, a callback that
 * prints each call, and the calls that Unity's C# side makes. It asserts nothing; start it with
 * mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void playUnitysPart() {
        // Routes android.util.Log output through Robolectric to standard output, so the plug-in's
        // log lines appear between the callback lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityNativeAdCallback callback = AdFixture.callback(call -> System.out.println("callback: " + call));

        try {
            new NativeBannerAd(activity, callback);
            System.out.println("new NativeBannerAd: made");
        } catch (SecurityException e) {
            System.out.println("new NativeBannerAd: " + e);
        }
        try {
            new NativeFullScreenAd(activity, callback);
            System.out.println("new NativeFullScreenAd(activity, callback): made");
        } catch (SecurityException e) {
            System.out.println("new NativeFullScreenAd(activity, callback): " + e);
        }

        // bottom_left maps to placement 3, and the countdown of 3 is kept as given.
        NativeFullScreenAd fullScreen = new NativeFullScreenAd(activity, callback, "bottom_left", 3);
        System.out.println("new NativeFullScreenAd(activity, callback, \"bottom_left\", 3): placement "
                + fullScreen.adChoicesPlacement + ", countdown " + fullScreen.countdownSeconds);
        System.out.println("loadAd:");
        // The gate refuses this package at load, so this prints an onNativeAdFailedToLoad line,
        // availability stays false, and show then reports onAdFailedToShow.
        fullScreen.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        System.out.println("isAdAvailable: " + fullScreen.isAdAvailable());
        System.out.println("show:");
        fullScreen.show();
        // Destroy runs on an ad that never loaded, and availability is printed again afterwards.
        fullScreen.destroy();
        System.out.println("destroy: isAdAvailable " + fullScreen.isAdAvailable());
    }
}
