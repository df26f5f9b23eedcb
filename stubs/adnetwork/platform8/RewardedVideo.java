/*
 * Stand-in for the reward video SDK of ad platform 8, which is not known: a neutral package name and
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package adnetwork.platform8;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class RewardedVideo {
    public static final int ERROR_EMPTY_CODE_ID = 801;

    private final String codeId;
    private final RewardedVideoListener listener;

    public RewardedVideo(Activity activity, String codeId, RewardedVideoListener listener) {
        this.codeId = codeId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(codeId)) {
                    listener.onFailed(ERROR_EMPTY_CODE_ID, "empty code id");
                } else {
                    listener.onLoaded();
                }
            }
        });
    }

    public void show() {
        listener.onShown();
        listener.onCompleted();
        listener.onRewarded();
        listener.onClosed();
    }
}
