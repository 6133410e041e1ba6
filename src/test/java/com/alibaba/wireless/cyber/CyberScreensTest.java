/*
 * Robolectric tests that open cybert common URLs through Navn, check that the navigation lands on
 * the gateway activity, and then inspect the rendered views and the gateway requests recorded by
 * LocalMtopServer. setUp starts the app, drains the activities that start opened, and clears
 * recorded requests, so each test reads only its own intents and requests. tearDown resets the
 * static debug flag that the debug-tool tests turn on, so it cannot leak into later tests. Further
 * tests drive the component info screen, the dev info screen backed by the shared
 * CyberDevInfoCollection singleton, and a list's data update directly, without navigation.
 */
package com.alibaba.wireless.cyber;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.cyber.v2.activity.CyberGatewayActivity;
import com.alibaba.wireless.cyber.v2.common.CommonKt;
import com.alibaba.wireless.cyber.v2.context.CyberContext;
import com.alibaba.wireless.cyber.v2.preview.CyberDevInfoActivity;
import com.alibaba.wireless.cyber.v2.preview.CyberDevInfoCollection;
import com.alibaba.wireless.cyber.v2.preview.DevInfoAdapter;
import com.alibaba.wireless.cyber.v2.preview.CyberInfoPreviewActivity;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.cyber.v2.model.Protocol;
import com.alibaba.wireless.cyber.v2.view.CyberList;
import com.alibaba.wireless.cyber.v2.view.DebugComponentView;
import com.alibaba.wireless.cyber.v2.view.ListAdapter;
import com.alibaba.wireless.nav.Navn;
import com.taobao.uikit.feature.view.TRecyclerView;

import kotlin.Pair;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.CyberGatewayHandler;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.find;
import static com.alibaba.lite.Screens.textView;

/** The cyber gateway page (cybert common URLs) and the component info screen of its debug tools. */
@RunWith(RobolectricTestRunner.class)
public class CyberScreensTest {

    /**
     * The param value is JSON passed as one URI-encoded query value, so its braces and quotes
     * survive URL parsing. Its category is what the tests later look for, both as a tab title and
     * inside the first gateway request.
     */
    private static final String DEMO_URL = "https://cybert.m.1688.com/common/index.html?scene=demo"
            + "&defaultSceneName=pegasus_3944014&param=" + Uri.encode("{\"data\":\"test\",\"category\":\"女装\"}");

    private Application app;

    /**
     * Runs before every test, so app start and the request log are fresh each time.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Pops every activity that app start queued, so the next started intent a test reads is
        // the one its own navigation opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain what the start opened
        }
        // Drops requests made during app start, which would otherwise be counted by
        // gatewayRequests.
        LocalMtopServer.clear();
    }

    @After
    public void tearDown() {
        // DEBUG_OPEN is static state, so it is switched off after each test whether or not the
        // test set it.
        CommonKt.setDEBUG_OPEN(false);
    }

    /**
     * Keeps only the data strings of recorded requests to the gateway API, in the order the server
     * log returns them. Tests therefore treat index 0 as the page's own request and later entries
     * as the tab pages' requests.
     */
    private static List<String> gatewayRequests() {
        List<String> out = new ArrayList<>();
        for (MtopRequest r : LocalMtopServer.requests()) {
            if (CyberGatewayHandler.API.equals(r.getApiName())) {
                out.add(r.getData());
            }
        }
        return out;
    }

    /**
     * Routes the URL through Navn, asserts that it resolved to the gateway action and activity,
     * then builds the activity from that same intent and runs it through setup to a resumed state.
     */
    private Activity openGatewayPage(String url) {
        Navn.from(app).to(Uri.parse(url));
        Intent intent = started();
        assertEquals("com.alibaba.cyber.gateway", intent.getAction());
        assertEquals(CyberGatewayActivity.class.getName(), screenOf(intent));
        return Robolectric.buildActivity(CyberGatewayActivity.class, intent).setup().get();
    }

    @Test
    public void aCybertCommonUrlOpensTheGatewayPageBuiltFromItsSceneProtocol() {
        Activity page = openGatewayPage(DEMO_URL);
        // The protocol's tab component shows its tabs, one titled from the page param.
        waitFor("the tabs", () -> textView(page.getWindow().getDecorView(), "女装") != null);
        assertNotNull(textView(page.getWindow().getDecorView(), "推荐"));
        // The page builds one list; the tab pages' lists nested in it come whenever their own answers do.
        List<CyberList> lists = new ArrayList<>();
        // The predicate returns false for every list, because ArrayList.add always returns true,
        // so it serves only to collect lists. Lists with a CyberList ancestor are skipped, leaving
        // only the outermost ones.
        find(page.getWindow().getDecorView(), CyberList.class, list -> {
            for (ViewParent up = list.getParent(); up != null; up = up.getParent()) {
                if (up instanceof CyberList) {
                    return false;
                }
            }
            return !lists.add(list);
        });
        assertEquals(1, lists.size());

        // Each tab page asks the gateway for its own scene with the tab's param.
        waitFor("the tab pages' requests", () -> gatewayRequests().size() >= 3);
        List<String> sent = gatewayRequests();
        assertTrue(sent.get(0), sent.get(0).contains("\"scene\":\"demo\""));
        assertTrue(sent.get(0), sent.get(0).contains("\"defaultSceneName\":\"pegasus_3944014\""));
        assertTrue(sent.get(0), sent.get(0).contains("女装"));
        // The two tab requests are joined because the test does not fix which tab asks first.
        String tabs = sent.get(1) + sent.get(2);
        assertTrue(tabs, tabs.contains("\"scene\":\"demo_feed\""));
        assertTrue(tabs, tabs.contains("recommend"));
        // The tab param travels as a JSON string inside the request's JSON, so its quotes appear
        // backslash-escaped in the data.
        assertTrue(tabs, tabs.contains("{\\\"tab\\\":\\\"女装\\\"}"));
    }

    @Test
    public void theLinksRenderDataReachesTheGatewayRequest() {
        // CyberInterceptor hands each link parameter on as a string extra.
        openGatewayPage(DEMO_URL + "&renderData=false");
        waitFor("the page's request", () -> !gatewayRequests().isEmpty());
        // The link parameter reaches the request as the string "false", not as a boolean.
        assertTrue(gatewayRequests().get(0), gatewayRequests().get(0).contains("\"renderData\":\"false\""));
    }

    @Test
    public void withoutADefaultSceneTheGatewayPageAsksNothing() {
        Activity page = openGatewayPage("https://cybert.m.1688.com/common/index.html?scene=demo");
        // Runs all posted main-thread work first, so the empty container and the empty request log
        // are final rather than merely early.
        ShadowLooper.idleMainLooper();

        assertEquals(0, ((ViewGroup) page.findViewById(R.id.cyber_container_layout)).getChildCount());
        assertTrue(gatewayRequests().isEmpty());
    }

    @Test
    public void theDebugToolsDataEntryOpensTheComponentInfoScreenWithTheComponentsDataAndTemplate() {
        // The developer screen's "Cyber Debug工具" switch sets this flag.
        CommonKt.setDEBUG_OPEN(true);
        Activity page = openGatewayPage(DEMO_URL);
        waitFor("the tab component", () -> textView(page.getWindow().getDecorView(), "女装") != null);
        View entry = find(page.getWindow().getDecorView(), DebugComponentView.class, v -> "查看数据".contentEquals(v.getText())
                && "CyberTab".equals(((Component) v.getTag()).getTemplate().getComponentType()));
        assertNotNull("the tab component's debug entry", entry);
        // Clicking the entry is expected to start the component info screen; started() reads back
        // that intent.
        entry.performClick();

        Intent intent = started();
        assertEquals("com.alibaba.cyber.component.info", intent.getAction());
        assertEquals(CyberInfoPreviewActivity.class.getName(), screenOf(intent));
        CyberInfoPreviewActivity info = Robolectric.buildActivity(CyberInfoPreviewActivity.class, intent).setup().get();
        assertEquals("CyberTab", ((TextView) info.findViewById(R.id.tv_template_name)).getText().toString());
        assertEquals("1", ((TextView) info.findViewById(R.id.tv_template_version)).getText().toString());
        // Data mode is shown first, and the tab component's data names the demo_feed scene of its
        // tab pages.
        assertTrue(info.tvContent.getText().toString().contains("demo_feed"));
        // Only a page protocol cached with the component offers the protocol button.
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_protocol).getVisibility());

        // The template text is loaded after the click rather than at once, hence the wait. Its
        // keys appear pretty-printed, with a space after each colon.
        info.btnTemplate.performClick();
        waitFor("the template text", () -> info.tvContent.getText().toString().contains("\"renderType\": \"native\""));
        assertTrue(info.tvContent.getText().toString().contains("\"componentType\": \"CyberTab\""));
    }

    @Test
    public void theProtocolEntryShowsOnlyThePageProtocol() {
        CommonKt.setDEBUG_OPEN(true);
        Activity page = openGatewayPage(DEMO_URL);
        // Both must be present: the protocol entry and the tab title that shows the page has
        // rendered.
        waitFor("the page", () -> textView(page.getWindow().getDecorView(), "查看协议") != null && textView(page.getWindow().getDecorView(), "女装") != null);
        textView(page.getWindow().getDecorView(), "查看协议").performClick();

        CyberInfoPreviewActivity info = Robolectric.buildActivity(CyberInfoPreviewActivity.class, started()).setup().get();
        // For a page protocol the template card and the data/template switch are hidden, leaving
        // only the protocol text.
        assertEquals(View.GONE, info.findViewById(R.id.template_info_card).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.data_switch_container).getVisibility());
        String protocol = info.tvContent.getText().toString();
        assertTrue(protocol, protocol.contains("demo_feed"));

        // Matches never overlap: "aaaa" holds "aa" at 0 and 2.
        assertEquals(java.util.Arrays.asList(0, 2), info.highlightSubstring("aaaa", "aa").getSecond());
    }

    @Test
    public void theDevInfoScreenListsWhatCyberLoggedByKindAndBySearch() {
        // INSTANCE is shared across tests, so the adapter may hold more than these two entries,
        // which is why the count is checked with at least.
        CyberDevInfoCollection.INSTANCE.add("注册Native组件", Collections.singletonList(new Pair<>("key", "cyber_dev_native")));
        CyberDevInfoCollection.INSTANCE.add("模板下载成功", Collections.singletonList(new Pair<>("template", "cyber_dev_card")));
        CyberDevInfoActivity screen = Robolectric.buildActivity(CyberDevInfoActivity.class).setup().get();
        DevInfoAdapter infos = (DevInfoAdapter) ((RecyclerView) screen.findViewById(R.id.list_infos)).getAdapter();
        assertTrue(infos.getItemCount() >= 2);

        // The native filter puts the native registration entry first and keeps only titles ending
        // in Native组件.
        screen.findViewById(R.id.btn_register_native_component).performClick();
        assertEquals("注册Native组件", infos.getInfos().get(0).getTitle());
        assertTrue(infos.getInfos().stream().allMatch(i -> i.getTitle().endsWith("Native组件")));

        // Back to all entries; the search text in upper case still matches the lower-case value
        // cyber_dev_card, so the search ignores case and leaves exactly one entry.
        screen.findViewById(R.id.btn_dev_info).performClick();
        ((EditText) screen.findViewById(R.id.et_search)).setText("CYBER_DEV_CARD");
        assertEquals(1, infos.getItemCount());
        assertEquals("模板下载成功", infos.getInfos().get(0).getTitle());
    }

    /**
     * Builds a dinamic-rendered card component whose data holds only the given title.
     */
    private static String card(String title) {
        return "{\"template\":{\"id\":\"card\",\"componentType\":\"card\",\"renderType\":\"dinamic\",\"version\":\"1\","
                + "\"templateUrl\":\"https://templates.cyber.example/card.zip\"},\"data\":{\"title\":\"" + title + "\"}}";
    }

    /**
     * Before the update the list shows cells a and footer, because the second item carries no
     * data. After cards is updated with the single item b, only the cells cards produced change,
     * giving b and footer in order.
     */
    @Test
    public void newItemsOfAListComponentReplaceOnlyItsOwnCells() {
        // A list component spreads its items into cells; its second item has no data yet, so it gets none.
        Protocol protocol = JSON.parseObject("{\"structure\":{\"root\":{\"type\":\"List\",\"children\":[\"cards\",\"footer\"]}},"
                + "\"component\":{\"cards\":{\"template\":{\"id\":\"cards\",\"componentType\":\"cards\",\"renderType\":\"list\",\"version\":\"1\"},"
                + "\"data\":{\"items\":[" + card("a") + ",{\"template\":{\"id\":\"card\",\"componentType\":\"card\",\"renderType\":\"dinamic\",\"version\":\"1\"}}]}},"
                + "\"footer\":" + card("footer") + "}}", Protocol.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CyberContext cyber = new CyberContext("cyber_list");
        cyber.setProtocol(protocol);
        // Renders the root List node into a view hosted by a bare activity. The view is registered
        // as the context's root before data is updated.
        View root = cyber.getContainerRenderer().render("root", host).getView();
        cyber.setCyberRoot(root);

        cyber.getContainerRenderer().updateData(host, "cards", JSON.parseObject("{\"items\":[" + card("b") + "]}"));
        List<String> titles = new ArrayList<>();
        // Unwraps the header adapter to reach the ListAdapter, whose node list holds one Component
        // per cell in display order.
        for (Object node : ((ListAdapter) ((TRecyclerView.HeaderViewAdapter) ((CyberList) root).getAdapter()).getWrappedAdapter()).getNodeList()) {
            titles.add(((Component) node).getData().getString("title"));
        }
        assertEquals(Arrays.asList("b", "footer"), titles);
    }
}
