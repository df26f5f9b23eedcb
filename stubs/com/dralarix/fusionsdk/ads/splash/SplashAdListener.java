/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.splash;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface SplashAdListener extends CommonListener {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
