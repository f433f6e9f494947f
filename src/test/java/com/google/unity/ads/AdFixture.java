/*
 * Provides the scaffolding that the tests and the example share. TestAd is a native ad with every
 * asset filled in, and it records its destroy and paid-listener calls in fields that tests read.
 * callback turns each UnityNativeAdCallback call into one text line through a dynamic proxy.
 * idleUntil drives the Robolectric main looper while polling. banner builds a NativeBannerAd
 * without running its constructor. A test usually makes a TestAd and a callback, hands the
 * callback to banner or to a NativeFullScreenAd, sets the ad, shows it, and then uses idleUntil so
 * that posted work can finish.
 */
package com.google.unity.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import sun.misc.Unsafe;

/** Shared by the tests and the example: a full ad, a callback that reports its calls, waits, a banner. */
final class AdFixture {
    private AdFixture() {}

    /** An ad with every asset; one image is a small PNG written to the cache folder. */
    static final class TestAd extends NativeAd {
        /**
         * Exposed so that tests can compare identity with the icon ImageView's drawable; image's
         * getDrawable returns this same object.
         */
        final Drawable iconDrawable = new ColorDrawable(Color.RED);
        /**
         * Set only by destroy, so tests can check that destroy or close reached the ad.
         */
        boolean destroyed;
        /**
         * Holds the last listener registered; with no ad service to fire paid events, tests call
         * it directly.
         */
        OnPaidEventListener paidListener;
        /**
         * One Image serves as both the icon and the single entry of getImages, so both report the
         * same drawable and the same file URI.
         */
        private final Image image;

        TestAd(Activity activity) throws IOException {
            // Writes a 16 by 16 ARGB PNG at quality 100 as ad.png in the cache folder, replacing
            // any earlier one, so getUri points at a real, decodable image file.
            File png = new File(activity.getCacheDir(), "ad.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The drawable and the URI differ on purpose: the drawable is a red ColorDrawable,
            // while the URI is the PNG written above.
            image = new Image() {
                @Override
                public Drawable getDrawable() {
                    return iconDrawable;
                }

                @Override
                public Uri getUri() {
                    return Uri.fromFile(png);
                }
            };
        }

        @Override
        public String getHeadline() {
            return "Headline";
        }

        @Override
        public String getBody() {
            return "Body";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public Image getIcon() {
            return image;
        }

        @Override
        public List<Image> getImages() {
            return List.of(image);
        }

        @Override
        public MediaContent getMediaContent() {
            // Each call returns a new object that reports video, a 16:9 aspect ratio and a 15
            // second duration.
            return new MediaContent() {
                @Override
                public boolean hasVideoContent() {
                    return true;
                }

                @Override
                public float getAspectRatio() {
                    return 16f / 9f;
                }

                @Override
                public float getDuration() {
                    return 15f;
                }
            };
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            paidListener = listener;
        }
    }

    /** A callback that hands each call, with its arguments, to calls as one line. */
    static UnityNativeAdCallback callback(Consumer<String> calls) {
        // Every interface method lands in this handler, which records a line and returns null;
        // that suits this interface, whose methods are all void.
        return (UnityNativeAdCallback) Proxy.newProxyInstance(AdFixture.class.getClassLoader(),
                new Class<?>[] {UnityNativeAdCallback.class}, (proxy, method, args) -> {
                    StringBuilder line = new StringBuilder(method.getName()).append('(');
                    // args is null for a method with no parameters, so the loop is skipped and the
                    // line becomes, for example, onAdClosed().
                    for (int i = 0; args != null && i < args.length; i++) {
                        Object arg = args[i];
                        if (arg instanceof LoadAdError) {
                            LoadAdError error = (LoadAdError) arg;
                            // A LoadAdError prints as its code, message and domain, giving lines
                            // such as onNativeAdFailedToLoad(0, Unauthorized package, Validator).
                            arg = error.getCode() + ", " + error.getMessage() + ", " + error.getDomain();
                        }
                        // Other arguments are appended as they stand, so onPaidEvent(1, 1500L,
                        // "USD") is recorded as onPaidEvent(1, 1500, USD).
                        line.append(i > 0 ? ", " : "").append(arg);
                    }
                    calls.accept(line.append(')').toString());
                    return null;
                });
    }

    /** Runs the main looper until done holds, for at most about three seconds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of idle plus a 10 ms sleep, checking done before each round. On
        // timeout it returns without failing, so callers assert afterwards.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * A banner made without its constructor, whose gate refuses this package, with the fields set as
     * the constructor sets them.
     */
    static NativeBannerAd banner(Activity activity, UnityNativeAdCallback callback) throws Exception {
        // allocateInstance creates the object without running any constructor or field
        // initializer, so the gate check is skipped and every field starts at its default except
        // those set below.
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        NativeBannerAd banner = (NativeBannerAd) ((Unsafe) theUnsafe.get(null)).allocateInstance(NativeBannerAd.class);
        setFinal(banner, "activity", activity);
        setFinal(banner, "callback", callback);
        // Expanded matches the state the constructor starts in.
        banner.expanded = true;
        return banner;
    }

    private static void setFinal(NativeBannerAd banner, String name, Object value) throws Exception {
        // getField finds public fields only, so activity and callback must be public;
        // setAccessible lets set write them even though they are final.
        Field field = NativeBannerAd.class.getField(name);
        field.setAccessible(true);
        field.set(banner, value);
    }
}
