/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.video;

import android.view.View;

public interface NativeExpressVideoAd {
    void render();

    View getExpressAdView();

    void destroy();
}
