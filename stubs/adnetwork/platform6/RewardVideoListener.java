/*
 * Stand-in for the reward video SDK of ad platform 6, which is not known: a neutral package name and
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package adnetwork.platform6;

public interface RewardVideoListener {
    void onAdLoad();

    void onVideoCached();

    void onAdFailed(int code, String message);

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward();

    void onAdClose();
}
