/*
 * Stand-in for the GDT ad SDK (com.qq.e), an ad network that is not to be had here: only what the
 * plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError adError);
}
