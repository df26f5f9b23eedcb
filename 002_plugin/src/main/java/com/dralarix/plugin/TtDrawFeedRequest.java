/*
 * Holds a TT draw feed request's activity, config and callback; its LoadListener passes TT load
 * errors to the callback and turns a loaded list of draw ads into NativeExpressVideoAd wrappers.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;

import java.util.List;

/**
 * A TT draw feed slot (adType 9). Its ads are handed on as express video ads.
 */
public class TtDrawFeedRequest {
  public NativeExpressVideoLoader.NativeExpressVideoCallback task;
  public Activity activity;
  public AdRequestConfig config;

  public TtDrawFeedRequest(Activity activity, AdRequestConfig config,
      NativeExpressVideoLoader.NativeExpressVideoCallback task) {
    this.activity = activity;
    this.config = config;
    this.task = task;
  }

  public class LoadListener implements TTAdNative.DrawFeedAdListener {

    @Override public void onError(int code, String message) {
      task.onError(3, code, message);
    }

    @Override public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
      // wrap accepts this list because TTDrawFeedAd is a TTNativeExpressAd subtype, so draw ads
      // get the same event forwarding as express ads.
      task.onNativeExpressVideoAdLoad(TtExpressFeedRequest.wrap(ads, task));
    }
  }
}
