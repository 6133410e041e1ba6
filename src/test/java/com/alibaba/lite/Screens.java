package com.alibaba.lite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.LocalMtopServer;

/** Test helper: the screen the app started, the activity an intent resolves to, views looked up in a screen and the gateway requests a screen sent. */
public final class Screens {

    private Screens() {
    }

    /** Runs the main looper's posts until done holds (background threads post to it), for up to 15 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.yield();
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, done.getAsBoolean());
    }

    public static void waitFor(BooleanSupplier done) {
        waitFor("in time", done);
    }

    /** The next screen the app started, once the main looper's posts ran. */
    public static Intent started() {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        return next;
    }

    /** The class of the activity the manifest gives the intent to. */
    public static String screenOf(Intent intent) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("an activity takes " + intent, info);
        return info.activityInfo.name;
    }

    /** The first view of the type under root, depth first, that passes the test; null if none. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view under root with this text or description, else null. */
    public static View shown(View root, String label) {
        return find(root, View.class, view -> view.isShown()
                && (label.contentEquals(view.getContentDescription() == null ? "" : view.getContentDescription())
                || view instanceof TextView && label.contentEquals(((TextView) view).getText())));
    }

    /** The first text view under root that shows the text. */
    public static TextView textView(View root, String text) {
        return find(root, TextView.class, view -> text.contentEquals(view.getText()));
    }

    /** The texts of the text views under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        find(root, TextView.class, view -> !out.add(view.getText().toString()));
        return out;
    }

    /** The text of the latest toast (the app's toasts carry it in their own view), or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        String text = toast == null || toast.getView() == null ? "" : String.join("", texts(toast.getView()));
        return text.isEmpty() ? null : text;
    }

    /** The latest request the gateway got for the API, waiting for one (other requests, such as the start's own, may come first). */
    public static MtopRequest request(String api) {
        MtopRequest[] found = new MtopRequest[1];
        waitFor(api + " is asked", () -> {
            for (MtopRequest sent : LocalMtopServer.requests()) {
                if (api.equalsIgnoreCase(sent.getApiName())) {
                    found[0] = sent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
