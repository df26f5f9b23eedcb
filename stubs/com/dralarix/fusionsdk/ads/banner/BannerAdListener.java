/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.banner;

import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface BannerAdListener extends CommonListener {
    void onBannerAdLoad(BannerAd bannerAd);

    void onAdClicked(View view);

    void onAdShow();
}
