/*
 * Walks to the RPA test screen by the same route a user takes: a router link opens the lite
 * developer screen, and a row in its list opens RPAClearTestActivity. setUp runs the app start,
 * marks the app debuggable, and clears queued starts along with the stub gateway's requests and
 * tasks; tearDown clears the stub state again. The tests click the screen's buttons and then read
 * the started preview intent, the stub's running tasks, and the JSON the gateway received through
 * lastRequestData().
 */
package com.alibaba.lite.activity.test;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.developer.LiteDeveloperActivity;
import com.alibaba.wireless.nav.Navn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.RpaTaskHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.textView;

/** The RPA test screen: opened from the lite developer screen, it starts and clears cloud-desktop tasks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class RpaTestScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // The debuggable flag is set on the app's info before any screen opens.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        shadowOf(app).clearNextStartedActivities();
        LocalMtopServer.clear();
        RpaTaskHandler.clearTasks();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
        RpaTaskHandler.clearTasks();
    }

    /** The developer link opens the lite developer screen; its "RPA测试入口" row opens the RPA test screen. */
    private RPAClearTestActivity openFromDeveloperScreen() {
        Navn.from(app).to(Uri.parse("https://developer.lite.1688.com/"));
        Intent developer = started();
        // The started intent is pinned to the class it resolves to, so that buildActivity receives
        // an explicit component.
        developer.setComponent(new ComponentName(app, screenOf(developer)));
        LiteDeveloperActivity screen = Robolectric.buildActivity(LiteDeveloperActivity.class, developer).setup().get();
        ShadowLooper.idleMainLooper();

        // The row is found by its text inside the settings list, then climbed to the item view
        // that is a direct child of the RecyclerView, which is what gets the click.
        View row = textView(screen.findViewById(R.id.d_setting_list), "RPA测试入口");
        assertNotNull("the RPA entry is listed", row);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent started = started();
        assertEquals(RPAClearTestActivity.class.getName(), started.getComponent().getClassName());
        // Both the started component and its resolution have to name the RPA screen.
        assertEquals(RPAClearTestActivity.class.getName(), screenOf(started));
        RPAClearTestActivity rpa = Robolectric.buildActivity(RPAClearTestActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // Starts queued while the screen opened are dropped, so each test sees only the starts its
        // own clicks cause.
        shadowOf(app).clearNextStartedActivities();
        return rpa;
    }

    /**
     * Scans the recorded requests from newest to oldest and parses the data of the latest one for
     * the API; returns null when no such request was sent.
     */
    private static JSONObject lastRequestData(String api) {
        List<MtopRequest> requests = LocalMtopServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (api.equals(requests.get(i).getApiName())) {
                return JSON.parseObject(requests.get(i).getData());
            }
        }
        return null;
    }

    @Test
    public void theDeveloperEntryOpensTheRpaScreenWhoseTaobaoButtonStartsATaskAndShowsItsDesktop() {
        RPAClearTestActivity rpa = openFromDeveloperScreen();

        rpa.findViewById(R.id.tv_start_taobao).performClick();

        // started() consumes the preview start that follows a button click.
        Intent preview = started();
        assertEquals("com.alibaba.lite.desktop.preview", preview.getAction());
        List<JSONObject> running = RpaTaskHandler.running();
        assertEquals(1, running.size());
        // The preview screen receives the id of the task the stub created.
        assertEquals(running.get(0).getString("taskId"), preview.getStringExtra("taskId"));
        assertEquals("SHOP_BIND_TAOBAO", running.get(0).getString("taskName"));
        assertEquals("thyny", running.get(0).getString("channel"));
        JSONObject sent = lastRequestData(RpaTaskHandler.CREATE);
        assertNotNull(sent);
        // extraData is a JSON string nested inside the request data, so it is parsed a second
        // time.
        JSONObject extra = JSON.parseObject(sent.getString("extraData"));
        assertEquals("833561825724,978336136888,777786683108,991715284598,915156406078", extra.getString("offerIdList"));
    }

    @Test
    public void theClearButtonEndsTheRunningTasks() {
        RPAClearTestActivity rpa = openFromDeveloperScreen();
        rpa.findViewById(R.id.tv_start_pdd).performClick();
        // The preview start is consumed here so it does not remain queued.
        started();
        assertEquals(1, RpaTaskHandler.running().size());

        rpa.findViewById(R.id.tv_clear).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull("the clear request went out", lastRequestData(RpaTaskHandler.CLEAR));
        // After the clear request the stub lists no running tasks.
        assertTrue(RpaTaskHandler.running().isEmpty());
    }
}
