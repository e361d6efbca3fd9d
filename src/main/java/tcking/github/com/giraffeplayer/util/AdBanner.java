/*
 * Builds a standard-size AdView each time it is called, takes its unit id from the admob_banner
 * string resource, adds it to the given container, and requests an ad. Repeated calls add further
 * banners.
 */
package tcking.github.com.giraffeplayer.util;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import xvideo.hdvideoplayer.R;

/**
 * Puts a banner ad into a screen's ad bar and loads it.
 */
public class AdBanner {

    public static void show(FrameLayout adBar, Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(context.getString(R.string.admob_banner));
        adBar.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
