/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.interstitial;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface InterstitialAdListener extends CommonListener {
    void onInterstitialAdLoad(InterstitialAd interstitialAd);

    void onAdClicked();

    void onAdShow();

    void onAdClosed();
}
