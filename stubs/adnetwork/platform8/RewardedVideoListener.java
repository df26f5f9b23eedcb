/*
 * Stand-in for the reward video SDK of ad platform 8, which is not known: a neutral package name and
 * only what the plugin calls. Plain ads: an empty code id fails, any other loads on the main looper.
 */
package adnetwork.platform8;

public interface RewardedVideoListener {
    void onLoaded();

    void onFailed(int code, String message);

    void onShown();

    void onClicked();

    void onCompleted();

    void onRewarded();

    void onClosed();
}
