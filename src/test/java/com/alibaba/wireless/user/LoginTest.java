/*
 * Covers login after the app start. A LoginListener records callback names and an EventBus
 * subscriber records LoginEvents, while the tests drive login through the screens, Login.signIn
 * and logout and then check both records and AliMemberService. Cookie reads go through
 * awaitCookieWrites, which posts a marker to the background thread behind the pending login events
 * and waits for it. Setup and every cookie check call it before touching the store. The listener
 * and the subscriber are removed in tearDown, so later tests never collect this test's calls.
 */
package com.alibaba.wireless.user;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.CookieManager;

import com.alibaba.lite.R;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.Screens;
import com.alibaba.wireless.CustomHalfUserLoginActivity;
import com.alibaba.wireless.UnifyLoginActivity;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BLoginV2Fragment;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login after the launch tasks ran: the login screens, the sign-in broadcasts the B2B receiver
 * turns into listener calls and LoginEvents, and the state AliMemberHelper reports.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;
    /**
     * One name per listener callback, in call order; tests read its size or its last entry.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * LoginEvents in posting order; the last one reflects the latest sign-in or logout.
     */
    private final List<LoginEvent> events = new ArrayList<>();

    private final LoginListener listener = new LoginListener() {
        @Override public void success() { calls.add("success"); }
        @Override public void failured() { calls.add("failured"); }
        @Override public void cancel() { calls.add("cancel"); }
        @Override public void weedout() { calls.add("weedout"); }
        @Override public boolean isOnlyCallback() { return false; }
    };

    /** EventBus subscriber for the LoginEvents B2BCallback posts. */
    public class EventRecorder {
        @Subscribe
        public void onEvent(LoginEvent event) {
            events.add(event);
        }
    }

    private final EventRecorder recorder = new EventRecorder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Waiting before draining keeps the start's own cookie writes from racing the test's later
        // reads of the store.
        awaitCookieWrites();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop screens the start opened
        }
        AliMemberHelper.getService().addLoginListener(listener);
        EventBus.getDefault().register(recorder);
    }

    /**
     * InitAliMemberTask writes (or expires) the session cookie on EventBus's one background thread, once
     * for each LoginEvent and each task an app start registered (every earlier start's task too).
     * Robolectric's cookie store is not thread-safe, so the test, and the app's own cookie checks on
     * the main thread, read it only once a marker posted behind those events has come through.
     */
    private static void awaitCookieWrites() {
        // The marker is both the subscriber and the event, so posting it delivers it to its own
        // onEvent on the background thread.
        BackgroundMarker marker = new BackgroundMarker();
        EventBus.getDefault().register(marker);
        EventBus.getDefault().post(marker);
        // reached turns true only once the background thread gets to the marker, which was queued
        // after the events already posted.
        Screens.waitFor("the background thread is through the login events", () -> marker.reached);
        EventBus.getDefault().unregister(marker);
    }

    public static class BackgroundMarker {
        /**
         * volatile so the main thread polling in Screens.waitFor sees the write made on the
         * background thread.
         */
        volatile boolean reached;

        @Subscribe(threadMode = ThreadMode.BackgroundThread)
        public void onEvent(BackgroundMarker self) {
            reached = true;
        }
    }

    private static void awaitSessionCookie(String sid, boolean present) {
        awaitCookieWrites();
        String cookies = CookieManager.getInstance().getCookie("https://m.1688.com");
        // The session id must appear as cookie2=sid when present is true and be gone when it is
        // false; a null cookie string counts as gone.
        assertEquals(present, cookies != null && cookies.contains("cookie2=" + sid));
    }

    @After
    public void tearDown() {
        AliMemberHelper.getService().removeLoginListener(listener);
        EventBus.getDefault().unregister(recorder);
    }

    @Test
    public void askingToLogInOpensTheUnifyLoginScreenWhosePasswordLoginOpensTheHalfScreenAfterTheAgreement() {
        AliMemberService service = AliMemberHelper.getService();
        assertFalse(service.isLogin());
        // A fresh start has no signed-in user, so there is no user id.
        assertNull(service.getUserId());

        service.login(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("a login screen starts", next);
        // Asking to log in while signed out starts the unify screen first, not the half screen.
        assertEquals(UnifyLoginActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<UnifyLoginActivity> controller =
                Robolectric.buildActivity(UnifyLoginActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        UnifyLoginActivity unify = controller.get();
        // Without a Taobao or Alipay app the account/password button is the main one.
        assertTrue(unify.findViewById(R.id.unify_login_normal_tv).isShown());

        unify.findViewById(R.id.unify_login_normal_tv).performClick();
        ShadowLooper.idleMainLooper();
        // The agreement is not ticked yet: the privacy dialog asks first, nothing opens.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull(agreement);
        assertTrue(agreement.isShowing());
        // No screen opens until the agreement in the dialog is accepted.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Accepting the dialog goes on with the password login it interrupted.
        agreement.findViewById(R.id.wave_resend_sure).performClick();
        ShadowLooper.idleMainLooper();
        Intent half = shadowOf(app).getNextStartedActivity();
        assertNotNull(half);
        assertEquals(CustomHalfUserLoginActivity.class.getName(), half.getComponent().getClassName());
        // The pageLoginType extra "pagePwdLogin" is also the fragment tag looked up on the half
        // screen.
        assertEquals("pagePwdLogin", half.getStringExtra("pageLoginType"));
        // The half screen shows the B2B password page UserIniter installed.
        CustomHalfUserLoginActivity halfScreen =
                Robolectric.buildActivity(CustomHalfUserLoginActivity.class, half).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(halfScreen.getSupportFragmentManager().findFragmentByTag("pagePwdLogin")
                instanceof B2BLoginV2Fragment);

        // Signing in closes both login screens.
        Login.signIn("2200000001", "buyer01", "sid-1", "token-1", null);
        ShadowLooper.idleMainLooper();
        // One sign-in finishes both the unify screen and the half screen above it.
        assertTrue(unify.isFinishing());
        assertTrue(halfScreen.isFinishing());
    }

    @Test
    public void signingInMakesTheHelperReportTheUserAndTellsListenersThenLogoutClearsIt() {
        Login.signIn("2200000002", "buyer02", "sid-2", "token-2", null);
        ShadowLooper.idleMainLooper();
        awaitSessionCookie("sid-2", true);

        AliMemberService service = AliMemberHelper.getService();
        assertTrue(service.isLogin());
        assertEquals("2200000002", service.getUserId());
        assertEquals("sid-2", service.getSid());
        // The listener was told exactly once, with success.
        assertEquals(1, calls.size());
        assertEquals("success", calls.get(0));
        assertEquals(LoginStatus.SUCCESS, events.get(events.size() - 1).getLoginStatus());

        // Logged in, asking to log in again opens no screen.
        service.login(true);
        // While signed in, login(true) starts no screen at all.
        assertNull(shadowOf(app).getNextStartedActivity());

        service.logout();
        ShadowLooper.idleMainLooper();
        awaitSessionCookie("sid-2", false);
        assertFalse(service.isLogin());
        assertNull(service.getUserId());
        // Logout reaches listeners as weedout, not as cancel.
        assertEquals("weedout", calls.get(calls.size() - 1));
        LoginEvent last = events.get(events.size() - 1);
        assertEquals(LoginStatus.WEEDOUT, last.getLoginStatus());
        // The weedout event carries a logout type.
        assertNotNull(last.getLogoutType());
    }

    @Test
    public void backingOutOfTheLoginIsReportedAsCancel() {
        AliMemberHelper.getService().login(true);
        Intent next = shadowOf(app).getNextStartedActivity();
        UnifyLoginActivity unify = Robolectric.buildActivity(UnifyLoginActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();

        // Both the key-down and the key-up are sent, as a real back press delivers them.
        unify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        unify.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();

        assertTrue(unify.isFinishing());
        // Backing out is reported as cancel, and the user stays signed out.
        assertEquals("cancel", calls.get(calls.size() - 1));
        assertFalse(AliMemberHelper.getService().isLogin());
    }
}
