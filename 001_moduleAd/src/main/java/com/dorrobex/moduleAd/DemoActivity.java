/*
 * Displays the appParam string extra and finishes when the return_result button is pressed. Only
 * when the needResult extra was true does it first set RESULT_OK with a result extra holding a
 * JSON object built from that appParam. A caller that did not ask for a result therefore sees the
 * activity end with no result set.
 */
package com.dorrobex.moduleAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the appParam from JS. Its button answers AdModule with {"appParam": ...} when a result is
 * wanted, then finishes.
 */
public class DemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        final String appParam = getIntent().getStringExtra("appParam");
        final boolean needResult = getIntent().getBooleanExtra("needResult", false);
        ((TextView) findViewById(R.id.app_param)).setText(appParam);
        findViewById(R.id.return_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needResult) {
                    Intent resultData = new Intent();
                    JSONObject result = new JSONObject();
                    try {
                        // A missing appParam extra gives null here, and put with a null value
                        // removes the key, so the result is then {}.
                        result.put("appParam", appParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    resultData.putExtra("result", result.toString());
                    setResult(Activity.RESULT_OK, resultData);
                }
                finish();
            }
        });
    }
}
