/*
 * Runs the ad module's JS entry points in one Robolectric test against a local AdServer on the
 * port of SdkManager's serverUrl, which is read only after the SDK init. Each JS call gets a
 * context from js that records the event name of every success result in the shared events list,
 * and await polls that list until a step is done. Calls that start an activity for result are
 * finished by runLaunched, which hands the result back to the module.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrobex.moduleAd.*;
import com.dralarix.plugin.SdkManager;
import com.dralarix.plugin.TestServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

/** Does the APICloud engine's part: app start, the module on a host activity, JS calls, activity results. */
@RunWith(RobolectricTestRunner.class)
public class ModuleExample {
    /**
     * Holds the event field of each success result in arrival order; optString adds an empty
     * string when a result has none.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every module call and launched activity goes through this activity, and runLaunched reads
     * the intents it started for result.
     */
    private Activity host;
    private AdModule module;

    @Test
    public void run() throws Exception {
        System.out.println("== app start: EasDelegate.onApplicationCreate (SDK init)");
        new EasDelegate().onApplicationCreate(RuntimeEnvironment.getApplication(), new AppInfo());
        // The ad server stand-in, at the manifest's FUSION_SERVER that init has read.
        String json = new String(Files.readAllBytes(Paths.get("stubs/adserver.json")), "UTF-8");
        // getPort gives -1 when the URL names no port, and InetSocketAddress rejects -1, so the
        // URL must carry a port.
        AdServer ads = new AdServer(json).start(Uri.parse(SdkManager.getInstance().serverUrl).getPort());
        try {
            // setup() takes the activity through create, start and resume, so the module gets a
            // running activity.
            host = Robolectric.buildActivity(Activity.class).setup().get();
            module = new AdModule(new UZWebView(host));

            System.out.println("== showRewardVideo {channel_id: reward_video}");
            module.jsmethod_showRewardVideo(js("{'channel_id':'reward_video'}"));
            // false: no button is tapped, and the reward activity must finish without one.
            runLaunched(RewardVideoAdActivity.class, false);
            // Lets the reports, sent without waiting, reach the ad server before the next step.
            TestServer.waitFor(() -> ads.received.size() >= 6);

            System.out.println("== showSplash {channel_id: splash}");
            module.jsmethod_showSplash(js("{'channel_id':'splash'}"));
            runLaunched(SplashAdAc.class, false);

            System.out.println("== startActivityForResult {appParam: hello from JS}, tapping the demo's button");
            module.jsmethod_startActivityForResult(js("{'appParam':'hello from JS'}"));
            // true taps the demo's return_result button, and runLaunched then waits for the
            // activity to finish.
            runLaunched(DemoActivity.class, true);

            System.out.println("== showInterstitialAd {channel_id: interstitial}");
            module.jsmethod_showInterstitialAd(js("{'channel_id':'interstitial'}"));
            // No runLaunched here: completion is judged only by onAdClosed reaching the context.
            await("interstitial closed", () -> events.contains("onAdClosed"));

            System.out.println("== showBannerAd {unitId: b1, channel_id: banner}");
            module.jsmethod_showBannerAd(js("{'unitId':'b1','channel_id':'banner'}"));
            await("banner shown", () -> events.contains("onAdShow"));

            String top = "{'unitId':'b2','channel_id':'banner','layout':'top','margins':[10,20,10,0]}";
            System.out.println("== showBannerAd2 " + top);
            // Without clearing, the onAdShow left by the first banner would end the next wait at
            // once.
            events.clear();
            // showBannerAd2 gets the arguments twice, as plain JSON and inside a context, both
            // parsed from the same text.
            module.jsmethod_showBannerAd2(new JSONObject(top.replace('\'', '"')), js(top));
            await("banner 2 shown", () -> events.contains("onAdShow"));
            // The host never sets a content view, so index 0 holds the earliest view added to the
            // content frame.
            View banner = ((FrameLayout) host.findViewById(android.R.id.content)).getChildAt(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
            // TOP|CENTER_HORIZONTAL is 48 | 1, so the expected gravity prints as 49; margins print
            // in left, top, right, bottom order.
            System.out.println("banner in window: gravity " + lp.gravity + " (TOP|CENTER_HORIZONTAL), margins "
                    + lp.leftMargin + "," + lp.topMargin + "," + lp.rightMargin + "," + lp.bottomMargin);

            System.out.println("== destroyBannerAd {unitId: b2}");
            // Called with plain JSON and no context, so no event is recorded; the check instead is
            // that the banner's parent becomes null.
            module.destroyBannerAd(new JSONObject("{\"unitId\":\"b2\"}"));
            await("banner detached", () -> banner.getParent() == null);
            System.out.println("banner in window: no");
        } finally {
            // Runs even when a wait throws, so the port is always released.
            ads.stop();
        }
    }

    /** The JS arguments; the engine's context prints each callback, and the events are kept to wait on. */
    private UZModuleContext js(String args) throws Exception {
        return new UZModuleContext(new JSONObject(args.replace('\'', '"'))) {
            @Override
            public void success(JSONObject result, boolean delete) {
                // The engine's own success runs first, with delete passed on unchanged, then the
                // event is recorded.
                super.success(result, delete);
                events.add(result.optString("event"));
            }
        };
    }

    /** Runs the activity the module launched until it finishes and hands its result back, as the engine does. */
    private void runLaunched(Class<? extends Activity> cls, boolean tap) throws Exception {
        // Takes the next start-for-result the host made and removes it from Robolectric's queue;
        // null if there is none.
        IntentForResult launched = shadowOf(host).getNextStartedActivityForResult();
        // Building from the launched intent gives the activity the extras the module put in.
        Activity activity = Robolectric.buildActivity(cls, launched.intent).setup().get();
        if (tap) {
            activity.findViewById(R.id.return_result).performClick();
        }
        await(cls.getSimpleName() + " finished", activity::isFinishing);
        // The original request code goes back with the result code and intent, as the engine would
        // deliver them.
        module.onActivityResult(launched.requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /**
     * Turns a false from waitFor into an exception naming the step, so a stuck step stops the run
     * before later steps read stale events.
     */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        if (!TestServer.waitFor(done)) {
            throw new IllegalStateException("nothing arrived in 5 s: " + what);
        }
    }
}
