/*
 * Robolectric tests of the full-screen and native express video waterfalls, run against the local
 * test server with platform 3 slots only. Requests go through FusionAdFactory.getAd with a proxy
 * listener of the wanted interface, and the plugin picks the loader by that type. The tests check
 * the delivered ads, the events those ads produce, the error that ends a failed waterfall, and how
 * NativeExpressVideoLoader settles slots that finish out of order.
 */
package com.dralarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dralarix.fusionsdk.ads.video.FullScreenVideoAd;
import com.dralarix.fusionsdk.ads.video.FullScreenVideoAdListener;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAd;
import com.dralarix.fusionsdk.ads.video.NativeExpressVideoAdListener;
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
public class VideoWaterfallTest {
    private AdServer server;
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final List<Object[]> args = new ArrayList<>();

    static String s(int adType, String codeId, int timeout) {
        return "{'platform':3,'adType':" + adType + ",'appId':'a','codeId':'" + codeId + "','timeout':" + timeout + ",'adCount':2}";
    }

    /**
     * Takes the place of a loaded express ad and counts destroy calls, so a test can see which
     * stored ads were discarded.
     */
    static class Fake implements NativeExpressVideoAd {
        int destroyed;

        public void render() {
        }

        public View getExpressAdView() {
            return null;
        }

        public void destroy() {
            destroyed++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // full has an empty-code slot before a good one; express holds adTypes 7 and 9; draw is
        // adType 9 only; fullFail and feedFail each put a timeout-0 slot in a second group, after
        // an empty-code group; none has no groups.
        server = TestServer.start("{'codes':{'full':{'groups':[[" + s(8, "", 3000) + "," + s(8, "x", 3000) + "]]},"
                + "'express':{'groups':[[" + s(7, "x", 3000) + "," + s(9, "y", 3000) + "]]},'draw':{'groups':[[" + s(9, "y", 3000) + "]]},"
                + "'fullFail':{'groups':[[" + s(8, "", 3000) + "],[" + s(8, "x", 0) + "]]},"
                + "'feedFail':{'groups':[[" + s(9, "", 3000) + "],[" + s(7, "x", 0) + "]]},'none':{'groups':[]}}}");
        FusionAdFactory.init(RuntimeEnvironment.getApplication(), "app", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Object[] request(String code, Class<?> type) {
        events.clear();
        args.clear();
        // Clears the recorders, then builds the getAd arguments: the activity, an AdCode with the
        // given id, and a proxy of the listener type that records every call.
        return new Object[]{activity, new AdCode.Builder().setCodeId(code).build(),
                Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type}, (p, m, a) -> {
                    events.add(m.getName());
                    args.add(a);
                    return null;
                })};
    }

    /** The loader that the plugin picks for the listener's type. */
    private AdLoader loader(Class<?> type) {
        // The code id is null here; element 1 of the returned array is taken as the loader.
        return (AdLoader) FusionAdBase.getAdFusionConfig(request(null, type))[1];
    }

    private Object load(String code, Class<?> type, String until) throws Exception {
        FusionAdFactory.getAd(request(code, type));
        assertTrue(TestServer.waitFor(() -> events.contains(until)));
        // Returns the first argument of the awaited event, which is the ad or the list of ads.
        return args.get(events.indexOf(until))[0];
    }

    @Test
    public void fullScreenSkipsFailedSlotAndShows() throws Exception {
        FullScreenVideoAd ad = (FullScreenVideoAd) load("full", FullScreenVideoAdListener.class, "onFullScreenVideoAdLoad");
        events.clear();
        ad.show(activity);
        // The full-screen path reports no reward event, unlike the reward video path.
        assertEquals(Arrays.asList("onAdShow", "onVideoComplete", "onAdClosed"), events);
    }

    @Test
    public void nativeExpressDeliversWantedSlotAdsThatRender() throws Exception {
        for (String code : new String[]{"express", "draw"}) {
            List<?> ads = (List<?>) load(code, NativeExpressVideoAdListener.class, "onNativeExpressVideoAdLoad");
            // Two ads arrive in the delivered list, matching the slots' adCount of 2.
            assertEquals(2, ads.size());
            events.clear();
            for (Object ad : ads) {
                ((NativeExpressVideoAd) ad).render();
            }
            // Each render through the test TT ads reports one render success and one show per ad.
            assertEquals(2, Collections.frequency(events, "onRenderSuccess"));
            assertEquals(2, Collections.frequency(events, "onAdShow"));
        }
    }

    @Test
    public void nativeExpressDestroysOtherStoredSlotsByKey() {
        NativeExpressVideoLoader loader = new NativeExpressVideoLoader(activity, (NativeExpressVideoAdListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{NativeExpressVideoAdListener.class}, (p, m, a) -> args.add(a)));
        // Callbacks with indices 0 to 2 finish out of order: 0 fails, 2 loads two ads, then 1
        // loads one. The listener hears once, with index 1's list; index 2's stored ad is
        // destroyed and index 1's is kept.
        loader.startedCount = 3;
        List<NativeExpressVideoLoader.NativeExpressVideoCallback> tasks = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            tasks.add(loader.new NativeExpressVideoCallback(0, i, new AdRequestConfig()));
        }
        Fake one = new Fake();
        Fake two = new Fake();
        tasks.get(0).onError(3, 1, "failed");
        tasks.get(2).onNativeExpressVideoAdLoad(Arrays.asList(two, new Fake()));
        tasks.get(1).onNativeExpressVideoAdLoad(Arrays.asList(one));
        assertEquals(1, args.size());
        assertSame(one, ((List<?>) args.get(0)[0]).get(0));
        assertEquals(0, one.destroyed);
        assertEquals(1, two.destroyed);
    }

    @Test
    public void allGroupsFailingGiveLastSlotErrorOrNoAdMatch() throws Exception {
        // The timeout-0 slot fails last with time out under platform 3, while a code with no
        // groups gives no ad match under platform 0; full-screen and express each use their own
        // error codes.
        Object[][] cases = {{"fullFail", FullScreenVideoAdListener.class, "[3, -2008002, time out]"},
                {"none", FullScreenVideoAdListener.class, "[0, -2008001, no ad match]"},
                {"feedFail", NativeExpressVideoAdListener.class, "[3, -2007002, time out]"},
                {"none", NativeExpressVideoAdListener.class, "[0, -2007001, no ad match]"}};
        for (Object[] c : cases) {
            load((String) c[0], (Class<?>) c[1], "onError");
            assertEquals(c[2], Arrays.toString(args.get(events.indexOf("onError"))));
        }
        for (Class<?> type : new Class<?>[]{FullScreenVideoAdListener.class, NativeExpressVideoAdListener.class}) {
            // loader() clears the recorders first, so a null slot list must leave exactly one
            // onError.
            loader(type).start(null);
            assertEquals(Arrays.asList("onError"), events);
        }
    }

    @Test
    @LooperMode(LooperMode.Mode.LEGACY)
    public void slotFailingInsideItsLoadCallLeavesTheRestOfItsGroup() {
        // In this looper mode the TT stand-in answers inside the load call.
        Object[][] cases = {{8, FullScreenVideoAdListener.class, "onFullScreenVideoAdLoad"},
                {9, NativeExpressVideoAdListener.class, "onNativeExpressVideoAdLoad"}};
        for (Object[] c : cases) {
            // The empty-code slot fails inside its load call and the second slot of the same group
            // still delivers, so the first event is a load and no error follows.
            loader((Class<?>) c[1]).start(Collections.singletonList(Arrays.asList(TestServer.slot(3, (int) c[0], ""), TestServer.slot(3, (int) c[0], "x"))));
            assertEquals(c[2], events.get(0));
            assertFalse(events.contains("onError"));
        }
    }
}
