/*
 * Robolectric tests of FusionAdFactory's init, unique code, ad request and update paths against
 * the local test ad server. Each test starts with app id "app" and a server that fails code 'bad'
 * and offers plugin version 272 without serving its file. Listeners are dynamic proxies that
 * record every call as its name plus its arguments.
 */
package com.dralarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dralarix.fusionsdk.ads.rewardvideo.RewardVideoAdListener;
import com.dralarix.fusionsdk.model.AdCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FusionAdFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AdServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        FusionAdFactory.init(app, "app", null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The update entry has a url but no matching 'files' entry, so a download attempt against
        // this server fails.
        server = TestServer.start("{'codes': {'bad': {'code': 7, 'message': 'no fill'}}, 'update': {'version': 272, 'url': 'files/p.jar'}}");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    private List<String> getAd(String codeId) {
        List<String> events = new ArrayList<>();
        // Each call is recorded like "onError[0, 7, no fill]"; the list fills as callbacks arrive,
        // so callers poll it with waitFor.
        Object listener = Proxy.newProxyInstance(RewardVideoAdListener.class.getClassLoader(), new Class<?>[]{RewardVideoAdListener.class},
                (p, m, a) -> { events.add(m.getName() + Arrays.toString(a)); return null; });
        FusionAdFactory.getAd(new Object[]{activity, new AdCode.Builder().setCodeId(codeId).build(), listener});
        return events;
    }

    private void restart(String json) throws Exception {
        server.stop();
        server = TestServer.start(json);
    }

    /** Waits for the server to have n requests, then lets the plugin finish. */
    private void settle(int n) throws Exception {
        assertTrue(TestServer.waitFor(() -> server.received.size() >= n));
        // The request count alone is not enough: the sleep gives worker threads time to post their
        // results, and idling the main looper then runs them.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] sdkFiles() {
        return CacheFiles.getSdkCacheDir(app).list();
    }

    @Test
    public void initCallsBackAndSetsAppIdOnlyForNonEmptyAppId() {
        List<String> calls = new ArrayList<>();
        // An empty app id neither runs the callback nor replaces "app".
        FusionAdFactory.init(app, "", () -> calls.add("empty"));
        assertEquals("app", FusionAdFactory.channelAppId);
        FusionAdFactory.init(app, "app2", () -> calls.add("ok"));
        assertEquals("[ok]", calls.toString());
        assertEquals("app2", FusionAdFactory.channelAppId);
    }

    @Test
    public void firstNonEmptyUniqueCodeIsSentAsUid() throws Exception {
        // The static field outlives earlier tests, so it is cleared first; after that only "u1" is
        // kept, because "", "u2" and null leave it alone.
        UniqueCodeHolder.uniqueCode = null;
        FusionAdFactory.setUniqueCode("");
        FusionAdFactory.setUniqueCode("u1");
        FusionAdFactory.setUniqueCode("u2");
        FusionAdFactory.setUniqueCode(null);
        List<String> events = getAd("c1");
        assertTrue(TestServer.waitFor(() -> !events.isEmpty()));
        assertEquals("[/config?appId=app&codeId=c1&uid=u1]", server.received.toString());
    }

    @Test
    public void serverErrorsReachListener() throws Exception {
        List<String> bad = getAd("bad");
        assertTrue(TestServer.waitFor(() -> !bad.isEmpty()));
        List<String> none = getAd("none");
        assertTrue(TestServer.waitFor(() -> !none.isEmpty()));
        server.stop();
        // Nulled so tearDown does not stop the server a second time.
        server = null;
        List<String> down = getAd("bad");
        assertTrue(TestServer.waitFor(() -> !down.isEmpty()));
        // Server-side failures reach the listener under platform 0: the server's own code and
        // message for 'bad', the no-waterfall code for an unknown id, and the unreachable code
        // once the server is down.
        assertEquals("[onError[0, 7, no fill]]", bad.toString());
        assertEquals("[onError[0, " + AdServer.NO_WATERFALL + ", no waterfall for code id]]", none.toString());
        assertTrue(down.toString(), down.get(0).startsWith("onError[0, " + AdReporter.ERROR_SERVER_UNREACHABLE + ","));
    }

    @Test
    public void answerForSupersededRequestIsDropped() throws Exception {
        // The second request supersedes the first: both reach the server, yet only the second
        // listener hears back.
        List<String> first = getAd("bad");
        List<String> second = getAd("none");
        settle(2);
        assertEquals("[]", first.toString());
        assertEquals(1, second.size());
    }

    @Test
    public void checkUpdateStoresNewerPlugin() throws Exception {
        restart("{'update': {'version': 272, 'url': 'files/p.jar'}, 'files': {'files/p.jar': 'jar272'}}");
        FusionAdFactory.checkUpdate(app);
        File stored = new File(CacheFiles.getSdkCacheDir(app), "272");
        assertTrue(TestServer.waitFor(stored::exists));
        assertEquals("jar272", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
    }

    @Test
    public void checkUpdateStoresNothingForSameVersionOrFailedDownload() throws Exception {
        FusionAdFactory.checkUpdate(app);
        // Both the update query and the failing file fetch must have happened, and the failure
        // leaves neither a .tmp file nor a version file.
        settle(2);
        assertEquals("[/update?ver=271, /files/p.jar]", server.received.toString());
        assertEquals(0, CacheFiles.getBaseCacheDir(app).listFiles((d, n) -> n.endsWith(".tmp")).length);
        assertEquals("[]", Arrays.toString(sdkFiles()));
        // An offer equal to the current version 271 ends the check after its single request.
        restart("{'update': {'version': 271, 'url': 'files/p.jar'}, 'files': {'files/p.jar': 'jar'}}");
        FusionAdFactory.checkUpdate(app);
        settle(1);
        assertEquals("[]", Arrays.toString(sdkFiles()));
    }
}
