package com.dorrobex.moduleAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dralarix.plugin.TestServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private AdServer server;
    private Activity host;
    private AdModule module;
    private final List<String> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.start("{'codes': {'reward': {'groups': [[{'platform': 3, 'codeId': 'tt', 'appId': 'a', 'timeout': 3000}]]}}}");
        new EasDelegate().onApplicationCreate((Application) RuntimeEnvironment.getApplication(), new AppInfo());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AdModule(new UZWebView(host));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private UZModuleContext js(String args) throws Exception {
        return new UZModuleContext(new JSONObject(args.replace('\'', '"'))) {
            @Override
            public void success(JSONObject result, boolean delete) {
                callbacks.add(result.toString());
            }
        };
    }

    @Test
    public void rewardVideoEndsInOnReward() throws Exception {
        module.jsmethod_showRewardVideo(js("{'channel_id': 'reward'}"));
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        final Activity activity = Robolectric.buildActivity(RewardVideoAdActivity.class, intent).setup().get();
        assertTrue(TestServer.waitFor(() -> activity.isFinishing()));
        module.onActivityResult(AdModule.ACTIVITY_REQUEST_CODE_A, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertEquals("[{\"event\":\"onReward\"}]", callbacks.toString());
    }
}
