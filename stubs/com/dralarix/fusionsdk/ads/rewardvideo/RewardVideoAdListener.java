/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.rewardvideo;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface RewardVideoAdListener extends CommonListener {
    void onRewardVideoAdLoad(RewardVideoAd rewardVideoAd);

    void onRewardVideoCached();

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onVideoComplete();

    void onVideoError();

    void onReward();

    void onVideoVerify();
}
