/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.banner;

public interface BannerAd {
    void destroy();
}
