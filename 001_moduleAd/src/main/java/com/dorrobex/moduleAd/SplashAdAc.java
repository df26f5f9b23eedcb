/*
 * Loads a splash ad through FusionAdSDK into the splash_container view, using the channel_id extra
 * as the ad code id, and acts as its own listener. Only two outcomes end the activity: an error or
 * a close sets RESULT_OK with a result extra holding a JSON object, then finishes. Shows and
 * clicks are ignored. Both outcomes share RESULT_OK, so the caller tells them apart by the event
 * field.
 */
package com.dorrobex.moduleAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.splash.SplashAdListener;
import com.dralarix.fusionsdk.model.AdCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the activity showSplash launches. It shows the splash ad in its container and answers
 * AdModule through setResult when the ad fails or closes.
 */
public class SplashAdAc extends Activity implements SplashAdListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        String channel_id = getIntent().getStringExtra("channel_id");
        AdCode adCode = new AdCode.Builder().setCodeId(channel_id).build();
        FusionAdSDK.loadSplashAd(this, adCode, (ViewGroup) findViewById(R.id.splash_container), this);
    }

    @Override
    public void onError(int type, int code, String msg) {
        // Example: type 3, code 5 and message x give
        // {"type":3,"event":"onError","code":5,"message":"x"}.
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
        finish();
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
        Intent resultData = new Intent();
        JSONObject result = new JSONObject();
        try {
            // Carries only the event field, with no type, code or message.
            result.put("event", "onAdClosed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resultData.putExtra("result", result.toString());
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }
}
