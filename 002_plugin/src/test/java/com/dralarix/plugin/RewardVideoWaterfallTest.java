/*
 * Robolectric tests of the reward video waterfall. The local test server answers each code id with
 * groups of slots, and the tests check which slot's ad reaches the listener, the order of the
 * shown ad's events, and which error ends a failed waterfall. Some tests drive RewardVideoLoader
 * and its callbacks directly to fix the order in which slots finish.
 */
package com.dralarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAd;
import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoWaterfallTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();
    /**
     * events and args are appended together, so args.get(events.indexOf(name)) gives the arguments
     * of that call.
     */
    private final RewardVideoAdListener listener = (RewardVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[]{RewardVideoAdListener.class}, (p, m, a) -> events.add(m.getName()) && args.add(a));

    static String s(int platform, String codeId, int timeout) {
        // Every slot here uses adType 8; the single quotes become double quotes in
        // TestServer.start.
        return "{'platform':" + platform + ",'adType':8,'appId':'a','codeId':'" + codeId + "','timeout':" + timeout + ",'adCount':2}";
    }

    @Before
    public void setUp() throws Exception {
        // tt and gdt each hold one platform 3 or platform 2 slot; order lists platforms 2, 3, 6
        // and 8, the first two without a code id; skip puts a platform 99 group before a TT group;
        // fail has two groups of one empty-code slot; none has no groups; slow has a TT slot with
        // timeout 0.
        server = TestServer.start("{'codes':{'tt':{'groups':[[" + s(3, "x", 3000) + "]]},'gdt':{'groups':[[" + s(2, "x", 3000) + "]]},"
                + "'order':{'groups':[[" + s(2, "", 3000) + "," + s(3, "", 3000) + "," + s(6, "x", 3000) + "," + s(8, "x", 3000) + "]]},"
                + "'skip':{'groups':[[" + s(99, "x", 3000) + "],[" + s(3, "x", 3000) + "]]},"
                + "'fail':{'groups':[[" + s(2, "", 3000) + "],[" + s(8, "", 3000) + "]]},'none':{'groups':[]},"
                + "'slow':{'groups':[[" + s(3, "x", 0) + "]]}}}");
        FusionAdFactory.init(RuntimeEnvironment.getApplication(), "app", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RewardVideoAd load(String code, String until) throws Exception {
        events.clear();
        args.clear();
        FusionAdFactory.getAd(new Object[]{activity, new AdCode.Builder().setCodeId(code).build(), listener});
        assertTrue(TestServer.waitFor(() -> events.contains(until)));
        // Returns null when the awaited event arrives with no load event before it, as when
        // waiting for onError.
        int i = events.indexOf("onRewardVideoAdLoad");
        return i < 0 ? null : (RewardVideoAd) args.get(i)[0];
    }

    private String error() {
        return Arrays.toString(args.get(events.indexOf("onError")));
    }

    @Test
    public void ttAdLoadsAndShowsThroughReward() throws Exception {
        RewardVideoAd ad = load("tt", "onRewardVideoAdLoad");
        events.clear();
        ad.show(activity);
        // Showing the TT test ad yields exactly these four events in this order, with the reward
        // after completion.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onReward", "onAdClosed"), events);
    }

    @Test
    public void gdtAdVerifiesVideoOnce() throws Exception {
        RewardVideoAd ad = load("gdt", "onRewardVideoAdLoad");
        assertTrue(ad instanceof GdtRewardVideoAd);
        ad.show(activity);
        // onVideoVerify must fire exactly once per show.
        assertEquals(1, Collections.frequency(events, "onVideoVerify"));
        assertTrue(events.contains("onAdClosed"));
    }

    @Test
    public void firstLoadedSlotInOrderIsDeliveredOnce() throws Exception {
        RewardVideoAd ad = load("order", "onRewardVideoAdLoad");
        // Platforms 2 and 3 fail on their empty code ids, so the platform 6 adapter is the first
        // slot to load, and the platform 8 ad is not delivered as a second load.
        assertTrue(ad instanceof RewardVideoAdapter);
        assertEquals(1, Collections.frequency(events, "onRewardVideoAdLoad"));
        assertFalse(events.contains("onError"));
        events.clear();
        args.clear();
        RewardVideoLoader loader = new RewardVideoLoader(activity, listener);
        loader.slotIndex = 2;
        RewardVideoLoader.RewardVideoCallback first = loader.new RewardVideoCallback(0, 0, new AdRequestConfig());
        RewardVideoAd second = a -> { };
        loader.new RewardVideoCallback(0, 1, new AdRequestConfig()).onRewardVideoAdLoad(second);
        // The callback made with index 1 loads while the one with index 0 is still pending, and
        // nothing is delivered; once index 0 fails, index 1's ad is the one passed on.
        assertTrue(events.isEmpty());
        first.onError(2, 1, "failed");
        assertSame(second, args.get(events.indexOf("onRewardVideoAdLoad"))[0]);
    }

    @Test
    public void groupWithoutSupportedPlatformIsSkipped() throws Exception {
        // The platform 99 group is passed over and the next group's TT slot loads, delivered as a
        // RewardVideoAdWrapper.
        assertTrue(load("skip", "onRewardVideoAdLoad") instanceof RewardVideoAdWrapper);
    }

    @Test
    public void failedWaterfallGivesLastSlotErrorOrNoAdMatch() throws Exception {
        load("fail", "onError");
        // When every group fails, the last slot's error wins: platform 8, code 801, "empty code
        // id".
        assertEquals("[8, 801, empty code id]", error());
        load("none", "onError");
        assertEquals("[0, -2005001, no ad match]", error());
        // A null slot list also ends in onError; events were not cleared, so two errors are
        // counted.
        new RewardVideoLoader(activity, listener).start(null);
        assertEquals(2, Collections.frequency(events, "onError"));
    }

    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void slotFailingInsideItsLoadCallLeavesTheRestOfItsGroup() {
        // In this looper mode the network stand-ins answer inside the load call.
        new RewardVideoLoader(activity, listener).start(Collections.singletonList(Arrays.asList(TestServer.slot(2, 8, ""), TestServer.slot(8, 8, "x"))));
        // The platform 2 slot fails during its own load call, yet the platform 8 slot after it
        // still runs, and only its load is reported.
        assertEquals(Arrays.asList("onRewardVideoAdLoad"), events);
        assertTrue(args.get(0)[0] instanceof RewardVideoProxy);
    }

    @Test
    public void slotTimeoutFailsItAndDropsItsLateAd() throws Exception {
        // A timeout of 0 fails the TT slot at once with the time out error under platform 3,
        // before any ad is delivered.
        assertEquals(null, load("slow", "onError"));
        assertEquals("[3, -2005002, time out]", error());
    }
}
