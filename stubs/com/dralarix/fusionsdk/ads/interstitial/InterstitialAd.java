/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void show(Activity activity);

    void destroy();
}
