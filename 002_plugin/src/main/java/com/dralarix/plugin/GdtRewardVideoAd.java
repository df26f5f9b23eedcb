/*
 * Wraps a com.qq.e RewardVideoAD and forwards its callbacks to a RewardVideoAdListener, passing
 * itself on load. Click, reward and completion callbacks also call verifyReward, which sends
 * onVideoVerify at most once and only when FusionAdSDK reports version 266 or higher.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;

public class GdtRewardVideoAd implements RewardVideoAd {
  public AdRequestConfig adSlot;
  public RewardVideoAD gdtAd;
  public RewardVideoAdListener listener;
  /**
   * Keeps onVideoVerify to one call even though three callbacks trigger verifyReward.
   */
  public boolean verifyNotified = false;

  public GdtRewardVideoAd(Activity activity,
      AdRequestConfig item,
      RewardVideoAdListener listener) {
    adSlot = item;
    gdtAd = new RewardVideoAD(activity,
        adSlot.appId,
        adSlot.codeId,
        new GdtRewardListener());
    this.listener = listener;

    if (adSlot != null) {
      adSlot.markRequested();
    }
  }

  public final void verifyReward() {
    boolean callbackSupported = false;
    try {
      // If the version lookup throws, callbackSupported stays false and no verify is sent.
      int version = FusionAdSDK.getSdkVersion();
      if (version >= 266) {
        callbackSupported = true;
      }
    } catch (Exception e) {
    }
    try {
      if (callbackSupported) {
        if (!verifyNotified) {
          verifyNotified = true;
          if (listener != null) {
            listener.onVideoVerify();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void show(Activity activity) {
    gdtAd.showAD();
  }

  public class GdtRewardListener implements RewardVideoADListener {

    @Override public void onADClick() {
      if (listener != null) {
        listener.onAdClicked();
      }
      verifyReward();
    }

    @Override public void onADClose() {
      if (listener != null) {
        listener.onAdClosed();
      }
    }

    /**
     * Exposure is not forwarded; the listener's onAdShow comes from onADShow.
     */
    @Override public void onADExpose() {

    }

    @Override public void onADLoad() {
      if (listener != null) {
        // The wrapper is passed to the listener, so callers show the ad through show.
        listener.onRewardVideoAdLoad(GdtRewardVideoAd.this);
      }
    }

    @Override public void onADShow() {
      if (listener != null) {
        listener.onAdShow();
      }
    }

    @Override public void onError(AdError adError) {
      if (listener != null) {
        // Errors are forwarded with 2 as the first argument.
        listener.onError(2, adError.getErrorCode(), adError.getErrorMsg());
      }
    }

    @Override public void onReward() {
      if (listener != null) {
        listener.onReward();
      }
      verifyReward();
    }

    @Override public void onVideoCached() {
      if (listener != null) {
        listener.onRewardVideoCached();
      }
    }

    @Override public void onVideoComplete() {
      if (listener != null) {
        listener.onVideoComplete();
      }
      verifyReward();
    }
  }
}
