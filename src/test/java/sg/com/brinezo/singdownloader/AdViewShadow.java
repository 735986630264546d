package sg.com.brinezo.singdownloader;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host side: records which banner is paused, resumed or destroyed, which a real AdView keeps to
 * itself (without Play services it shows nothing either way). AdView's own pause, resume and
 * destroy are bridges to its package-private superclass, so that is the class shadowed.
 */
@Implements(className = "com.google.android.gms.ads.BaseAdView", isInAndroidSdk = false)
public class AdViewShadow extends ShadowViewGroup {

    static final List<String> calls = new ArrayList<>();

    @RealObject private ViewGroup adView;

    @Implementation
    protected void pause() {
        calls.add("pause " + ((AdView) adView).getAdUnitId());
    }

    @Implementation
    protected void resume() {
        calls.add("resume " + ((AdView) adView).getAdUnitId());
    }

    @Implementation
    protected void destroy() {
        calls.add("destroy " + ((AdView) adView).getAdUnitId());
    }
}
