// Stand-in for the AirPush ad SDK, which no registry serves (see README): it takes the settings
// and does nothing with them.
package com.zrijwuglqi.yylpbypcsz271221;

public class AdConfig {

    public enum AdType {
        smartwall
    }

    public static void setAppId(int appId) {
    }

    public static void setApiKey(String apiKey) {
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
    }

    public static void setPlacementId(int placementId) {
    }

    public static void setTestMode(boolean testMode) {
    }
}
