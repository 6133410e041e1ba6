/*
 * Boots the app under Robolectric from an intent built out of system properties, then prints the
 * view tree of whatever screen ends up shown. servers() runs once before the test to start the
 * stub servers and seed remote config, so the app sees them from its first call. start() builds
 * and resolves the intent, launches it, and can accept the privacy dialog and route a link.
 * follow() chains settle() and launch() to walk each screen the app opens in turn. print() then
 * walks the final activity, and any dialog, popup or toast still showing, recursing into Compose
 * semantics nodes where a view is a Compose root.
 */
package com.alibaba.lite;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;

import com.alibaba.wireless.nav.Navn;
import com.taobao.orange.OrangeConfig;

import java.util.List;

import mtopsdk.mtop.server.ImageUploadServer;
import mtopsdk.mtop.server.ReportStore;

import org.junit.BeforeClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's runner (not a test of the app): starts the app under Robolectric as a phone would and
 * prints the shown screen's view tree. Run it with
 * {@code mvn test -Dtest=StartApp [-Daction=ACTION] [-Ddata=URL] [-Dlink=URL] [-Dorange.NAMESPACE=VALUE]}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Before the app starts: the stubs' servers come up, and remote config holds what a server set (-Dorange.NAMESPACE=VALUE). */
    @BeforeClass
    public static void servers() throws Exception {
        ImageUploadServer.start();
        ImageUploadServer.startPhotoUpload();
        ReportStore.start();
        // Each property with the prefix is passed on without it, e.g. -Dorange.foo=bar becomes
        // setCustomConfig("foo", "bar"); all other properties are ignored.
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("orange.")) {
                OrangeConfig.getInstance().setCustomConfig(name.substring("orange.".length()), System.getProperty(name));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With no -Daction the intent is ACTION_MAIN.
        Intent intent = new Intent(System.getProperty("action", Intent.ACTION_MAIN));
        String data = System.getProperty("data");
        // Data takes precedence, and the launcher category is added only when neither data nor an
        // explicit action was given, so -Daction alone yields an intent with neither.
        if (data != null && !data.isEmpty()) {
            intent.setData(Uri.parse(data));
        } else if (System.getProperty("action") == null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Limiting the intent to the app's own package keeps resolution from matching activities
        // of other packages.
        intent.setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // An intent nothing handles is reported and the run ends without failing.
        if (info == null) {
            System.out.println("No activity handles " + intent);
            return;
        }
        // launch() loads the activity class from the component name, so the resolved class must be
        // set explicitly.
        intent.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        Activity shown = follow(app, launch(intent));
        String link = System.getProperty("link");
        if (link != null && !link.isEmpty()) {
            // On a first start the user agrees to the privacy protocol first.
            Dialog privacy = ShadowDialog.getLatestDialog();
            // The agree view is looked up only while the latest dialog is still showing, using the
            // label text; with no such dialog or view, the acceptance step is skipped.
            View agree = privacy != null && privacy.isShowing() ? Screens.shown(privacy.getWindow().getDecorView(), "同意") : null;
            if (agree != null) {
                agree.performClick();
                // Accepting can start further screens, so they are followed before the link is
                // routed.
                shown = follow(app, shown);
            }
            // As a tap on a link in the shown screen opens it.
            Navn.from(shown).to(Uri.parse(link));
            shown = follow(app, shown);
        }
        // The suffix marks a screen that already forwarded elsewhere and is closing, such as a
        // splash that has handed off.
        System.out.println("Screen: " + shown.getClass().getName() + (shown.isFinishing() ? " (finishing)" : ""));
        print(shown.getWindow().getDecorView(), "  ");
        // Only the most recent dialog is considered, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // The shadow application keeps the most recent popup; like the dialog, it is printed only
        // while showing.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("PopupWindow: " + popup.getClass().getName());
            print(popup.getContentView(), "  ");
        }
        if (Screens.toastText() != null) {
            System.out.println("Toast: " + Screens.toastText());
        }
    }

    /** Follows the screens the app opens, as a phone shows the newest one, once the app's background work is done. */
    private static Activity follow(Application app, Activity shown) throws Exception {
        // At most ten screens are followed; the loop ends earlier once nothing new was started,
        // and the last one launched is returned.
        for (int i = 0; i < 10; i++) {
            // Settling first lets posted work that starts an activity run before the
            // started-activity queue is read.
            settle();
            // Reading the next started activity removes it from the queue, so each intent is
            // launched once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            // An implicit intent is resolved here and pinned to the app's package, because
            // launch() needs a class name.
            if (next.getComponent() == null) {
                ResolveInfo r = app.getPackageManager().resolveActivity(next, 0);
                // An intent nothing handles stops the walk and keeps the current screen.
                if (r == null) {
                    System.out.println("No activity handles " + next);
                    break;
                }
                next.setComponent(new ComponentName(app.getPackageName(), r.activityInfo.name));
            }
            shown = launch(next);
        }
        return shown;
    }

    /** Runs the main looper's posts until it has had none for a second (background threads post to it). */
    private static void settle() throws InterruptedException {
        // Each pass that finds pending work runs it and restarts the clock, so work found at 300
        // ms pushes the end to at least 1300 ms; the 20 ms sleeps give background threads time to
        // post.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 1000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                ShadowLooper.idleMainLooper();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /**
     * Requires the intent to carry a component; setup() takes the activity through create, start
     * and resume before it is returned.
     */
    private static Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    private static void print(View view, String indent) {
        // A view that is gone or invisible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Resource ids carry a nonzero top byte (0x7f0a0012 >>> 24 is 0x7f), while ids generated
        // in code have a zero top byte, so only the first kind gets a name lookup.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        // HTML loaded with a base URL takes precedence and is printed quoted; otherwise the last
        // loaded URL is printed, or nothing when neither exists.
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            line.append(data != null ? " \"" + data.data + '"' : url != null ? " " + url : "");
        }
        // This also covers TextView subclasses such as buttons and edit fields; empty text is left
        // off.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                line.append(" \"").append(text).append('"');
            }
        }
        System.out.println(line);
        if (view instanceof ViewRootForTest) {
            // A Compose screen: its texts and labels, as its semantics tree holds them.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                // getOrElseNullable gives null for a node without the property, so a node with
                // neither texts nor labels prints nothing.
                List<?> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
                List<?> labels = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
                if (texts != null || labels != null) {
                    // Nodes print one level below the root view's line as the list of texts
                    // followed by the list of labels, e.g. "[Sign in] [Close]".
                    System.out.println(indent + "  " + (texts != null ? texts : "") + (labels != null ? " " + labels : ""));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children print two spaces deeper than their parent, in child order.
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
