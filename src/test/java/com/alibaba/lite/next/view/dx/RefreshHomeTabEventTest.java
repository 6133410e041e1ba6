package com.alibaba.lite.next.view.dx;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.next.respository.param.AllChannelRecParams;
import com.alibaba.lite.next.view.tab.NextTabSubPageFactory;
import com.alibaba.wireless.cyber.renderer.DinamicV3RegisterManager;
import com.alibaba.wireless.cyber.v2.model.Protocol;
import com.alibaba.wireless.cyber.v2.model.Tab;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static com.alibaba.lite.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home's DinamicX event that reloads one tab of the home's tab pager, found by its id in the home's DX engine. */
@RunWith(RobolectricTestRunner.class)
public class RefreshHomeTabEventTest {

    private static final String TAB_API = new AllChannelRecParams().getAPI_NAME();

    private static int tabRequests() {
        int count = 0;
        for (MtopRequest sent : LocalMtopServer.requests()) {
            if (TAB_API.equalsIgnoreCase(sent.getApiName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void theEventReloadsTheTabWhoseTitleItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        LocalMtopServer.clear();
        AINewMainActivity home = Robolectric.buildActivity(AINewMainActivity.class).setup().get();
        // Two business tabs of the home's tab pager, made by its sub-page factory, on a feed protocol.
        Protocol feed = JSON.parseObject("{\"structure\":{\"root\":{\"type\":\"List\",\"children\":[\"loading\",\"shangjiAllTab\"]}},"
                + "\"component\":{},\"global\":{}}", Protocol.class);
        for (String title : new String[]{"服装", "商机推荐"}) {
            Tab tab = new Tab();
            tab.setTitle(title);
            tab.setParam("{\"type\":\"business_opportunity_recommend\"}");
            home.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NextTabSubPageFactory().createSubPage(0, tab, null, feed, "")).commitNow();
        }
        waitFor("both tabs load", () -> tabRequests() == 2);

        // An engine of the home's biz, filled as the renderer fills one from what HomeConfig registered.
        DinamicXEngine engine = new DinamicXEngine(new DXEngineConfig.Builder("1688ai").build());
        DinamicV3RegisterManager.INSTANCE.buildDinamicV3Engine(engine);
        assertTrue(engine.postEvent(DXAi1688_refresh_home_tabEventHandler.DX_EVENT_AI1688_REFRESH_HOME_TAB, null, new Object[]{"服装"}, null));
        waitFor("the tab reloads", () -> tabRequests() > 2);
        ShadowLooper.idleMainLooper();
        assertEquals("only the tab with that title reloads", 3, tabRequests());
    }
}
