/*
 * Same reward-video flow as RewardVideoActivity, but the activity itself is the listener, and this
 * is the class AdModule.jsmethod_showRewardVideo starts. It loads the ad for the intent's
 * channel_id, shows it on load, and finishes with RESULT_OK and a JSON "result" extra that
 * AdModule parses for JS. Errors finish immediately; onReward records the reward result, and
 * onAdClosed sets a closed result only if no reward came, then finishes.
 */
package com.dorrobex.moduleAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAdActivity extends AppCompatActivity implements RewardVideoAdListener {

    /**
     * Static and reset in onCreate, so each launch starts unrewarded; it is a separate flag from
     * RewardVideoActivity's.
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
        FusionAdSDK.loadRewardVideoAd(this, adCode, RewardVideoAdActivity.this);
    }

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
        setResult(Activity.RESULT_OK, resultData);
        // Finishing here returns the error to onActivityResult without waiting for a close event.
        finish();
    }

    @Override
    public void onRewardVideoAdLoad(RewardVideoAd rewardVideoAd) {
        rewardVideoAd.show(RewardVideoAdActivity.this);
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
        // A reward result already set by onReward is kept; e.g. reward then close yields
        // {"event":"onReward"}.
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
        // Does not finish; the close event ends the activity and delivers this result.
        setResult(Activity.RESULT_OK, resultData);
    }

    @Override
    public void onVideoVerify() {
    }

}
