/* Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project: only what its parts use. */
package com.dralarix.fusionsdk.ads.video;

import android.view.View;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public interface NativeExpressVideoAdListener extends CommonListener {
    void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> ads);

    void onAdClicked(NativeExpressVideoAd ad, View view);

    void onAdShow(NativeExpressVideoAd ad);

    void onRenderFail(NativeExpressVideoAd ad);

    void onRenderSuccess(NativeExpressVideoAd ad);

    void onVideoAdStartPlay(NativeExpressVideoAd ad);

    void onVideoAdPaused(NativeExpressVideoAd ad);

    void onVideoAdContinuePlay(NativeExpressVideoAd ad);

    void onVideoAdComplete(NativeExpressVideoAd ad);

    void onVideoError(NativeExpressVideoAd ad, int code, String message);

    void onVideoLoad(NativeExpressVideoAd ad);

    void onVideoProgressUpdate(NativeExpressVideoAd ad, long current, long duration);

    void onVideoClickRetry(NativeExpressVideoAd ad);
}
