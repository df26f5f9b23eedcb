/*
 * Wraps a TT reward video for one slot, with RewardLoadListener handed to TT's loader. On load the
 * listener keeps the TTRewardVideoAd, registers itself for the ad's play and download events and
 * passes the wrapper to the slot's callback. After that, every TT event is renamed to the
 * callback's matching method.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;

/**
 * A TT reward video slot (platform 3). Its load listener hands TT's events to the slot's callback.
 */
public class RewardVideoAdWrapper implements RewardVideoAd {
  public Activity activity;
  public AdRequestConfig config;
  public RewardVideoLoader.RewardVideoCallback listener;
  public TTRewardVideoAd ttAd;

  public RewardVideoAdWrapper(Activity activity, AdRequestConfig config,
      RewardVideoLoader.RewardVideoCallback listener) {
    this.activity = activity;
    this.config = config;
    this.listener = listener;
  }

  public void show(Activity activity) {
    // Needs a prior onRewardVideoAdLoad; before that ttAd is null and this call throws.
    ttAd.showRewardVideoAd(activity);
  }

  public class RewardLoadListener implements TTAdNative.RewardVideoAdListener,
      TTRewardVideoAd.RewardAdInteractionListener, TTAppDownloadListener {

    @Override public void onError(int code, String message) {
      // Platform 3 is added because TT's error carries none.
      listener.onError(3, code, message);
    }

    @Override public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
      ttAd = ad;
      // Listeners are set before the callback hears of the load, so a show started from that
      // callback already reports to this listener.
      ad.setRewardAdInteractionListener(this);
      ad.setDownloadListener(this);
      listener.onRewardVideoAdLoad(RewardVideoAdWrapper.this);
    }

    @Override public void onRewardVideoCached() {
      listener.onRewardVideoCached();
    }

    @Override public void onAdShow() {
      listener.onAdShow();
    }

    @Override public void onAdVideoBarClick() {
      listener.onAdClicked();
    }

    @Override public void onAdClose() {
      listener.onAdClosed();
    }

    @Override public void onVideoComplete() {
      listener.onVideoComplete();
    }

    @Override public void onVideoError() {
      listener.onVideoError();
    }

    @Override public void onRewardVerify(boolean verified, int amount, String name) {
      // Only a verified reward reaches the callback, and the amount and name are dropped.
      if (verified) {
        listener.onReward();
      }
    }

    @Override public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      listener.onDownloadFinished(totalBytes, fileName, appName);
    }

    @Override public void onInstalled(String fileName, String appName) {
      listener.onInstalled(fileName, appName);
    }
  }
}
