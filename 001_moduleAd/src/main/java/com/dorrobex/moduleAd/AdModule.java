/*
 * Bridges JavaScript calls from the hybrid web view to the Fusion ad SDK. Splash and reward-video
 * calls start a separate activity under one request code and keep the caller's context in
 * mJsCallback. That activity returns a JSON string in the "result" extra, which onActivityResult
 * parses and delivers once. Interstitial and banner calls run on the UI thread and forward each
 * SDK listener event to the caller as a JSON object with an "event" field. Banners are tracked per
 * unitId in two static maps, one for the loaded ad and one for its container view, so show, load
 * and destroy calls for the same unitId share them.
 */
package com.dorrobex.moduleAd;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.banner.BannerAd;
import com.dralarix.fusionsdk.ads.banner.BannerAdListener;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.dralarix.fusionsdk.model.AdCode;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdModule extends UZModule {

    /**
     * Every activity this module starts uses this one code, so onActivityResult cannot tell the
     * launches apart and relies on mJsCallback to know who is waiting.
     */
    static final int ACTIVITY_REQUEST_CODE_A = 100;
    /**
     * Static, so it is shared by all module instances and holds the activity of whichever module
     * was constructed last; SDK load calls and UI-thread posts use it.
     */
    static Activity activity;
    /**
     * Context of the latest call that expects an activity result; each such call replaces it, so
     * if two launches overlap only the later caller is answered.
     */
    private UZModuleContext mJsCallback;

    //缓存的BannerAd广告对象
    private static Map<String, BannerAd> mBannerAds = new HashMap<>(1);
    //对应的BannerAd广告对象容器
    private static Map<String, RelativeLayout> mBannerAdContainers = new HashMap<>(1);

    /**
     * The module's context is cast to Activity, so construction throws ClassCastException if it is
     * anything else; the SDK's permission request runs as soon as a module is created.
     */
    public AdModule(UZWebView webView) {
        super(webView);
        activity = (Activity) context();
        FusionAdSDK.requestPermissionIfNecessary(context());
    }

    /**
     * Starts DemoActivity with the JS-supplied appParam and needResult set to true; its reply
     * comes back through onActivityResult the same way as the ad activities' replies.
     */
    public void jsmethod_startActivityForResult(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        Intent intent = new Intent(context(), DemoActivity.class);
        intent.putExtra("appParam", moduleContext.optString("appParam"));
        intent.putExtra("needResult", true);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }

    /**
     * 开屏广告，结果通过 onActivityResult 回调给 JS
     */
    public void jsmethod_showSplash(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        String channel_id = moduleContext.optString("channel_id");
        Intent intent = new Intent(context(), SplashAdAc.class);
        intent.putExtra("channel_id", channel_id);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }


    /**
     * 激励视频广告，结果通过 onActivityResult 回调给 JS
     */
    public void jsmethod_showRewardVideo(UZModuleContext moduleContext) {
        mJsCallback = moduleContext;
        String channel_id = moduleContext.optString("channel_id");
        Intent intent = new Intent(context(), RewardVideoAdActivity.class);
        intent.putExtra("channel_id", channel_id);
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_A);
    }

    /**
     * 插屏广告，加载完成后立即展示
     */
    public void jsmethod_showInterstitialAd(final UZModuleContext moduleContext) {
        // Loading and showing touch views, so the work is posted to the UI thread; the JS call
        // returns before any ad event arrives.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadInterstitialAd(moduleContext);
            }
        });
    }


    private void _loadInterstitialAd(final UZModuleContext moduleContext) {
        String channel_id = moduleContext.optString("channel_id");
        // channel_id selects the ad placement, as in the other ad calls of this module.
        AdCode adCode = new AdCode.Builder().setCodeId(channel_id).build();
        FusionAdSDK.loadInterstitialAd(activity, adCode, new InterstitialAdListener() {
            @Override
            public void onError(int type, int code, String msg) {
                // Errors carry the SDK's type and code plus its message under event "onError", so
                // JS can branch on the event field alone.
                JSONObject result = new JSONObject();
                try {
                    result.put("type", type);
                    result.put("event", "onError");
                    result.put("code", code);
                    result.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);
            }

            @Override
            public void onInterstitialAdLoad(InterstitialAd interstitialAd) {
                // The ad is shown before the load event is reported, so JS hears of the load only
                // after show has already been requested.
                interstitialAd.show(activity);
                JSONObject result = new JSONObject();
                try {
                    result.put("event", "onInterstitialAdLoad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);

            }

            @Override
            public void onAdClicked() {
                JSONObject result = new JSONObject();
                try {
                    result.put("event", "onAdClicked");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);
            }

            @Override
            public void onAdShow() {
                JSONObject result = new JSONObject();
                try {
                    result.put("event", "onAdShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);

            }

            @Override
            public void onAdClosed() {
                JSONObject result = new JSONObject();
                try {
                    result.put("event", "onAdClosed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);

            }
        });

    }

    /**
     * Banner广告，margins 参数只写入日志，不影响布局
     */
    public void jsmethod_showBannerAd(final UZModuleContext moduleContext) {
        // Posted to the UI thread for the same reason as the interstitial call.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _loadBannerAd(moduleContext);
            }
        });
    }

    private void _loadBannerAd(final UZModuleContext moduleContext) {
        String unitId = moduleContext.optString("unitId");
        JSONArray margins = moduleContext.optJSONArray("margins");
        // One container per unitId is created lazily and never removed from the map by this class;
        // here it is handed to the SDK without being attached to the window.
        RelativeLayout container = mBannerAdContainers.get(unitId);
        if (container == null) {
            container = new RelativeLayout(activity);
            mBannerAdContainers.put(unitId, container);
        }
        Log.i("ContentValues", "_loadBannerAd: "+margins);
        // The banner is loaded straight into the looked-up container, so a later _showBannerAd for
        // the same unitId works with that same view.
        loadBannerAd(activity, unitId, moduleContext, container);
    }

    private void loadBannerAd(Activity activity, final String unitId, final UZModuleContext moduleContext, RelativeLayout container) {
        // unitId keys this module's caches while channel_id picks the placement, so two unitIds
        // may load the same placement into separate containers.
        String channel_id = moduleContext.optString("channel_id");
        AdCode adCode = new AdCode.Builder().setCodeId(channel_id).build();
        FusionAdSDK.loadBannerAd(activity, adCode, container, new BannerAdListener() {
            @Override
            public void onError(int type, int code, String msg) {
                JSONObject result = new JSONObject();
                try {
                    result.put("type", type);
                    result.put("event", "onError");
                    result.put("code", code);
                    result.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);
            }

            @Override
            public void onBannerAdLoad(BannerAd bannerAd) {
                // Caching by unitId is what lets _showBannerAd skip a reload and _destroyBannerAd
                // find the ad later; a second load for the same unitId replaces the entry.
                mBannerAds.put(unitId, bannerAd);
                JSONObject result = new JSONObject();
                try {
                    result.put("id", bannerAd);
                    result.put("event", "onBannerAdLoad");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);
            }

            @Override
            public void onAdClicked(View view) {
                JSONObject result = new JSONObject();
                try {
                    result.put("id", view);
                    result.put("event", "onAdClicked");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);
            }

            @Override
            public void onAdShow() {
                JSONObject result = new JSONObject();
                try {
                    result.put("event", "onAdShow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                moduleContext.success(result, true);
            }
        });
    }

    /**
     * Banner广告加入窗口内容区，水平居中；layout 决定顶部或底部，margins 控制左、上、右、下边距
     */
    public void jsmethod_showBannerAd2(final Object msg, final UZModuleContext moduleContext) {
        // The message arrives as a raw Object and is handled on the UI thread because it adds
        // views to the window.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _showBannerAd(msg, moduleContext);
            }
        });
    }

    private void _showBannerAd(Object msg, final UZModuleContext moduleContext) {
        // msg must be a JSONObject; any other type throws ClassCastException inside the UI-thread
        // runnable.
        JSONObject json = (JSONObject) msg;
        String unitId = json.optString("unitId");
        String layout = json.optString("layout");
        // Only the exact string "top" pins the banner to the top; a missing or any other layout
        // value places it at the bottom.
        boolean top = "top".equals(layout);
        JSONArray margins = json.optJSONArray("margins");
        RelativeLayout container = mBannerAdContainers.get(unitId);
        if (container == null) {
            container = new RelativeLayout(activity);
            mBannerAdContainers.put(unitId, container);
        }
        // android.R.id.content is the window's content FrameLayout, so the banner is laid over the
        // page rather than inside it.
        FrameLayout contentParent = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, (top ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL);
        // Margins are in pixels, in the order left, top, right, bottom. Missing entries, or a missing
        // array, read as 0, so [0, 0, 0, 20] lifts a bottom banner 20px.
        if (margins != null) {
            layoutParams.setMargins(margins.optInt(0), margins.optInt(1), margins.optInt(2), margins.optInt(3));
        }
        // A view that already has a parent cannot be added again, so a container that is still
        // shown is detached first and put back in its new place.
        if (container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        contentParent.addView(container, layoutParams);
        //已有缓存的广告时不再重复加载
        BannerAd bannerAd = mBannerAds.get(unitId);
        // With a cached ad the container is only repositioned; e.g. calling with layout "top"
        // after a bottom show moves the same banner without a new request.
        if (bannerAd == null) {
            loadBannerAd(activity, unitId, moduleContext, container);
        }
    }

    /**
     * Takes the same {unitId} message as jsmethod_showBannerAd2 and does its work on the UI
     * thread.
     */
    public void destroyBannerAd(final Object msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _destroyBannerAd(msg);
            }
        });
    }

    private void _destroyBannerAd(Object msg) {
        JSONObject json = (JSONObject) msg;
        String unitId = json.optString("unitId");
        BannerAd bannerAd = mBannerAds.get(unitId);
        if (bannerAd != null) {
            // Removing the cached ad means the next show for this unitId loads a fresh one.
            bannerAd.destroy();
            mBannerAds.remove(unitId);
        }
        // The container stays in the map, detached, and is reused by the next show or load for the
        // unitId.
        RelativeLayout container = mBannerAdContainers.get(unitId);
        if (container != null && container.getParent() != null) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("ContentValues", requestCode + "|" + resultCode);
        // Cancelled launches and other request codes are ignored, and mJsCallback stays set.
        if (resultCode != Activity.RESULT_OK || requestCode != ACTIVITY_REQUEST_CODE_A) {
            return;
        }
        // Each launched activity reports a single JSON string in the "result" extra, such as
        // {"event":"onReward"}.
        String result = data.getStringExtra("result");
        if (result != null && mJsCallback != null) {
            try {
                JSONObject ret = new JSONObject(result);
                mJsCallback.success(ret, true);
                // Cleared after one delivery, so a later result with no new JS call is dropped; if
                // parsing fails it stays set.
                mJsCallback = null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
