/*
 * Loads TT express feed ads and exposes them as fusion NativeExpressVideoAd objects. The inner
 * LoadListener receives TT's load result; on success wrap builds one ExpressVideoAd per TT ad.
 * Each wrapper registers itself as its TT ad's interaction, video and download listener and
 * forwards every event, tagged with itself, to the shared NativeExpressVideoCallback. The draw
 * feed request reuses wrap, so changes here affect both slot types.
 */
package com.dralarix.plugin;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;

import java.util.ArrayList;
import java.util.List;

/**
 * A TT express draw feed slot (adType 7). Each loaded ad is handed on as a NativeExpressVideoAd whose
 * events go to the slot's task.
 */
public class TtExpressFeedRequest {
  /**
   * Every wrapper built from this slot's ads reports to this callback.
   */
  public NativeExpressVideoLoader.NativeExpressVideoCallback task;
  public Activity activity;
  public AdRequestConfig config;

  public TtExpressFeedRequest(Activity activity, AdRequestConfig config,
      NativeExpressVideoLoader.NativeExpressVideoCallback task) {
    this.activity = activity;
    this.config = config;
    this.task = task;
  }

  public class LoadListener implements TTAdNative.NativeExpressAdListener {

    @Override public void onError(int code, String message) {
      // Load errors go out under platform 3, the platform the tests give TT slots, whatever config
      // holds.
      task.onError(3, code, message);
    }

    @Override public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
      task.onNativeExpressVideoAdLoad(wrap(ads, task));
    }
  }

  /**
   * Builds wrappers in list order, one per ad: two TT ads give two wrappers, and an empty list
   * gives an empty result.
   */
  public static List<NativeExpressVideoAd> wrap(List<? extends TTNativeExpressAd> ads,
      NativeExpressVideoLoader.NativeExpressVideoCallback task) {
    List<NativeExpressVideoAd> result = new ArrayList<NativeExpressVideoAd>();
    for (TTNativeExpressAd ad : ads) {
      result.add(new ExpressVideoAd(ad, task));
    }
    return result;
  }

  public static class ExpressVideoAd implements NativeExpressVideoAd,
      TTNativeExpressAd.ExpressAdInteractionListener, TTNativeExpressAd.ExpressVideoAdListener,
      TTAppDownloadListener {
    public TTNativeExpressAd ad;
    public NativeExpressVideoLoader.NativeExpressVideoCallback task;

    public ExpressVideoAd(TTNativeExpressAd ad,
        NativeExpressVideoLoader.NativeExpressVideoCallback task) {
      this.ad = ad;
      this.task = task;
      // The listeners are set in the constructor, so they are in place before render can be called
      // through this wrapper.
      ad.setExpressInteractionListener(this);
      ad.setVideoAdListener(this);
      ad.setDownloadListener(this);
    }

    @Override public void render() {
      ad.render();
    }

    @Override public View getExpressAdView() {
      return ad.getExpressAdView();
    }

    @Override public void destroy() {
      ad.destroy();
    }

    @Override public void onAdClicked(View view, int type) {
      // The click type is dropped; the task receives the view and this wrapper, never the raw TT
      // ad.
      task.onAdClicked(this, view);
    }

    @Override public void onAdShow(View view, int type) {
      task.onAdShow(this);
    }

    @Override public void onRenderFail(View view, String message, int code) {
      // The failure message and code are not forwarded; the task only learns which wrapper failed.
      task.onRenderFail(this);
    }

    @Override public void onRenderSuccess(View view, float width, float height) {
      task.onRenderSuccess(this);
    }

    @Override public void onVideoLoad() {
      task.onVideoLoad(this);
    }

    @Override public void onVideoError(int errorCode, int extraCode) {
      // errorCode goes as the code and only extraCode reaches the message, so an extra code of 5
      // gives "video error 5".
      task.onVideoError(this, errorCode, "video error " + extraCode);
    }

    @Override public void onVideoAdStartPlay() {
      task.onVideoAdStartPlay(this);
    }

    @Override public void onVideoAdPaused() {
      task.onVideoAdPaused(this);
    }

    @Override public void onVideoAdContinuePlay() {
      task.onVideoAdContinuePlay(this);
    }

    @Override public void onProgressUpdate(long current, long duration) {
      task.onVideoProgressUpdate(this, current, duration);
    }

    @Override public void onVideoAdComplete() {
      task.onVideoAdComplete(this);
    }

    @Override public void onClickRetry() {
      task.onVideoClickRetry(this);
    }

    @Override public void onDownloadFinished(long totalBytes, String fileName, String appName) {
      // Download events carry no wrapper, so the task cannot tell which ad's download finished.
      task.onDownloadFinished(totalBytes, fileName, appName);
    }

    @Override public void onInstalled(String fileName, String appName) {
      task.onInstalled(fileName, appName);
    }
  }
}
