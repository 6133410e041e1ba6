/*
 * Checks the web container's launch-time setup on a started app: its registered bridge plugins,
 * the runtime store shared between pages, the workbench red-dot sync through the local mailbox,
 * the launch preload request, the container cache's async stream read, the search scene's batch
 * prefetch and the V3 prefetch entry. Pages are real AliWindvaneActivity instances opened from a
 * windvane-action intent. Bridge actions are run through each page's own plugin entry manager, and
 * the answer is read from the callback context.
 */
package com.alibaba.wireless.container;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.container.cache.ContainerCache;
import com.alibaba.wireless.container.msgsync.MsgSyncManager;
import com.alibaba.wireless.container.msgsync.ViewModel;
import com.alibaba.wireless.container.msgsync.model.MessageData;
import com.alibaba.wireless.container.prefetch.PFMtop;
import com.alibaba.wireless.container.windvane.AliWindvaneActivity;
import com.alibaba.wireless.container.windvane.jsbridge.AlarmHandler;
import com.alibaba.wireless.container.windvane.preload.jsbridge.H5PrefetchHandler;
import com.alibaba.wireless.container.windvane.preload.request.H5ResourcePreloadRequest;
import com.alibaba.wireless.jarvan4.cache.CacheItem;
import com.alibaba.wireless.jarvan4.cache.SceneCacheManager;
import com.alibaba.wireless.spacex.support.SpacexServiceSupport;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.taobao.login4android.Login;
import com.taobao.orange.OrangeConfig;

import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.MailboxHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alibaba.lite.Screens.find;

/**
 * The web container's setup (ContainerInit, run by the WindVane launch task): its bridge plugins,
 * those of the bridge asset, the workbench red-dot sync through the gateway's mailbox and the launch
 * schedule's preload.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The mailbox's read marks are cleared before the start, so the start's sync sees none
        // left by an earlier test.
        MailboxHandler.clearReadMarks();
        AppStarts.start(app);
    }

    /** The web view of a page opened in the web container, as a link with the windvane action opens it. */
    private AliWebView openPage(String url) {
        // The windvane action with the page URL as data is how a link opens this container.
        Intent intent = new Intent("com.alibaba.wireless.action.windvane", Uri.parse(url));
        Activity page = Robolectric.buildActivity(AliWindvaneActivity.class, intent).setup().get();
        // The predicate accepts any match, so the first AliWebView found in the decor view is
        // returned.
        return find(page.getWindow().getDecorView(), AliWebView.class, found -> true);
    }

    private static WVCallBackContext call(AliWebView page, String plugin, String action, String params) {
        // The callback context has no web view; the tests read it right after execute returns, so
        // they rely on these actions answering synchronously.
        WVCallBackContext callback = new WVCallBackContext(null);
        page.getWVPluginEntryManager().execute(plugin, action, params, callback);
        return callback;
    }

    @Test
    public void theLaunchRegistersTheContainerPlugins() {
        // Both plugin names must be registered by the launch, before any page opens.
        assertEquals(H5PrefetchHandler.class, WVPluginManager.getPluginClass("AliPrefetch"));
        assertEquals(AlarmHandler.class, WVPluginManager.getPluginClass("AliCalendar"));
    }

    @Test
    public void theRuntimeStoreKeepsAValueAcrossPagesUntilRemoved() {
        AliWebView first = openPage("https://m.1688.com/page/cart.html");
        // The value is stored by its key, and the read below is made from a different page.
        assertEquals("the page's save is answered", Boolean.TRUE,
                call(first, "AliRuntimeStoreHandler", "save", "{\"key\":\"cart\",\"value\":{\"count\":2}}").isSucceeded());

        AliWebView second = openPage("https://m.1688.com/page/order.html");
        WVCallBackContext got = call(second, "AliRuntimeStoreHandler", "get", "{\"key\":\"cart\"}");
        assertTrue(got.isSucceeded());
        // The read answers the stored value under "data", so count comes back as 2.
        assertEquals(2, JSON.parseObject(got.getLastResult()).getJSONObject("data").getIntValue("count"));

        assertTrue(call(second, "AliRuntimeStoreHandler", "remove", "{\"key\":\"cart\"}").isSucceeded());
        // After remove, a read of the same key is answered as failed.
        assertFalse(call(second, "AliRuntimeStoreHandler", "get", "{\"key\":\"cart\"}").isSucceeded());
    }

    @Test
    public void theWorkbenchRedDotsFollowTheMailboxAndClear() {
        final List<Integer> shown = new ArrayList<>();
        // Records each pushed state: an update's totalCount, or 0 on clear, so the last element is
        // always the latest badge value.
        ViewModel badge = new ViewModel(MsgSyncManager.CHANNEL_WORKBENCH_TOOLS) {
            @Override
            public void update(MessageData data) {
                shown.add(data.totalCount);
            }

            @Override
            public void clear() {
                shown.add(0);
            }
        };
        MsgSyncManager.getInstance().registerViewModel(badge);
        // Before any sign-in, the channel has no data at all (null, not zero).
        assertNull(MsgSyncManager.getInstance().getCurrentData(MsgSyncManager.CHANNEL_WORKBENCH_TOOLS));

        // Signing in starts a mailbox sync; idling the looper lets its answer reach the badge.
        Login.signIn("2200000011", "buyer11", "sid-11", "token-11", null);
        ShadowLooper.idleMainLooper();
        assertEquals(3, MsgSyncManager.getInstance().getCurrentData(MsgSyncManager.CHANNEL_WORKBENCH_TOOLS).totalCount);
        assertEquals(Integer.valueOf(3), shown.get(shown.size() - 1));

        // Clearing notifies the view model with clear() and keeps a data object whose totalCount
        // is 0 rather than null.
        MsgSyncManager.getInstance().clear(MsgSyncManager.CHANNEL_WORKBENCH_TOOLS);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(0), shown.get(shown.size() - 1));
        assertEquals(0, MsgSyncManager.getInstance().getCurrentData(MsgSyncManager.CHANNEL_WORKBENCH_TOOLS).totalCount);
        MsgSyncManager.getInstance().unregisterViewModel(badge);
    }

    @Test
    public void theLaunchScheduleAsksTheGatewayForTheWebResourcesToPreload() throws Exception {
        // Clearing and then starting again makes the preload request found below come from this
        // start.
        LocalMtopServer.clear();
        AppStarts.start(app);
        // API_NAME is read from an instance field, hence the throwaway request object.
        assertNotNull(Screens.request(new H5ResourcePreloadRequest().API_NAME));
    }

    @Test
    public void anAsyncStreamReadOfAKeyNotCachedAnswersNull() {
        final List<String> answers = new ArrayList<>();
        // For a key that is not cached, the callback runs before the call returns, with the key
        // and a null stream.
        new ContainerCache("stream").getAsStreamAsync("missing", (key, stream) -> answers.add(key + " " + stream));
        assertEquals("[missing null]", answers.toString());
    }

    @Test
    public void aSearchPagesBatchPrefetchKeepsEachOffersImageOnceItsDataCame() {
        // Turns the scene cache on through remote config, so the bridge call below does more than
        // answer.
        OrangeConfig.getInstance().setConfig("android_scene_cache_config", "enable", "true");
        AliWebView page = openPage("https://m.1688.com/page/search.html");
        // One search item with an offerId, image URL and ratio; the sourceFrom value "search"
        // routes it to the "searchOD" pool.
        assertTrue(call(page, "SceneCache", "ODBatchPrefetch", "{\"sourceFrom\":\"search\",\"items\":"
                + "[{\"offerId\":\"22002\",\"imageUrl\":\"https://img.example/offer/22002.jpg\",\"ratio\":0.75}]}").isSucceeded());
        // The offer's data arrives asynchronously, so the test polls until the pool holds it.
        Screens.waitFor("the offer's data", () -> SceneCacheManager.getInstance().getCachePool("searchOD").getCache("22002") != null);

        CacheItem offer = SceneCacheManager.getInstance().getCachePool("searchOD").getCacheItem("22002");
        // The cache item keeps the item's imageUrl as originUrl and its ratio as given.
        assertEquals("https://img.example/offer/22002.jpg", offer.originUrl);
        assertEquals(0.75, offer.ratio, 0);
    }

    @Test
    public void thePrefetchStartsWhenTheRemoteConfigTurnsV3OnWithoutTasks() throws Exception {
        // The config turns V3 prefetch on and names no tasks; the finally block removes it again.
        SpacexServiceSupport.instance().updateData(PFMtop.PF_GROUP_NAME, PFMtop.PF_NEW_CONFIG_KEY,
                JSON.parseObject("{\"enableV3Prefetch\":true}"));
        try {
            // Made anew, as in a process that has this config when a link first asks for a prefetch.
            Constructor<PFMtop> fresh = PFMtop.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            // The test passes when prefetchIfHitV3 returns without throwing for a config with no
            // tasks.
            fresh.newInstance().prefetchIfHitV3(Uri.parse("https://m.1688.com/page/cart.html"), new Intent());
        } finally {
            SpacexServiceSupport.instance().updateData(PFMtop.PF_GROUP_NAME, PFMtop.PF_NEW_CONFIG_KEY, null);
        }
    }
}
