// Stand-in for the AirPush ad SDK, which no registry serves (see README): its ads show nothing.
package com.zrijwuglqi.yylpbypcsz271221;

import android.app.Activity;

public class Main {

    public Main(Activity activity) {
    }

    public void start360BannerAd(Activity activity) {
    }

    public void startInterstitialAd(AdConfig.AdType adType) {
    }
}
