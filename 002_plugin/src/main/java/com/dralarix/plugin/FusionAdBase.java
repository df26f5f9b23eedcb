/*
 * Builds the inputs of an ad request from an activity, an AdCode and a listener. These are an
 * AdRequestConfig carrying the code id, orientation and FusionAdFactory's channelAppId, and the
 * loader class that matches the listener.
 */
package com.dralarix.plugin;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;

public class FusionAdBase {

    /**
     * object is {Activity, AdCode, listener}. Returns {AdRequestConfig, AdLoader}; the loader is
     * chosen by the listener's type and is null for any other listener.
     */
    public static Object[] getAdFusionConfig(Object[] object) {
        // The array must hold at least three entries of these types; otherwise the indexing or the
        // casts throw.
        Activity activity = (Activity) object[0];
        AdCode adCode = (AdCode) object[1];
        Object listener = object[2];
        AdRequestConfig request = new AdRequestConfig();
        request.codeId = adCode.getCodeId();
        request.orientation = adCode.getOrientation();
        request.appId = FusionAdFactory.channelAppId;
        AdLoader loader = null;
        // Checked in this order, so a listener that implements several of these interfaces gets
        // the reward video loader.
        if (listener instanceof RewardVideoAdListener) {
            loader = new RewardVideoLoader(activity, (RewardVideoAdListener) listener);
        } else if (listener instanceof FullScreenVideoAdListener) {
            loader = new DefaultFullScreenVideoLoader(activity, (FullScreenVideoAdListener) listener);
        } else if (listener instanceof NativeExpressVideoAdListener) {
            loader = new NativeExpressVideoLoader(activity, (NativeExpressVideoAdListener) listener);
        }
        return new Object[]{request, loader};
    }
}
