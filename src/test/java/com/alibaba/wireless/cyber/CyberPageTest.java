/*
 * Drives CyberFragment pages hosted in plain FragmentActivity instances against the local gateway.
 * It checks protocol and component loading, paging, the error view and retry, and the cache-first
 * component fallback. It also covers a streamed load strategy, a DX ability logic that throws, and
 * the pull-to-refresh frame. Most tests open a page with a cache key and poll through waitFor
 * until the recycler adapter's items reach the expected state. The cache key also prefixes the
 * keys PreProcessManager keeps, so tests that reuse a key see what an earlier page cached.
 */
package com.alibaba.wireless.cyber;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.cyber.context.CyberFragment;
import com.alibaba.wireless.cyber.di.DefaultLiveConfig;
import com.alibaba.wireless.cyber.di.logic.DXAbilityLogicImpl;
import com.alibaba.wireless.cyber.di.logic.DXAbilityLogicImplBuilder;
import com.alibaba.wireless.cyber.di.logic.LogicResult;
import com.alibaba.wireless.cyber.loadstrategy.AbstractLoadStrategy;
import com.alibaba.wireless.cyber.loadstrategy.ILoadStrategyCallback;
import com.alibaba.wireless.cyber.loadstrategy.StreamLoadStrategy;
import com.alibaba.wireless.cyber.log.CyberLoadMonitor;
import com.alibaba.wireless.cyber.model.PageModel;
import com.alibaba.wireless.cyber.repository.IRepository;
import com.alibaba.wireless.cyber.model.ItemModel;
import com.alibaba.wireless.cyber.model.LoadMoreFooterItemModel;
import com.alibaba.wireless.cyber.renderer.DinamicV3ComponentRenderer;
import com.alibaba.wireless.cyber.renderer.PreProcessManager;
import com.alibaba.wireless.cyber.view.CyberContainerLayout;
import com.alibaba.wireless.cyber.view.CyberItemContainerView;
import com.alibaba.wireless.cyber.view.DefaultCyberAdapter;
import com.alibaba.wireless.widget.pulltorefresh.PtrFrameLayout;
import com.alibaba.wireless.widget.pulltorefresh.PtrHandler;

import com.taobao.android.abilitykit.AKAbilityErrorResult;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LayoutProtocolHandler;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.PureComponentDataHandler;
import mtopsdk.mtop.server.SsrRenderHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.alibaba.lite.Screens.waitFor;

/**
 * The cyber v1 page (CyberFragment, hosted as a screen hosts it): its scene's page protocol and
 * component data from the gateway, and its load strategies (network first for the page, cache
 * first for a component marked loadDataWithCache, a page config's streamed load).
 */
@RunWith(RobolectricTestRunner.class)
public class CyberPageTest {

    /**
     * The sceneName parameter is sent in the page protocol request and ends up in the protocol
     * cache key.
     */
    private static final String PAGE_URL = "https://cybert.m.1688.com/page/index.html?sceneName=cyber_offer_list&keyword=cup";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Clears the local gateway after the start, so each test's registrations and request
        // lookups begin from this point.
        LocalMtopServer.clear();
    }

    /**
     * commitNow attaches the fragment before this returns; the cache key becomes the prefix of the
     * page's protocol and component cache keys, as in "network" + "cyber_offer_list".
     */
    private static FragmentActivity openPage(String cacheKey) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CyberFragment page = new CyberFragment();
        Bundle args = new Bundle();
        args.putString("URL", PAGE_URL);
        args.putString("cache_key", cacheKey);
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    private static List<ItemModel> items(FragmentActivity host) {
        RecyclerView list = host.findViewById(R.id.cyber_recycler_view);
        // Answers an empty list while the recycler or its adapter does not exist yet, so waitFor
        // predicates can poll from the first moment.
        return list == null || list.getAdapter() == null ? new ArrayList<>() : ((DefaultCyberAdapter) list.getAdapter()).getList();
    }

    private static List<String> offerIds(FragmentActivity host) {
        List<String> ids = new ArrayList<>();
        for (ItemModel item : items(host)) {
            // Only offer cards count; the summary row and the load-more footer are skipped, and
            // ids keep list order.
            if (item.getProtocol() != null && "cyber_offer_card".equals(item.getProtocol().getComponentType())) {
                ids.add(item.getData().getString("offerId"));
            }
        }
        return ids;
    }

    private static boolean shows(FragmentActivity host, String componentType) {
        for (ItemModel item : items(host)) {
            if (item.getProtocol() != null && componentType.equals(item.getProtocol().getComponentType())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void thePageRendersItsSceneProtocolAndPagesThroughItsOfferList() {
        FragmentActivity host = openPage("render");
        // The list's first page holds 3 offers; its footer coming into view loads the rest.
        waitFor("all matching offers", () -> offerIds(host).size() == 4);

        MtopRequest protocolRequest = Screens.request(LayoutProtocolHandler.API);
        assertTrue(protocolRequest.getData(), protocolRequest.getData().contains("\"sceneName\":\"cyber_offer_list\""));
        List<ItemModel> items = items(host);
        assertEquals("cyber_offer_summary", items.get(0).getProtocol().getComponentType());
        // The summary row comes first and reports all 4 matching offers, though the first page
        // held only 3.
        assertEquals(4, items.get(0).getData().getIntValue("total"));
        assertEquals(Arrays.asList("12345", "12346", "12347", "12348"), offerIds(host));
        ItemModel last = items.get(items.size() - 1);
        // After the second page, the footer is in its no-more-data state.
        assertTrue(last instanceof LoadMoreFooterItemModel && ((LoadMoreFooterItemModel) last).loadNoData());
        RecyclerView list = host.findViewById(R.id.cyber_recycler_view);
        // Each rendered row is wrapped in a CyberItemContainerView.
        assertTrue(list.getChildAt(0) instanceof CyberItemContainerView);
    }

    @Test
    public void aPageClosedBeforeItsContainerWaitRanOutGetsNoSecondContainer() {
        FragmentActivity host = openPage("closed");
        waitFor("the offers", () -> offerIds(host).size() == 4);
        Fragment page = host.getSupportFragmentManager().getFragments().get(0);
        ViewGroup root = (ViewGroup) page.requireView();

        // Removing the fragment closes the page before the container's fallback check comes due.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // The container's 500 ms fallback check comes due after the page closed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int containers = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof CyberContainerLayout) {
                containers++;
            }
        }
        // Exactly one container layout is left in the closed page's root, so the late check did
        // not add another.
        assertEquals(1, containers);
    }

    @Test
    public void withoutItsProtocolThePageShowsItsErrorViewAndRetryLoadsItFromTheNetwork() {
        // Failing the protocol call with 503 leaves the page with no protocol, hence no items.
        LocalMtopServer.register(LayoutProtocolHandler.API,
                context -> LocalMtopServer.error(context.mtopRequest, "FAIL_SYS_SERVICE_UNAVAILABLE", "unavailable", 503));
        FragmentActivity host = openPage("network");
        waitFor("the error view", () -> host.findViewById(R.id.btn_retry) != null
                && ((View) host.findViewById(R.id.btn_retry).getParent()).getVisibility() == View.VISIBLE);
        assertTrue(items(host).isEmpty());

        // With the failing handler gone, retry reaches the default protocol answer and the offers
        // load.
        LocalMtopServer.unregister(LayoutProtocolHandler.API);
        host.findViewById(R.id.btn_retry).performClick();
        waitFor("the offers", () -> offerIds(host).size() == 4);
        assertEquals(View.GONE, ((View) host.findViewById(R.id.btn_retry).getParent()).getVisibility());
        // A protocol loaded from the network is kept for the page's cache key.
        waitFor("the cached protocol", () -> PreProcessManager.INSTANCE.getProtocolMemoryMap().containsKey("network" + "cyber_offer_list"));
    }

    @Test
    public void aComponentMarkedCacheFirstShowsItsCachedDataWhenItsRequestFails() {
        FragmentActivity first = openPage("cache");
        waitFor("the offers", () -> offerIds(first).size() == 4);
        // The list component's data is cached under the cache key plus "CyberTList".
        waitFor("the list's cached data", () -> PreProcessManager.INSTANCE.getComponentMemoryMap().containsKey("cache" + "CyberTList"));

        // Every component data request now fails, so the reopened page can only show cached data.
        LocalMtopServer.register(PureComponentDataHandler.API,
                context -> LocalMtopServer.error(context.mtopRequest, "FAIL_SYS_SERVICE_UNAVAILABLE", "unavailable", 503));
        // The same cache key makes the second page find the first page's cached list data.
        FragmentActivity again = openPage("cache");
        // The list (loadDataWithCache) shows the first page it cached; the summary has nothing to show.
        waitFor("the cached offers", () -> offerIds(again).size() == 3);
        assertEquals(Arrays.asList("12345", "12346", "12347"), offerIds(again));
        assertFalse(shows(again, "cyber_offer_summary"));
    }

    /** A page whose config loads it as a stream: the protocol and each component's data in one streamed answer. */
    public static class StreamedPage extends CyberFragment {
        @Override
        public DefaultLiveConfig getLiveConfig() {
            return new DefaultLiveConfig() {
                @Override
                public AbstractLoadStrategy getCommonLoadStrategy(LifecycleOwner owner, PageModel pageModel, CyberLoadMonitor monitor,
                                                                  IRepository repository, ILoadStrategyCallback callback) {
                    // Swapping in StreamLoadStrategy is the page's only difference from a plain
                    // CyberFragment.
                    return new StreamLoadStrategy(owner, pageModel, monitor, repository, callback);
                }
            };
        }
    }

    @Test
    public void aStreamedPageGetsItsProtocolAndItsComponentsDataInOneAnswer() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CyberFragment page = new StreamedPage();
        Bundle args = new Bundle();
        args.putString("URL", PAGE_URL);
        // A cache key of its own keeps this page from reusing what other tests cached.
        args.putString("cache_key", "stream");
        page.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        waitFor("the summary and all offers", () -> shows(host, "cyber_offer_summary") && offerIds(host).size() == 4);

        // The page's requests (the app's start sends its own too).
        List<MtopRequest> requests = new ArrayList<>();
        for (MtopRequest r : LocalMtopServer.requests()) {
            // Only the three page-loading APIs are kept, which drops the start's own requests.
            if (Arrays.asList(SsrRenderHandler.API, LayoutProtocolHandler.API, PureComponentDataHandler.API).contains(r.getApiName())) {
                requests.add(r);
            }
        }
        // The page's first request is the streamed SSR call, which carries the protocol and the
        // first page of component data.
        assertEquals(SsrRenderHandler.API, requests.get(0).getApiName());
        // Only the list's next pages are asked for on their own.
        for (MtopRequest r : requests.subList(1, requests.size())) {
            assertEquals(PureComponentDataHandler.API, r.getApiName());
            // Any later request asks only for offer_list pages after the first, since the first
            // came in the stream.
            assertTrue(r.getData(), r.getData().contains("\"componentId\":\"offer_list\"") && !r.getData().contains("\"pageIndex\":\"1\""));
        }
    }

    /** A page logic given to the renderer as a DX ability, whose execute fails. */
    static class FailingAbility extends DXAbilityLogicImpl {
        @Override
        public LogicResult<JSONObject> execute(DXUIAbilityRuntimeContext context, AKBaseAbilityData data, AKIAbilityCallback callback) {
            throw new IllegalStateException("no offer");
        }

        @Override
        public String logicName() {
            return "failing";
        }
    }

    @Test
    public void anAbilityLogicThatThrowsGivesTheLogicsErrorResult() {
        DXAbilityLogicImplBuilder builder = new DXAbilityLogicImplBuilder() {
            @Override
            public long logicHashId() {
                // The renderer registers this builder with its DX engine under this hash id, and
                // getAtomicEvent(4711L) looks it up by the same id.
                return 4711L;
            }

            @Override
            public DXAbilityLogicImpl build() {
                return new FailingAbility();
            }

            @Override
            public DXAbilityLogicImpl build(Object extra) {
                return build();
            }
        };
        DinamicV3ComponentRenderer renderer = new DinamicV3ComponentRenderer("", Arrays.asList(builder));
        DXAbilityLogicImpl ability = (DXAbilityLogicImpl) renderer.getDXEngine().getAtomicEvent(4711L).build(null);

        // The arguments run data, context, callback, a different overload from the one overridden
        // above; it calls the overridden one and turns the thrown exception into an error result
        // with the logic's error code and no interrupt.
        AKAbilityErrorResult result = (AKAbilityErrorResult) ability.execute(new AKBaseAbilityData(), new DXUIAbilityRuntimeContext(), (type, answer) -> { });
        assertEquals(DXAbilityLogicImpl.CONST_DX_ABILITY_ERROR_CODE, result.getResult().getCode());
        assertFalse(result.isInterrupt());
    }

    private static void drag(ViewGroup frame, float fromY, float toY) {
        // All three events share one timestamp; x stays at 500 and only y moves, in a single jump
        // from fromY to toY.
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, (int) fromY}, {MotionEvent.ACTION_MOVE, (int) toY}, {MotionEvent.ACTION_UP, (int) toY}}) {
            MotionEvent e = MotionEvent.obtain(now, now, step[0], 500, step[1], 0);
            frame.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void aPullAfterARefreshWhoseListWasPushedBackToTheTopRefreshesAgain() {
        PtrFrameLayout frame = new PtrFrameLayout(app);
        View header = new View(app);
        // A 100 px header sets the pull distance that triggers a refresh.
        header.setMinimumHeight(100);
        frame.setHeaderView(header);
        frame.addView(new View(app), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<String> refreshes = new ArrayList<>();
        // Always allows refresh and records each onRefreshBegin, so the count shows how many pulls
        // started one.
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View content, View h) {
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes.add("refresh");
            }
        });
        // The frame must be measured and laid out at 1080 by 1920 before touches, or the header
        // has no height to pull against.
        frame.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 1080, 1920);

        // A 400 px pull (300 to 700) is well past the 100 px header, so a refresh starts.
        drag(frame, 300, 700);
        assertTrue(frame.isRefreshing());
        // While it refreshes, the user pushes the list back up to the top.
        drag(frame, 700, 400);
        frame.refreshComplete();
        drag(frame, 300, 700);
        // After refreshComplete, the same 400 px pull must start a second refresh, so the count is
        // 2.
        assertEquals(2, refreshes.size());
    }
}
