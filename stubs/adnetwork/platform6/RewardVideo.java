/*
 * Stand-in for the reward video SDK of ad platform 6, which is not known: a neutral package name and
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package adnetwork.platform6;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardVideo {
    public static final int ERROR_EMPTY_CODE_ID = 601;

    private final String codeId;
    private final RewardVideoListener listener;

    public RewardVideo(Context context, String appId, String codeId, RewardVideoListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(codeId)) {
                    listener.onAdFailed(ERROR_EMPTY_CODE_ID, "empty code id");
                } else {
                    listener.onAdLoad();
                    listener.onVideoCached();
                }
            }
        });
    }

    public void showAd(Activity activity) {
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onReward();
        listener.onAdClose();
    }
}
