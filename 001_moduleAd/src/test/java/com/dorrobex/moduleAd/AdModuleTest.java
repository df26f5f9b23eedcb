/*
 * Robolectric tests that drive AdModule's JS methods from a plain host activity and check what
 * reaches JS. Each test calls a jsmethod with a UZModuleContext whose success results are
 * collected in callbacks. It then either runs the activity AdModule started and feeds its result
 * back through onActivityResult, or idles the main looper and compares the event names. setUp
 * starts the test ad server and runs EasDelegate's application setup before the module is built,
 * and tearDown stops the server, so each test begins with a fresh server.
 */
package com.dorrobex.moduleAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdModuleTest {
    private AdServer server;
    private Activity host;
    private ViewGroup content;
    private AdModule module;
    /**
     * Every result handed to success, in arrival order; it starts empty for each test because
     * JUnit builds a new test instance per method.
     */
    private final List<JSONObject> callbacks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The configuration given holds one code, reward, whose waterfall is one group with one
        // slot of platform 3 and codeId tt.
        server = TestServer.start("{'codes': {'reward': {'groups': [[{'platform': 3, 'codeId': 'tt', 'appId': 'a', 'timeout': 3000}]]}}}");
        new EasDelegate().onApplicationCreate((Application) RuntimeEnvironment.getApplication(), new AppInfo());
        // setup() takes the activity from create through resume and makes it visible, so its
        // content view exists for the banner tests to inspect.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        content = host.findViewById(android.R.id.content);
        module = new AdModule(new UZWebView(host));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject json(String s) throws Exception {
        // Lets tests write JSON with single quotes: {'a': 'b'} becomes {"a": "b"}, which also
        // means no value may contain an apostrophe.
        return new JSONObject(s.replace('\'', '"'));
    }

    private UZModuleContext js(String args) throws Exception {
        return new UZModuleContext(json(args)) {
            @Override
            public void success(JSONObject result, boolean delete) {
                callbacks.add(result);
            }
        };
    }

    private String events() {
        // Idles the main looper first, so callbacks posted there, such as the loader hand-off in
        // AdReporter.requestAd, are delivered before the list is read. Results without an event
        // field show as empty strings.
        shadowOf(Looper.getMainLooper()).idle();
        return callbacks.stream().map(c -> c.optString("event")).collect(Collectors.toList()).toString();
    }

    private <T extends Activity> T launched(Class<T> type) {
        // Takes the next activity the host started for a result and checks its class. It then
        // builds that activity from the same intent, so the new activity sees the extras AdModule
        // put in.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void answer(Activity a) throws Exception {
        // Delivers the finished activity's result code and intent to the module as the platform
        // would, but only once the activity has begun finishing.
        assertTrue(TestServer.waitFor(a::isFinishing));
        module.onActivityResult(AdModule.ACTIVITY_REQUEST_CODE_A, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void rewardVideoEndsInOnReward() throws Exception {
        module.jsmethod_showRewardVideo(js("{'channel_id': 'reward'}"));
        answer(launched(RewardVideoAdActivity.class));
        assertEquals("[{\"event\":\"onReward\"}]", callbacks.toString());
    }

    @Test
    public void rewardVideoWithEmptyChannelEndsInServerError() throws Exception {
        module.jsmethod_showRewardVideo(js("{'channel_id': ''}"));
        // An empty channel still launches the activity; the error comes back from it carrying the
        // server's NO_WATERFALL code.
        answer(launched(RewardVideoAdActivity.class));
        assertEquals("[onError]", events());
        assertEquals(AdServer.NO_WATERFALL, callbacks.get(0).getInt("code"));
    }

    @Test
    public void splashResultReachesJs() throws Exception {
        module.jsmethod_showSplash(js("{'channel_id': 'splash'}"));
        answer(launched(SplashAdAc.class));
        assertEquals("[{\"event\":\"onAdClosed\"}]", callbacks.toString());
    }

    @Test
    public void demoScreenReturnsAppParam() throws Exception {
        module.jsmethod_startActivityForResult(js("{'appParam': 'p1'}"));
        DemoActivity demo = launched(DemoActivity.class);
        assertEquals("p1", ((TextView) demo.findViewById(R.id.app_param)).getText().toString());
        demo.findViewById(R.id.return_result).performClick();
        answer(demo);
        assertEquals("[{\"appParam\":\"p1\"}]", callbacks.toString());
    }

    @Test
    public void canceledOrResultlessAnswersAreSilent() throws Exception {
        module.jsmethod_startActivityForResult(js("{'appParam': 'p2'}"));
        DemoActivity demo = launched(DemoActivity.class);
        // Finishing without a click sets no result, so the code stays at the default
        // RESULT_CANCELED and nothing reaches JS.
        demo.finish();
        answer(demo);
        // RESULT_OK without a result extra is also silent, while one with a result extra gives
        // exactly one callback.
        module.onActivityResult(AdModule.ACTIVITY_REQUEST_CODE_A, Activity.RESULT_OK, new Intent());
        assertEquals("[]", events());
        module.onActivityResult(AdModule.ACTIVITY_REQUEST_CODE_A, Activity.RESULT_OK, new Intent().putExtra("result", "{}"));
        assertEquals(1, callbacks.size());
    }

    @Test
    public void interstitialEventsInOrderAndEmptyChannelErrors() throws Exception {
        module.jsmethod_showInterstitialAd(js("{'channel_id': 'inter'}"));
        assertEquals("[onInterstitialAdLoad, onAdShow, onAdClosed]", events());
        // Cleared so the second call's events are checked on their own.
        callbacks.clear();
        module.jsmethod_showInterstitialAd(js("{'channel_id': ''}"));
        assertEquals("[onError]", events());
    }

    @Test
    public void bannerEventsThenShowBannerAd2ReusesCachedAd() throws Exception {
        module.jsmethod_showBannerAd(js("{'unitId': 'u1', 'channel_id': 'banner'}"));
        assertEquals("[onBannerAdLoad, onAdShow]", events());
        // showBannerAd loads and reports both events but adds nothing to the content view.
        assertEquals(0, content.getChildCount());
        // The same unitId makes showBannerAd2 reuse the loaded ad: it still reports both events,
        // and the content view gets one container holding the ad view.
        module.jsmethod_showBannerAd2(json("{'unitId': 'u1', 'layout': 'top', 'margins': [0,0,0,0]}"), js("{'channel_id': 'banner'}"));
        assertEquals("[onBannerAdLoad, onAdShow]", events());
        assertEquals(1, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }

    @Test
    public void showBannerAd2PlacesContainerTopOrBottomWithMargins() throws Exception {
        module.jsmethod_showBannerAd2(json("{'unitId': 'u2', 'layout': 'top', 'margins': [1,2,3,4]}"), js("{'channel_id': 'banner'}"));
        // No layout means bottom, and margins are read as left, top, right, bottom.
        module.jsmethod_showBannerAd2(json("{'unitId': 'u3', 'margins': [0,0,0,20]}"), js("{'channel_id': 'banner'}"));
        assertEquals("[onBannerAdLoad, onAdShow, onBannerAdLoad, onAdShow]", events());
        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        FrameLayout.LayoutParams bottom = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, top.gravity);
        assertEquals("1,2,3,4", top.leftMargin + "," + top.topMargin + "," + top.rightMargin + "," + top.bottomMargin);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottom.gravity);
        assertEquals(20, bottom.bottomMargin);
        assertEquals(1, ((ViewGroup) content.getChildAt(1)).getChildCount());
    }

    @Test
    public void showBannerAd2AgainMovesItsContainerAndMissingMarginsReadAsZero() throws Exception {
        module.jsmethod_showBannerAd2(json("{'unitId': 'u5', 'margins': [0,0,0,20]}"), js("{'channel_id': 'banner'}"));
        events();
        // A second call with the same unitId moves the existing container instead of adding
        // another, and a missing margins array leaves every margin at 0.
        module.jsmethod_showBannerAd2(json("{'unitId': 'u5', 'layout': 'top'}"), js("{'channel_id': 'banner'}"));
        assertEquals("[onBannerAdLoad, onAdShow]", events());
        assertEquals(1, content.getChildCount());
        FrameLayout.LayoutParams top = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, top.gravity);
        assertEquals(0, top.bottomMargin);
    }

    @Test
    public void destroyBannerAdDetachesContainerAndDropsAd() throws Exception {
        module.jsmethod_showBannerAd2(json("{'unitId': 'u4', 'margins': []}"), js("{'channel_id': 'banner'}"));
        events();
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        module.destroyBannerAd(json("{'unitId': 'u4'}"));
        events();
        assertNull(container.getParent());
        assertEquals(0, container.getChildCount());
        // Showing the same unitId again after destroy reattaches the very same container object.
        module.jsmethod_showBannerAd2(json("{'unitId': 'u4', 'margins': []}"), js("{'channel_id': 'banner'}"));
        assertEquals("[onBannerAdLoad, onAdShow, onBannerAdLoad, onAdShow]", events());
        assertSame(container, content.getChildAt(0));
    }

    @Test
    public void interstitialScreenToastsEventsInOrder() throws Exception {
        Robolectric.buildActivity(InterstitialAdActivity.class, new Intent().putExtra("channel_id", "inter")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Toast texts are read by reflection from the shadow's text field.
        assertEquals("[onInterstitialAdLoad, onAdShow, onAdClosed]", shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()
                .stream().map(t -> (String) ReflectionHelpers.getField(shadowOf(t), "text")).collect(Collectors.toList()).toString());
    }

    @Test
    public void rewardVideoScreenSetsOnRewardResult() throws Exception {
        Activity a = Robolectric.buildActivity(RewardVideoActivity.class, new Intent().putExtra("channel_id", "reward")).setup().get();
        // The activity finishes on its own, and the test waits for that before reading the result.
        assertTrue(TestServer.waitFor(a::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("{\"event\":\"onReward\"}", shadowOf(a).getResultIntent().getStringExtra("result"));
    }
}
