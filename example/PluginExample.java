/*
 * Runs the fusion ad SDK end to end in one Robolectric test. The steps are init, a unique code, a
 * full-screen video shown as soon as it loads, a native express request whose ads are all
 * rendered, then an update check. A local AdServer answers on the port of SdkManager's serverUrl,
 * which is read only after init. Every listener callback goes through event into the shared events
 * list, and await polls that list or a file until each step is done. The server is stopped in
 * finally even when a step times out.
 */
import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.view.View;

import com.dralarix.fusionsdk.ads.video.*;
import com.dralarix.fusionsdk.model.AdCode;
import com.dralarix.plugin.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adserver.AdServer;

/** Does the fusion ad SDK's part: init, unique code, two ad requests and the update check. */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {
    /**
     * Every callback's text in arrival order; it is never cleared, so later waits also see earlier
     * steps' entries.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== init(app, demo_app_id) and setUniqueCode(device-0001)");
        // The init callback only prints, and nothing waits on it.
        FusionAdFactory.init(app, "demo_app_id", () -> System.out.println("onSdkInitSuccess"));
        FusionAdFactory.setUniqueCode("device-0001");
        // The ad server stand-in, at the manifest's FUSION_SERVER that init has read.
        String json = new String(Files.readAllBytes(Paths.get("stubs/adserver.json")), "UTF-8");
        AdServer ads = new AdServer(json).start(Uri.parse(SdkManager.getInstance().serverUrl).getPort());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The print gives the expected path: the first slot fails on its empty code id and the
            // second loads; only the later close is awaited.
            System.out.println("== getAd full_screen (slot 1 has an empty code id, slot 2 loads)");
            // getAd takes one Object array: activity, the AdCode for full_screen, and the
            // listener.
            FusionAdFactory.getAd(new Object[]{activity, new AdCode.Builder().setCodeId("full_screen").build(),
                    new FullScreenVideoAdListener() {
                        public void onFullScreenVideoAdLoad(FullScreenVideoAd ad) {
                            event("onFullScreenVideoAdLoad, showing it");
                            // Showing straight from the load callback is what leads to onAdClosed,
                            // the event awaited below.
                            ad.show(activity);
                        }
                        public void onFullScreenVideoCached() { event("onFullScreenVideoCached"); }
                        public void onAdShow() { event("onAdShow"); }
                        public void onAdClicked() { event("onAdClicked"); }
                        public void onAdClosed() { event("onAdClosed"); }
                        public void onVideoComplete() { event("onVideoComplete"); }
                        public void onError(int type, int code, String msg) { event("onError " + code + " " + msg); }
                    }});
            // Waiting for close rather than load covers show, completion and close in one step.
            await("full-screen ad closed", () -> events.contains("onAdClosed"));
            // Lets the reports, sent without waiting, reach the ad server before the next step.
            TestServer.waitFor(() -> ads.received.size() >= 6);

            System.out.println("== getAd native_express (adCount 2)");
            FusionAdFactory.getAd(new Object[]{activity, new AdCode.Builder().setCodeId("native_express").build(), new Express()});
            // Exact matches count only the bare "onRenderSuccess" entries; the load entry has
            // extra text and is not counted.
            await("2 native ads rendered", () -> events.stream().filter("onRenderSuccess"::equals).count() == 2);
            // received holds every request since start, so ten includes the six from before,
            // leaving at least four for this request; a false result is not checked.
            TestServer.waitFor(() -> ads.received.size() >= 10);

            System.out.println("== checkUpdate (plugin " + FusionAdFactory.getPluginVer() + ")");
            FusionAdFactory.checkUpdate(app);
            // The step is done once a regular file of this name exists in the SDK cache dir; its
            // contents are then printed.
            File stored = new File(CacheFiles.getSdkCacheDir(app), "272");
            await("update stored", stored::isFile);
            System.out.println("stored " + stored + ": " + new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        } finally {
            ads.stop();
        }
    }

    /** Prints each event and renders every ad that arrives. */
    private class Express implements NativeExpressVideoAdListener {
        public void onNativeExpressVideoAdLoad(List<NativeExpressVideoAd> list) {
            event("onNativeExpressVideoAdLoad: " + list.size() + " ads, rendering each");
            // Each ad is rendered as soon as the list arrives; an empty list renders none, and the
            // wait for two successes then times out.
            for (NativeExpressVideoAd ad : list) {
                ad.render();
            }
        }
        public void onRenderSuccess(NativeExpressVideoAd ad) { event("onRenderSuccess"); }
        public void onRenderFail(NativeExpressVideoAd ad) { event("onRenderFail"); }
        public void onAdShow(NativeExpressVideoAd ad) { event("onAdShow"); }
        public void onAdClicked(NativeExpressVideoAd ad, View view) { event("onAdClicked"); }
        public void onVideoLoad(NativeExpressVideoAd ad) { event("onVideoLoad"); }
        public void onVideoAdStartPlay(NativeExpressVideoAd ad) { event("onVideoAdStartPlay"); }
        public void onVideoAdPaused(NativeExpressVideoAd ad) { event("onVideoAdPaused"); }
        public void onVideoAdContinuePlay(NativeExpressVideoAd ad) { event("onVideoAdContinuePlay"); }
        public void onVideoAdComplete(NativeExpressVideoAd ad) { event("onVideoAdComplete"); }
        public void onVideoError(NativeExpressVideoAd ad, int code, String message) { event("onVideoError " + code); }
        public void onVideoProgressUpdate(NativeExpressVideoAd ad, long current, long duration) { }
        public void onVideoClickRetry(NativeExpressVideoAd ad) { event("onVideoClickRetry"); }
        public void onError(int type, int code, String msg) { event("onError " + code + " " + msg); }
    }

    /**
     * The single path every callback takes: print, then append to the list that await reads.
     */
    private void event(String e) {
        System.out.println(e);
        events.add(e);
    }

    /**
     * waitFor's false becomes an exception naming the step, which stops the test before the next
     * request.
     */
    private static void await(String what, Callable<Boolean> done) throws Exception {
        if (!TestServer.waitFor(done)) {
            throw new IllegalStateException("nothing arrived in 5 s: " + what);
        }
    }
}
