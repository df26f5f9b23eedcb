/* Stand-in for the APICloud app engine, which loads the ad module: only what the module uses. */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Context context() {
        return webView.getActivity();
    }

    /** The engine hands the launched activity's result to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        webView.getActivity().startActivityForResult(intent, requestCode);
    }

    public void runOnUiThread(Runnable action) {
        webView.getActivity().runOnUiThread(action);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
