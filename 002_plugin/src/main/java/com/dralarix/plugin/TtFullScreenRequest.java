/*
 * Wraps a TT full-screen video as a fusion FullScreenVideoAd. The inner LoadListener is TT's load
 * listener and, once the ad arrives, also its interaction and download listener: it stores the ad,
 * registers itself, then hands this request to the task, which may then call show. Every later TT
 * event goes straight to the task.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;

/**
 * A TT full-screen video slot. Its load listener hands TT's events to the slot's task.
 */
public class TtFullScreenRequest implements FullScreenVideoAd {
  public DefaultFullScreenVideoLoader.TtFullScreenTask task;
  public Activity activity;
  public AdRequestConfig config;
  /**
   * Set only when loading succeeds, so show must follow onFullScreenVideoAdLoad.
   */
  public TTFullScreenVideoAd ttAd;

  public TtFullScreenRequest(Activity activity, AdRequestConfig config,
      DefaultFullScreenVideoLoader.TtFullScreenTask task) {
    this.activity = activity;
    this.config = config;
    this.task = task;
  }

  public void show(Activity activity) {
    ttAd.showFullScreenVideoAd(activity);
  }

  public class LoadListener implements TTAdNative.FullScreenVideoAdListener,
      TTFullScreenVideoAd.FullScreenVideoAdInteractionListener, TTAppDownloadListener {

    @Override public void onError(int code, String message) {
      task.onError(3, code, message);
    }

    @Override public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
      ttAd = ad;
      // The listeners are attached before the task hears of the load, so a task that shows at once
      // still gets the show and close events.
      ad.setFullScreenVideoAdInteractionListener(this);
      ad.setDownloadListener(this);
      task.onFullScreenVideoAdLoad(TtFullScreenRequest.this);
    }

    @Override public void onFullScreenVideoCached() {
      task.onFullScreenVideoCached();
    }

    @Override public void onAdShow() {
      task.onAdShow();
    }

    @Override public void onAdVideoBarClick() {
      // A tap on the video bar is reported as the ad's click.
      task.onAdClicked();
    }

    @Override public void onAdClose() {
      task.onAdClosed();
    }

    @Override public void onVideoComplete() {
      task.onVideoComplete();
    }

    @Override public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      task.onDownloadFinished(totalBytes, fileName, appName);
    }

    @Override public void onInstalled(String fileName, String appName) {
      task.onInstalled(fileName, appName);
    }
  }
}
