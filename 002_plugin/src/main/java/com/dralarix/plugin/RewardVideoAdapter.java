/*
 * Adapts a platform 6 reward video to the fusion RewardVideoAd interface: the constructor builds
 * the network's RewardVideo from the slot's appId and codeId with an inner AdListener, and that
 * listener forwards each network event to the caller's RewardVideoAdListener, handing over the
 * adapter itself on load so the caller can later call show.
 */
package com.dralarix.plugin;

import android.app.Activity;

import adnetwork.platform6.RewardVideo;
import adnetwork.platform6.RewardVideoListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

/**
 * A reward video slot of platform 6.
 */
public class RewardVideoAdapter implements RewardVideoAd {
  public AdRequestConfig config;
  public RewardVideo videoAd;
  public RewardVideoAdListener listener;

  public RewardVideoAdapter(Activity activity, AdRequestConfig config,
      RewardVideoAdListener listener) {
    this.config = config;
    this.listener = listener;
    // AdListener is an inner instance, so its callbacks read this adapter's listener and config
    // fields.
    videoAd = new RewardVideo(activity, config.appId, config.codeId, new AdListener());
  }

  public void show(Activity activity) {
    videoAd.showAd(activity);
  }

  public class AdListener implements RewardVideoListener {

    @Override public void onAdLoad() {
      listener.onRewardVideoAdLoad(RewardVideoAdapter.this);
    }

    @Override public void onVideoCached() {
      listener.onRewardVideoCached();
    }

    @Override public void onAdFailed(int code, String message) {
      // Errors carry the slot's own platform number from config, with the network's code and
      // message unchanged.
      listener.onError(config.platform, code, message);
    }

    @Override public void onAdShow() {
      listener.onAdShow();
    }

    @Override public void onAdClick() {
      listener.onAdClicked();
    }

    @Override public void onVideoComplete() {
      listener.onVideoComplete();
    }

    @Override public void onReward() {
      listener.onReward();
    }

    @Override public void onAdClose() {
      listener.onAdClosed();
    }
  }
}
