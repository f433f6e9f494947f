/*
 * Tests NativeBannerAd, NativeFullScreenAd and PackageValidator under Robolectric. Each test gets
 * a fresh activity, a TestAd, and a calls list that the proxy callback appends to. Banners come
 * from AdFixture.banner because the two-argument constructors throw in this package. Full screen
 * ads use the four-argument constructor, which does not throw, but its loadAd reports a refusal
 * instead. Tests therefore put the TestAd straight into the field that show reads, call show, find
 * views by resource id and compare the whole ordered list of callback lines. offTheUiThread
 * imitates Unity calling in from its own thread.
 */
package com.google.unity.ads;

import static com.google.unity.ads.AdFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import auth.PackageValidator;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jobs, behind the package gate, which refuses this package (com.google.unity.ads). */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsTest {
    /**
     * Tests compare the whole list, so any unexpected or extra callback fails them.
     */
    private final List<String> calls = new ArrayList<>();
    private final UnityNativeAdCallback callback = AdFixture.callback(calls::add);
    private Activity activity;
    private ViewGroup content;
    private AdFixture.TestAd ad;

    @Before
    public void setUp() throws Exception {
        // setup drives the activity to resumed; the android.R.id.content frame is where shown ads
        // attach their container.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
        ad = new AdFixture.TestAd(activity);
    }

    /**
     * Skips loadAd, which the gate refuses, by setting nativeAd directly.
     */
    private NativeBannerAd shownBanner() throws Exception {
        NativeBannerAd banner = AdFixture.banner(activity, callback);
        banner.nativeAd = ad;
        banner.show();
        return banner;
    }

    /** Runs calls on a thread of its own, as Unity does, then the UI work that they posted. */
    private static void offTheUiThread(Runnable calls) throws InterruptedException {
        // Joining before idling ensures that everything the thread posted is queued before the
        // main looper drains it.
        Thread unity = new Thread(calls);
        unity.start();
        unity.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Encrypts with "AES" and the provider's default mode and padding, then encodes with Base64
     * DEFAULT, which adds line breaks; decryptAes must accept that form.
     */
    private static String encrypt(String text, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.DEFAULT);
    }

    @Test
    public void gateRefusesThisPackage() throws Exception {
        // The message must name the refused package.
        SecurityException refused = assertThrows(SecurityException.class, () -> new NativeBannerAd(activity, callback));
        assertTrue(refused.getMessage().contains("com.google.unity.ads"));
        refused = assertThrows(SecurityException.class, () -> new NativeFullScreenAd(activity, callback));
        assertTrue(refused.getMessage().contains("com.google.unity.ads"));

        // The four-argument constructor passes, but loadAd then reports failure code 0 with domain
        // Validator, and no ad becomes available.
        NativeFullScreenAd fullScreen = new NativeFullScreenAd(activity, callback, "top_right", 1);
        fullScreen.loadAd("unit", new AdRequest.Builder().build());
        // A banner built around its constructor is still refused at loadAd, so the gate is checked
        // again on load.
        AdFixture.banner(activity, callback).loadAd("unit", new AdRequest.Builder().build());
        String refusal = "onNativeAdFailedToLoad(0, Unauthorized package, Validator)";
        // Both refusals are the only calls, in order: the full screen ad's first, then the
        // banner's.
        assertEquals(List.of(refusal, refusal), calls);
        assertFalse(fullScreen.isAdAvailable());
    }

    @Test
    public void decryptAesReadsOnlyWhatItsKeyEncrypted() throws Exception {
        // A 16-byte key, so the cipher runs AES-128.
        byte[] key = "0123456789abcdef".getBytes();
        String encrypted = encrypt("com.example.game", key);
        String encodedKey = Base64.encodeToString(key, Base64.DEFAULT);
        assertEquals("com.example.game", PackageValidator.decryptAes(encrypted, encodedKey));

        String otherKey = Base64.encodeToString("fedcba9876543210".getBytes(), Base64.DEFAULT);
        // Decrypting with a different key must throw rather than return some text; any Exception
        // satisfies the assertion.
        assertThrows(Exception.class, () -> PackageValidator.decryptAes(encrypted, otherKey));
    }

    @Test
    public void bannerShowsExpandedAtTheBottom() throws Exception {
        NativeBannerAd banner = shownBanner();
        FrameLayout frame = banner.container;
        assertSame(content, frame.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) frame.getLayoutParams()).gravity);
        // The fixture leaves expanded true, so the frame takes the expanded height.
        assertEquals(banner.calculateBannerHeight(true), frame.getLayoutParams().height);
        NativeAdView view = (NativeAdView) frame.getChildAt(0);
        assertSame(ad, view.getNativeAd());
        assertEquals("Headline", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        // The icon view must hold the ad's own drawable object, not a copy.
        assertSame(ad.iconDrawable, ((ImageView) view.findViewById(R.id.ad_app_icon)).getDrawable());
        ImageView background = view.findViewById(R.id.background);
        // The background image arrives later through posted work, so the test polls the looper
        // until it is set.
        idleUntil(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());

        // A second banner with no nativeAd fails to show. The single entry also proves that the
        // first banner's show reported nothing.
        AdFixture.banner(activity, callback).show();
        assertEquals(List.of("onAdFailedToShow()"), calls);
    }

    @Test
    @Config(qualifiers = "w392dp-h873dp")
    public void bannerToggleRebuildsAtTheOtherHeight() throws Exception {
        NativeBannerAd banner = shownBanner();
        // Each click on iv_dow flips expanded and rebuilds the view. The container stays at one
        // child, so the old view is replaced rather than stacked, and media is hidden while
        // collapsed.
        banner.bannerView.findViewById(R.id.iv_dow).performClick();
        assertFalse(banner.expanded);
        assertEquals(96, banner.container.getLayoutParams().height);
        assertEquals(1, banner.container.getChildCount());
        assertEquals(View.GONE, banner.bannerView.findViewById(R.id.ad_media).getVisibility());

        banner.bannerView.findViewById(R.id.iv_dow).performClick();
        assertTrue(banner.expanded);
        assertEquals(392, banner.container.getLayoutParams().height);
        assertEquals(View.VISIBLE, banner.bannerView.findViewById(R.id.ad_media).getVisibility());
    }

    @Test
    @Config(qualifiers = "w320dp-h480dp")
    public void bannerHeightOnASmallScreen() throws Exception {
        // calculateBannerHeight reads only the state the fixture sets, so no show is needed. On
        // 320 by 480 dp, the expected heights are 192 expanded and 38 collapsed.
        NativeBannerAd banner = AdFixture.banner(activity, callback);
        assertEquals(192, banner.calculateBannerHeight(true));
        assertEquals(38, banner.calculateBannerHeight(false));
    }

    @Test
    public void paidEventsAreForwarded() throws Exception {
        shownBanner();
        // The banner's show registered a listener on the ad; firing it must forward precision,
        // micros and currency.
        ad.paidListener.onPaidEvent(new AdValue(1, "USD", 1500));
        NativeFullScreenAd fullScreen = new NativeFullScreenAd(activity, callback, "top_right", 1);
        fullScreen.ad = ad;
        // The full screen show registers its own listener, replacing the banner's, so the second
        // event is forwarded through it.
        fullScreen.show();
        ad.paidListener.onPaidEvent(new AdValue(3, "EUR", 20));
        assertEquals(List.of("onPaidEvent(1, 1500, USD)", "onPaidEvent(3, 20, EUR)"), calls);
    }

    @Test
    public void bannerDestroyRemovesTheFrame() throws Exception {
        NativeBannerAd banner = shownBanner();
        FrameLayout frame = banner.container;
        // destroy must destroy the ad, detach the frame, report onAdDestroyed exactly once and
        // leave no ad available.
        banner.destroy();
        assertTrue(ad.destroyed);
        assertNull(frame.getParent());
        assertEquals(List.of("onAdDestroyed()"), calls);
        assertFalse(banner.isAdAvailable());

        NativeBannerAd early = AdFixture.banner(activity, callback);
        early.nativeAd = ad;
        // show and destroy called back to back from another thread. After the posted work runs, no
        // frame may remain; the earlier banner's frame is already gone, so the expected count is
        // 0.
        offTheUiThread(() -> {
            early.show();
            early.destroy();
        });
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void fullScreenPlacementFromString() {
        String[] placements = {"top_left", "top_right", "bottom_right", "bottom_left", "middle"};
        // An unknown placement such as "middle" falls back to 1, the top-right value, and the
        // countdown is kept as given.
        int[] expected = {0, 1, 2, 3, 1};
        for (int i = 0; i < placements.length; i++) {
            NativeFullScreenAd fullScreen = new NativeFullScreenAd(activity, callback, placements[i], 5);
            assertEquals(placements[i], expected[i], fullScreen.adChoicesPlacement);
            assertEquals(5, fullScreen.countdownSeconds);
        }
    }

    @Test
    public void fullScreenShowsAndClosesAfterTheCountdown() throws Exception {
        NativeFullScreenAd fullScreen = new NativeFullScreenAd(activity, callback, "top_right", 1);
        // With no ad, show reports onAdFailedToShow; the list is then cleared so that the final
        // assertion sees only later calls.
        fullScreen.show();
        assertEquals(List.of("onAdFailedToShow()"), calls);
        calls.clear();

        fullScreen.ad = ad;
        fullScreen.show();
        FrameLayout frame = fullScreen.container;
        assertSame(content, frame.getParent());
        NativeAdView view = (NativeAdView) frame.getChildAt(0);
        assertEquals("Headline", ((TextView) view.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Body", ((TextView) view.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Install", ((TextView) view.findViewById(R.id.ad_call_to_action)).getText().toString());
        MediaView media = view.findViewById(R.id.ad_media);
        assertEquals(View.VISIBLE, media.getVisibility());
        assertTrue(media.getMediaContent().hasVideoContent());

        View close = view.findViewById(R.id.close_button_container);
        TextView countdown = view.findViewById(R.id.countdown_text);
        // The close control stays disabled during the one-second countdown; the test polls until
        // the text becomes X, and only then is the control enabled.
        assertFalse(close.isEnabled());
        idleUntil(() -> "X".contentEquals(countdown.getText()));
        assertEquals("X", countdown.getText().toString());
        assertTrue(close.isEnabled());
        // Closing destroys the ad, detaches the frame and clears availability, so a further show
        // fails; the calls are onAdClosed followed by onAdFailedToShow.
        close.performClick();
        assertTrue(ad.destroyed);
        assertNull(frame.getParent());
        assertFalse(fullScreen.isAdAvailable());
        fullScreen.show();
        assertEquals(List.of("onAdClosed()", "onAdFailedToShow()"), calls);
    }

    @Test
    public void fullScreenDestroyRemovesTheFrame() throws Exception {
        NativeFullScreenAd fullScreen = new NativeFullScreenAd(activity, callback, "top_right", 1);
        fullScreen.ad = ad;
        fullScreen.show();
        FrameLayout frame = fullScreen.container;
        fullScreen.destroy();
        assertTrue(ad.destroyed);
        assertFalse(fullScreen.isAdAvailable());
        assertNull(frame.getParent());

        NativeFullScreenAd early = new NativeFullScreenAd(activity, callback, "top_right", 1);
        early.ad = ad;
        // Same race as for the banner: destroy called right after an off-thread show must leave
        // content empty.
        offTheUiThread(() -> {
            early.show();
            early.destroy();
        });
        assertEquals(0, content.getChildCount());
    }
}
