/*
 * Stand-in for the fusion ad SDK (com.dralarix.fusionsdk), which loads this project. Init and reward
 * video are handed to the plugin's FusionAdFactory, as the SDK does; interstitial, banner and splash
 * are the SDK's own plain ads: an empty code id fails, any other loads on the main looper.
 */
package com.dralarix.fusionsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarix.fusionsdk.ads.CommonListener;
import com.dralarix.fusionsdk.ads.banner.BannerAd;
import com.dralarix.fusionsdk.ads.banner.BannerAdListener;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.ads.splash.SplashAdListener;
import com.dralarix.fusionsdk.model.AdCode;
import com.dralarix.plugin.FusionAdFactory;

public class FusionAdSDK {
    public static final int ERROR_EMPTY_CODE_ID = 1001;

    public static void init(Application application, String appId) {
        FusionAdFactory.init(application, appId, null);
    }

    public static int getSdkVersion() {
        return 268;
    }

    public static void requestPermissionIfNecessary(Context context) {
    }

    public static void loadRewardVideoAd(Activity activity, AdCode adCode, RewardVideoAdListener listener) {
        FusionAdFactory.getAd(new Object[]{activity, adCode, listener});
    }

    public static void loadInterstitialAd(Activity activity, AdCode adCode, final InterstitialAdListener listener) {
        answer(adCode, listener, new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoad(new InterstitialAd() {
                    /** The ad shows after this call returns, on the main looper. */
                    @Override
                    public void show(Activity activity) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdShow();
                                listener.onAdClosed();
                            }
                        });
                    }

                    @Override
                    public void destroy() {
                    }
                });
            }
        });
    }

    public static void loadBannerAd(final Activity activity, final AdCode adCode, final ViewGroup container, final BannerAdListener listener) {
        answer(adCode, listener, new Runnable() {
            @Override
            public void run() {
                final View view = adView(activity, adCode, Color.rgb(30, 90, 160));
                container.addView(view);
                listener.onBannerAdLoad(new BannerAd() {
                    @Override
                    public void destroy() {
                        container.removeView(view);
                    }
                });
                listener.onAdShow();
            }
        });
    }

    public static void loadSplashAd(final Activity activity, final AdCode adCode, final ViewGroup container, final SplashAdListener listener) {
        answer(adCode, listener, new Runnable() {
            @Override
            public void run() {
                container.addView(adView(activity, adCode, Color.rgb(160, 60, 30)));
                listener.onAdShow();
                listener.onAdClosed();
            }
        });
    }

    private static void answer(AdCode adCode, final CommonListener listener, final Runnable load) {
        final boolean empty = TextUtils.isEmpty(adCode.getCodeId());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (empty) {
                    listener.onError(0, ERROR_EMPTY_CODE_ID, "empty code id");
                } else {
                    load.run();
                }
            }
        });
    }

    private static View adView(Activity activity, AdCode adCode, int color) {
        TextView view = new TextView(activity);
        view.setText("Ad " + adCode.getCodeId());
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        return view;
    }
}
