/*
 * Holds the app's AdMob state in static fields: the banner views registered through initBanner and
 * one interstitial made by initInterstitial. Every load goes through adRequest, so once
 * isTesting(activity, true) has run, all later banner and interstitial requests name this device
 * as a test device. The lifecycle methods are meant to follow the activity: onPauseBanner,
 * onResumeBanner and onDestroyBanner act on every registered banner, and onResumeInterstitial
 * loads the interstitial when no ad is ready.
 */
package sg.com.brinezo.singdownloader.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class AdMobUtil {

    public static final String ID_BANNER_TOP = "YOUR_BANNER_TOP_AD_UNIT_ID";
    public static final String ID_BANNER_MUSIC_PANEL = "YOUR_BANNER_MUSIC_PANEL_AD_UNIT_ID";

    public static final String ID_INTERSTITIAL = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    private static String testDeviceId;

    private static List<AdView> bannerAds = new ArrayList<>();
    private static InterstitialAd interstitialAd;

    /**
     * Only a true flag stores the test device id, and a later false call does not clear it, so
     * requests stay test requests once enabled. AdMob names a test device by the MD5 of its
     * ANDROID_ID in upper-case hex.
     */
    public static void isTesting(Activity activity, boolean isTesting) {
        if (isTesting) {
            try {
                String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The MD5 digest is 16 bytes; BigInteger with signum 1 reads them as unsigned, and
                // %032X pads with leading zeros, so the id is 32 upper-case hex digits even when
                // the first byte is zero.
                testDeviceId = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(androidId.getBytes())));
            } catch (NoSuchAlgorithmException e) {
                // MD5 is an algorithm every Java platform must provide, so this only turns the
                // checked exception into an unchecked one.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A new request is built on each call, so a test id set after the ads were set up still
     * applies to the next load.
     */
    public static AdRequest adRequest() {
        return (testDeviceId != null)
                ? new AdRequest.Builder().addTestDevice(testDeviceId).build()
                : new AdRequest.Builder().build();
    }

    public static void initInterstitial(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(ID_INTERSTITIAL);
        interstitialAd.setAdListener(new AdListener() {
            @Override public void onAdClosed() {
                // Loading the next ad as soon as one closes keeps an ad ready for the following
                // showInterstitial call.
                interstitialAd.loadAd(adRequest());
            }
            @Override public void onAdFailedToLoad(int errorCode) {
                // A failed load is only logged and not retried here; the next attempt comes from
                // onResumeInterstitial or from a close.
                Log.w("AdFailedToLoad", "errorCode = " + errorCode);
            }
        });
    }

    /**
     * Does nothing before initInterstitial or while no ad has loaded, so callers need not check
     * first.
     */
    public static void showInterstitial() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * This also does the first load after initInterstitial, which requests no ad itself; skipping
     * when an ad is loaded keeps a ready ad from being replaced.
     */
    public static void onResumeInterstitial() {
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            interstitialAd.loadAd(adRequest());
        }
    }

    public static void initBanner(AdView adView) {
        // Every view is kept until destroyed, and the pause, resume and destroy calls act on each.
        bannerAds.add(adView);
        adView.loadAd(adRequest());
    }

    public static void onPauseBanner() {
        for (AdView bannerAd : bannerAds) {
            bannerAd.pause();
        }
    }

    public static void onResumeBanner() {
        for (AdView bannerAd : bannerAds) {
            bannerAd.resume();
        }
    }

    public static void onDestroyBanner() {
        for (AdView bannerAd : bannerAds) {
            bannerAd.destroy();
        }
        // Clearing drops the destroyed views, so a later pause or resume does not touch them and
        // the list does not keep them alive.
        bannerAds.clear();
    }
}
