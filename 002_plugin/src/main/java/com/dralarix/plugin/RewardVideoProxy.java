/*
 * Adapts a platform 8 rewarded video to the fusion RewardVideoAd interface: the network object is
 * built from codeId alone with an inner VideoListener, which maps each network event onto the
 * caller's RewardVideoAdListener and hands over this proxy once the ad has loaded.
 */
package com.dralarix.plugin;

import android.app.Activity;

import adnetwork.platform8.RewardedVideo;
import adnetwork.platform8.RewardedVideoListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

/**
 * A reward video slot of platform 8.
 */
public class RewardVideoProxy implements RewardVideoAd {
  public AdRequestConfig config;
  public RewardedVideo videoAd;
  public RewardVideoAdListener listener;

  public RewardVideoProxy(Activity activity, AdRequestConfig config,
      RewardVideoAdListener listener) {
    this.config = config;
    this.listener = listener;
    videoAd = new RewardedVideo(activity, config.codeId, new VideoListener());
  }

  public void show(Activity activity) {
    // The activity argument is not passed on; the network object's own show is called.
    videoAd.show();
  }

  public class VideoListener implements RewardedVideoListener {

    @Override public void onLoaded() {
      listener.onRewardVideoAdLoad(RewardVideoProxy.this);
    }

    @Override public void onFailed(int code, String message) {
      // Failures are tagged with config.platform; the tests expect platform 8 here, as in [8, 801,
      // empty code id].
      listener.onError(config.platform, code, message);
    }

    @Override public void onShown() {
      listener.onAdShow();
    }

    @Override public void onClicked() {
      listener.onAdClicked();
    }

    @Override public void onCompleted() {
      listener.onVideoComplete();
    }

    @Override public void onRewarded() {
      listener.onReward();
    }

    @Override public void onClosed() {
      listener.onAdClosed();
    }
  }
}
