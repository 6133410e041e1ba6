/*
 * Exercises several shared-base pieces on a started app: Galio's crash watcher and safe mode, the
 * public ad view, link routing into the WindVane and Weex2 containers, the multi-account switch
 * page and the seller filter chain's forced sign-out. Every test starts from setUp, which runs the
 * app start and drains the activities it opened. That way getNextStartedActivity sees only what
 * the test itself starts. Tests that swap process-wide state (the default uncaught handler, the
 * INNER Mtop filter manager, bundle services) put it back in finally blocks.
 */
package com.alibaba.wireless.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;
import com.alibaba.lite.setting.BizUrlConstants;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BMutilLoginFragment;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.galio.Galio;
import com.alibaba.wireless.net.filter.AlibabaSellerFilterManagerImpl;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.safemode.CrashModel;
import com.alibaba.wireless.safemode.SafeModeActivity;
import com.alibaba.wireless.sharelibrary.ApplicationBundleContext;
import com.alibaba.wireless.sharelibrary.IBundleBase;
import com.alibaba.wireless.sharelibrary.wwbundle.IWW;
import com.alibaba.wireless.v5.ad.AliPublicAd;
import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.MtopBusiness;

import mtopsdk.framework.manager.FilterManager;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.server.AdServiceHandler;
import mtopsdk.mtop.server.LocalMtopServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.screenOf;

/**
 * The rest of the shared base: Galio's safe-mode crash watcher, the v5 public ad, the container
 * routes, the account-switch page, the seller app's session check.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedBaseTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test runs on a freshly started app; AppStarts.start runs the launch tasks that the
        // tests below depend on.
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Draining the started-activity queue means a later getNextStartedActivity returns only an
        // intent the test caused, or null.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    /**
     * Throws an uncaught exception on a new thread and joins it, so the default uncaught handler
     * has already run when this returns; with Galio's watcher installed, each call adds one launch
     * crash.
     */
    private static void crashOnAThread() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("launch crash");
        });
        thread.start();
        thread.join();
    }

    @Test
    public void twoCrashedLaunchesMakeTheNextStartOpenSafeMode() throws Exception {
        // Galio.init replaces the default uncaught handler, so the previous one is saved here and
        // restored in finally; without that, later tests' uncaught exceptions would still be
        // counted as launch crashes.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Starts the count at zero, so crashes stored by an earlier run cannot trip safe mode
        // early.
        CrashModel.getInstance(app).clearLaunchCrash();
        try {
            new Galio(app).init();
            // With zero recorded crashes, init opens nothing.
            assertNull(shadowOf(app).getNextStartedActivity());
            crashOnAThread();
            crashOnAThread();
            assertEquals(2, CrashModel.getInstance(app).getLaunchCrashCount());

            // The second init sees the count of 2, opens SafeModeActivity and resets the count;
            // the two asserts below check both effects.
            new Galio(app).init();
            Intent safeMode = shadowOf(app).getNextStartedActivity();
            assertEquals(SafeModeActivity.class.getName(), safeMode.getComponent().getClassName());
            assertEquals(0, CrashModel.getInstance(app).getLaunchCrashCount());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void thePublicAdAsksTheAdServiceAndShowsNothingWithoutAnAd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        AliPublicAd ad = new AliPublicAd(activity, null);
        // Attaching the ad to a content view lets the test see afterwards that it hid itself but
        // was not removed.
        page.addView(ad);
        ad.setTag("home_banner");

        // Clears the local gateway's recorded state, so the ad request looked up below comes from
        // this call.
        LocalMtopServer.clear();
        ad.initAdDataByTag("home_banner");
        // Advances the main looper two seconds of virtual time, so the ad request and its posted
        // callback both run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        MtopRequest request = Screens.request(AdServiceHandler.API);
        assertNull(ad.getResponseData());
        // With no ad data the view goes GONE, and the page still holds it as its one child.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(1, page.getChildCount());
    }

    @Test
    public void phaAndWeex2LinksOpenTheirContainers() {
        Navn.from(app).to(Uri.parse(BizUrlConstants.CERTIFICATE_INFO_URL));
        // Navn posts the navigation, so the looper must run before the started activity can be
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("com.alibaba.wireless.container.windvane.AliWindvaneActivity",
                screenOf(shadowOf(app).getNextStartedActivity()));

        // A link carrying wh_weex=true with weex_mode=dom is routed to the Weex2 container rather
        // than to WindVane.
        Navn.from(app).to(Uri.parse("https://pages.1688.com/sku/home?wh_weex=true&weex_mode=dom"));
        ShadowLooper.idleMainLooper();
        assertEquals("com.alibaba.wireless.weex2.container.Weex2Activity",
                screenOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void theAccountSwitchPageListsTheStoredAccountsAndClosesOnceASwitchHasSignedIn() {
        Login.signIn("2200000011", "buyerA", "sid-a", "token-a", null);
        // buyerB signs in last, so it is the newest stored account and comes first in the list.
        Login.signIn("2200000012", "buyerB", "sid-b", "token-b", null);
        ShadowLooper.idleMainLooper();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new B2BMutilLoginFragment()).commitNow();

        ListView list = activity.findViewById(R.id.accountListView);
        // The list carries one footer view besides the two account rows.
        assertEquals(1, list.getFooterViewsCount());
        TextView newest = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("buyerB", newest.getText().toString());
        TextView older = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("buyerA", older.getText().toString());

        // Clicking position 1 (buyerA) switches accounts; after the looper runs, buyerA's id is
        // the signed-in user and the page finishes itself.
        list.performItemClick(older, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals("2200000011", Login.getUserId());
        assertTrue(activity.isFinishing());
        // Signs out, so the switched session does not carry into later tests.
        Login.logout();
        ShadowLooper.idleMainLooper();
    }

    /** The WangWang bundle's service: records the forced sign-outs it is asked to show. */
    public static class ForceOutRecorder implements IWW, IBundleBase {
        /**
         * Holds each userInfo passed to showForceOutDialog, in call order; the seller test
         * compares it with the calls it made.
         */
        final List<String> shown = new ArrayList<>();

        @Override public void showForceOutDialog(String userInfo) { shown.add(userInfo); }
        @Override public void preInit(JSONObject params) { }
        @Override public void init() { }
    }

    @Test
    public void theSellerChainShowsTheForcedSignOutWhenASignedInCallFindsItsSessionExpired() {
        ForceOutRecorder ww = new ForceOutRecorder();
        // Registered under IWW so the seller filter chain finds this recorder when it shows a
        // forced sign-out.
        ApplicationBundleContext.getInstance().addService(IWW.class, ww);
        Mtop mtop = Mtop.instance("INNER", app);
        // Mtop.instance returns the process-wide INNER instance, so its filter manager is saved
        // and restored in finally.
        FilterManager before = mtop.getMtopConfig().filterManager;
        mtop.getMtopConfig().filterManager = new AlibabaSellerFilterManagerImpl();
        // Every call to this API is answered with FAIL_SYS_SESSION_EXPIRED under HTTP status 200.
        LocalMtopServer.register("mtop.test.seller.orders", context -> LocalMtopServer.error(context.mtopRequest,
                "FAIL_SYS_SESSION_EXPIRED", "session expired", 200));
        try {
            MtopRequest request = new MtopRequest();
            request.setApiName("mtop.test.seller.orders");
            request.setVersion("1.0");
            // needEcode marks the call as using the signed-in session; the seller chain then
            // reports the expiry with the call's userInfo "seller01".
            request.setNeedEcode(true);
            MtopBusiness.build(mtop, request).setUserInfo("seller01").syncRequest();
            assertEquals(Collections.singletonList("seller01"), ww.shown);

            // A call that carries no signed-in session shows nothing.
            request.setNeedEcode(false);
            MtopBusiness.build(mtop, request).setUserInfo("seller01").syncRequest();
            // The same error on a call without needEcode leaves the count at 1.
            assertEquals(1, ww.shown.size());
        } finally {
            mtop.getMtopConfig().filterManager = before;
            LocalMtopServer.unregister("mtop.test.seller.orders");
            ApplicationBundleContext.getInstance().removeService(IWW.class);
        }
    }
}
