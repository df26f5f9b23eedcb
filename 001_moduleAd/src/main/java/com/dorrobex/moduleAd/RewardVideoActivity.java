/*
 * Full-screen host that loads a reward video for the channel_id in its intent, shows it on load,
 * and finishes with a JSON result for the caller. Every outcome is reported as RESULT_OK with a
 * "result" string extra, the shape AdModule.onActivityResult parses. An error finishes at once
 * with its details, a reward sets {"event":"onReward"}, and closing without a reward sets
 * {"event":"onAdClosed"}. The static isReward flag links onReward to onAdClosed so a reward result
 * is not overwritten when the video closes.
 */
package com.dorrobex.moduleAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoActivity extends Activity {

    /**
     * Static, so it is reset in onCreate; otherwise a reward from an earlier launch would suppress
     * the closed result of the next one.
     */
    static boolean isReward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isReward = false;
        setContentView(R.layout.activity_reward_video);
        getWindow().setBackgroundDrawable(null);
        String channel_id = getIntent().getStringExtra("channel_id");
        AdCode adCode = new AdCode.Builder().setCodeId(channel_id).setOrientation(1).build();
        // Kept because this inside the anonymous listener refers to the listener, not the
        // activity.
        final Activity activity = this;

        FusionAdSDK.loadRewardVideoAd(this, adCode, new RewardVideoAdListener() {
            @Override
            public void onError(int type, int code, String msg) {
                Intent resultData = new Intent();
                JSONObject result = new JSONObject();
                try {
                    result.put("type", type);
                    result.put("event", "onError");
                    result.put("code", code);
                    result.put("message", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultData.putExtra("result", result.toString());
                // RESULT_OK even on error, so AdModule's result-code check lets the error through
                // to JS.
                setResult(Activity.RESULT_OK, resultData);
                finish();
            }

            @Override
            public void onRewardVideoAdLoad(RewardVideoAd rewardVideoAd) {
                rewardVideoAd.show(activity);
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                // Example: onReward then onAdClosed returns onReward; onAdClosed alone returns
                // onAdClosed.
                if (isReward != true) {
                    Intent resultData = new Intent();
                    JSONObject result = new JSONObject();
                    try {
                        result.put("event", "onAdClosed");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultData.putExtra("result", result.toString());
                    setResult(Activity.RESULT_OK, resultData);
                }
                finish();
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onVideoError() {
            }

            @Override
            public void onReward() {
                isReward = true;
                Intent resultData = new Intent();
                JSONObject result = new JSONObject();
                try {
                    result.put("event", "onReward");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultData.putExtra("result", result.toString());
                // Only stores the result; the activity finishes later in onAdClosed.
                setResult(Activity.RESULT_OK, resultData);
            }

            @Override
            public void onVideoVerify() {
            }
        });
    }

}
