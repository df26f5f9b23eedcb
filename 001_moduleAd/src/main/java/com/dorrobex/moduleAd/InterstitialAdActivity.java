/*
 * Standalone screen that loads an interstitial ad for the channel_id in its intent and shows it as
 * soon as it loads. The activity is its own listener, so each SDK event pops a long toast naming
 * the event, with type, code and message for errors. The loaded ad is kept only so it can be
 * destroyed with the activity; nothing is returned to the caller.
 */
package com.dorrobex.moduleAd;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.dralarix.fusionsdk.FusionAdSDK;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAd;
import com.dralarix.fusionsdk.ads.interstitial.InterstitialAdListener;
import com.dralarix.fusionsdk.model.AdCode;

public class InterstitialAdActivity extends AppCompatActivity implements InterstitialAdListener {

    /**
     * Null until the load callback fires; onDestroy skips destroy if no ad ever loaded.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.interstitial);
        String channel_id = getIntent().getStringExtra("channel_id");
        AdCode adCode = new AdCode.Builder().setCodeId(channel_id).build();
        // Passing this as listener routes every SDK event to the toast methods below.
        FusionAdSDK.loadInterstitialAd(this, adCode, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

    @Override
    public void onError(int type, int code, String msg) {
        Toast.makeText(this, "onError(type:" + type + ",code:" + code + ",msg:" + msg + ")",
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onInterstitialAdLoad(InterstitialAd interstitialAd) {
        Toast.makeText(this, "onInterstitialAdLoad", Toast.LENGTH_LONG).show();
        mInterstitialAd = interstitialAd;
        mInterstitialAd.show(this);
    }

    @Override
    public void onAdClicked() {
        Toast.makeText(this, "onAdClicked", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdShow() {
        Toast.makeText(this, "onAdShow", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAdClosed() {
        Toast.makeText(this, "onAdClosed", Toast.LENGTH_LONG).show();
    }
}
