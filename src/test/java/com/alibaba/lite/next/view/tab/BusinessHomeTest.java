/*
 * Drives the app's home through Robolectric against the local gateway stub and checks the business
 * tab: the tab titles and cards it renders, the gateway parameters it sends, the DinamicX refresh
 * event that reloads a tab by title, and a view model's handling of an empty stream refresh. Every
 * test starts with openBusinessHome, which clears the stub's request log before the home is built.
 * tabRequests can therefore count gateway calls from zero, and the home controller it stores is
 * torn down after each test. cards reads the rendered list through the adapter chain rather than
 * through views.
 */
package com.alibaba.lite.next.view.tab;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.next.respository.param.AllChannelRecParams;
import com.alibaba.lite.next.view.dx.DXAi1688_refresh_home_tabEventHandler;
import com.alibaba.lite.next.viewmodel.NextAIChildViewModel;
import com.alibaba.wireless.cyber.renderer.DinamicV3RegisterManager;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.cyber.v2.model.Protocol;
import com.alibaba.wireless.cyber.v2.model.Tab;
import com.alibaba.wireless.cyber.v2.view.CyberList;
import com.alibaba.wireless.cyber.v2.view.ListAdapter;
import com.google.android.material.tabs.TabLayout;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.uikit.feature.view.TRecyclerView;

import androidx.fragment.app.FragmentManager;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.NextGatewayHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.alibaba.lite.Screens.find;
import static com.alibaba.lite.Screens.request;
import static com.alibaba.lite.Screens.texts;
import static com.alibaba.lite.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's business page (商机): its tab pager from the gateway's page protocol, a tab's cards, and the DinamicX event that reloads a tab. */
@RunWith(RobolectricTestRunner.class)
public class BusinessHomeTest {

    /**
     * Set by openBusinessHome, which each test calls first, so tearDown can take the same activity
     * through pause, stop and destroy.
     */
    private ActivityController<AINewMainActivity> home;

    @After
    public void tearDown() {
        // a shown tab stays registered for the refresh broadcast until its page is gone
        home.pause().stop().destroy();
    }

    /**
     * Counts the recorded requests whose API name matches the gateway's, ignoring case. The log is
     * cleared before the home starts, so the home's own first tab load counts as 1.
     */
    private static int tabRequests() {
        int count = 0;
        for (MtopRequest sent : LocalMtopServer.requests()) {
            if (NextGatewayHandler.API.equalsIgnoreCase(sent.getApiName())) {
                count++;
            }
        }
        return count;
    }

    /** Starts the app, opens the home and taps its 商机 tab; the home's tab pager, once its tab's cards came. */
    private NextCyberTabPager openBusinessHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Cleared after the app start and before the home is built, so only requests made by the
        // home itself are recorded.
        LocalMtopServer.clear();
        home = Robolectric.buildActivity(AINewMainActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.new_home_tab_layout)).getTabAt(1).select();
        // A one-slot array, because the lambda below must assign the pager it finds and a captured
        // local must be effectively final.
        NextCyberTabPager[] pager = new NextCyberTabPager[1];
        // The condition holds only once the pager exists and its list holds exactly nine titled
        // cards, the same count the stream test waits for. A tab that is still loading keeps the
        // wait going.
        waitFor("the tab's cards are shown", () -> (pager[0] = find(home.get().getWindow().getDecorView(), NextCyberTabPager.class, view -> true)) != null
                && cards(pager[0]).size() == 9);
        return pager[0];
    }

    /** The titles of the cards in the shown tab's list. */
    private static List<String> cards(NextCyberTabPager pager) {
        List<String> titles = new ArrayList<>();
        // Takes the first CyberList under the pager's ViewPager; before the list exists this is
        // null and the method returns an empty list.
        CyberList list = find(pager.viewPager, CyberList.class, view -> true);
        if (list != null) {
            // The list's adapter wraps the ListAdapter in a header adapter, so it is unwrapped to
            // reach the nodes behind the rows.
            for (Object node : ((ListAdapter) ((TRecyclerView.HeaderViewAdapter) list.getAdapter()).getWrappedAdapter()).getNodeList()) {
                // Only Component nodes with a "title" key count, so header and other untitled
                // nodes do not change the card count.
                if (node instanceof Component && ((Component) node).getData().containsKey("title")) {
                    titles.add(((Component) node).getData().getString("title"));
                }
            }
        }
        return titles;
    }

    @Test
    public void theBusinessHomeShowsTheGatewaysTabAndItsCards() throws Exception {
        NextCyberTabPager pager = openBusinessHome();
        assertEquals(List.of("商机推荐"), texts(pager.tabLayout));
        assertEquals("best sellers first", "USB-C charging cable 1m", cards(pager).get(0));
        // The gateway request's data holds "params" as a JSON string, so it is parsed twice to
        // read homeChannelSource.
        assertEquals("all", JSON.parseObject(JSON.parseObject(request(NextGatewayHandler.API).getData()).getString("params")).getString("homeChannelSource"));
    }

    @Test
    public void theEventReloadsTheTabWhoseTitleItNames() throws Exception {
        openBusinessHome();
        // An engine of the home's biz, filled as the renderer fills one from what HomeConfig registered.
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("1688ai").build());
        DinamicV3RegisterManager.INSTANCE.buildDinamicV3Engine(engine);
        // The argument array carries the tab title; postEvent returning true means the registered
        // handler took the event, even for a title no tab has.
        assertTrue(engine.postEvent(DXAi1688_refresh_home_tabEventHandler.DX_EVENT_AI1688_REFRESH_HOME_TAB, null, new Object[]{"服装"}, null));
        // Running the main looper lets any reload the handler posted go out, so the count below
        // shows that nothing was sent.
        ShadowLooper.idleMainLooper();
        assertEquals("no tab has that title", 1, tabRequests());
        engine.postEvent(DXAi1688_refresh_home_tabEventHandler.DX_EVENT_AI1688_REFRESH_HOME_TAB, null, new Object[]{"商机推荐"}, null);
        // A title that matches the shown tab sends one more gateway request, bringing the count
        // from 1 to 2.
        waitFor("the tab reloads", () -> tabRequests() == 2);
    }

    @Test
    public void aStreamRefreshThatBringsNoItemsAfterTheCardsIsADataError() throws Exception {
        // The fragment is found from its CyberList view, which gives the tab's own protocol and
        // "tab" argument to build the same request the tab would.
        NextSubBusinessFragment shownTab = FragmentManager.findFragment(find(openBusinessHome().viewPager, CyberList.class, view -> true));
        Protocol protocol = shownTab.getCyberContext().getProtocol();
        Tab tab = (Tab) shownTab.requireArguments().getSerializable("tab");
        // A separate view model is first filled with the nine cards, so the refresh below comes
        // after existing cards.
        NextAIChildViewModel model = new NextAIChildViewModel();
        model.fetchBusinessDataWithNewApi(new AllChannelRecParams());
        waitFor("the cards came", () -> model.getSubPageDataFlow().getValue().size() == 9);
        // The API name comes from the params the model itself builds, so the stub below answers
        // exactly the request the refresh sends.
        String api = model.buildSubPageDataRequestParams(protocol, tab).getAPI_NAME();
        // The stub streams one chunk whose result has an empty items list.
        LocalMtopServer.register(api, context -> LocalMtopServer.stream(context.mtopRequest, List.of(Map.of("result", Map.of("items", List.of())))));
        try {
            model.fetchBusinessStreamDataRefresh(protocol, tab);
            waitFor("the empty refresh is an error", () -> "data_error".equals(model.isError().getValue()));
        } finally {
            // Unregistered in finally so later tests get the default gateway answer even if the
            // wait above fails.
            LocalMtopServer.unregister(api);
        }
    }
}
