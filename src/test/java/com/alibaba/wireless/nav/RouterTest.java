/*
 * Exercises the router after the app start: a URI is handed to Nav or Navn, and the next started
 * intent shows which interceptor or fallback took it. Setup drains every intent the start queued,
 * so started() sees only the one the test caused, and the later null checks prove that exactly one
 * screen opened. The web-page tests build the started activity from that intent and find its
 * WebView to see what it actually loaded. The last test reaches home through the title bar's
 * default menu instead of a URI.
 */
package com.alibaba.wireless.nav;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.AppStarts;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.windvane.lite.AliWVLiteCommonActivity;
import com.alibaba.wireless.windvane.web.AliWebViewCommonActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.started;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.find;

/** The router as the launch tasks set it up: interceptors in order, then the web page fallback. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // getNextStartedActivity removes the intent it returns, so polling until null empties the
        // queue; the loop needs no body.
        AppStarts.start(app);
        // Drop whatever the start itself opened.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drain
        }
    }

    @Test
    public void aHomeUrlIsTakenByItsInterceptorAndOpensHome() {
        // The home host is matched by its own interceptor, which sends a custom action aimed at
        // the home activity and keeps the original address in the URL extra.
        Navn.from(app).to(Uri.parse("https://home.lite.1688.com/index"));

        Intent intent = started();
        assertEquals("com.alibaba.lite.action.nexthomepage", intent.getAction());
        assertEquals(AINewMainActivity.class.getName(), screenOf(intent));
        assertEquals("https://home.lite.1688.com/index", intent.getStringExtra("URL"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnknownUrlFallsBackToTheWebPageScreenWhichComesUp() {
        String url = "https://page.1688.com/some/page.html?x=1";
        // Nav.from is given a null context, and the fallback screen must still be started.
        Nav.from(null).to(Uri.parse(url));

        Intent intent = started();
        assertEquals(AliWebViewCommonActivity.class.getName(), screenOf(intent));
        assertEquals(url, intent.getStringExtra("URL"));

        Activity page = Robolectric.buildActivity(AliWebViewCommonActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertEquals(Uri.parse(url), page.getIntent().getData());
        // find walks the decor view tree for a WebView; the predicate accepts the first one it
        // meets.
        WebView web = find(page.getWindow().getDecorView(), WebView.class, found -> true);
        assertNotNull("the page holds a web view", web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPlainHttpPageLoadsOverHttps() {
        Nav.from(null).to(Uri.parse("http://page.1688.com/some/page.html"));

        Activity page = Robolectric.buildActivity(AliWebViewCommonActivity.class, started()).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class, found -> true);
        // The http address given to the router comes out as https in the loaded URL, so the
        // upgrade happens somewhere between routing and loading.
        assertEquals("https://page.1688.com/some/page.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theEarlierInterceptorWinsOverTheWhiteListForAForeignHost() {
        // AliWVLiteInterceptor is registered before WhiteListInterceptor, so a foreign host asking
        // for the lite container opens it instead of leaving the app.
        Navn.from(app).to(Uri.parse("https://foreign.example.org/p?__wv_lite__=1"));
        // The lite flag in the query decides the container here, even though the host is foreign.
        Intent lite = started();
        assertEquals(AliWVLiteCommonActivity.class.getName(), screenOf(lite));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Without it the white list hands the link to other apps (a plain VIEW intent).
        Navn.from(app).to(Uri.parse("https://foreign.example.org/p"));
        Intent out = started();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("https://foreign.example.org/p"), out.getData());
        // A null package means the intent is not pinned to this app, so any installed app that
        // handles the link may take it.
        assertNull(out.getPackage());
    }

    @Test
    public void aNonWebSchemeSkipsTheInterceptorsAndGoesToTheSystem() {
        // tel is neither http nor https, so the result is a dial action with the URI as data and
        // no URL extra.
        Navn.from(app).to(Uri.parse("tel:10086"));

        Intent intent = started();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(Uri.parse("tel:10086"), intent.getData());
        assertNull(intent.getStringExtra("URL"));
    }

    @Test
    public void theTitleBarHomeMenuBringsBackTheHomeScreen() {
        MenuInfo home = AlibabaTitleBarView.createDefaultMenus(app).get(0);
        // The first default menu is treated as the home entry; its listener is invoked directly
        // with its own tag id, as a click would do.
        home.getClickListener().OnClickListener(home.getTagId());

        assertEquals(AINewMainActivity.class.getName(), started().getComponent().getClassName());
    }
}
