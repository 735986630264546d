/*
 * Sets up the ad SDK from the com.zrijwuglqi.yylpbypcsz271221 package and keeps one of its Main
 * objects for banners and one for interstitials. onCreate should run first to pass the app id, key
 * and test flag to AdConfig. showBanner and showInterstitial need their own init call beforehand,
 * since both fields start null.
 */
package sg.com.brinezo.singdownloader.util;

import android.app.Activity;

import com.zrijwuglqi.yylpbypcsz271221.AdConfig;
import com.zrijwuglqi.yylpbypcsz271221.Main;

public class AirPushUtil {
    public static String API_KEY = "YOUR_API_KEY";
    public static int APP_ID = 0;
    public static String PACKAGE_NAME = "com.zrijwuglqi.yylpbypcsz271221";

    private static Main mainBanner, mainInterstitial;

    public static void onCreate(boolean testing) {
        AdConfig.setAppId(APP_ID);
        AdConfig.setApiKey(API_KEY);
        AdConfig.setCachingEnabled(false);
        AdConfig.setPlacementId(0);
        AdConfig.setTestMode(testing);
    }

    public static void initBanner(Activity activity) {
        mainBanner = new Main(activity);
    }

    public static void showBanner(Activity activity) {
        mainBanner.start360BannerAd(activity);
    }

    public static void initInterstitial(Activity activity) {
        mainInterstitial = new Main(activity);
    }

    public static void showInterstitial() {
        mainInterstitial.startInterstitialAd(AdConfig.AdType.smartwall);
    }
}
