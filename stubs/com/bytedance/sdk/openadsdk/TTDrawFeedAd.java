/*
 * Stand-in for the TT ad SDK (com.bytedance.sdk.openadsdk), an ad network that is not to be had here:
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** A draw feed ad; the stand-in renders it as it renders an express ad. */
public class TTDrawFeedAd extends TTNativeExpressAd {
    TTDrawFeedAd(Context context, AdSlot slot) {
        super(context, slot);
    }
}
