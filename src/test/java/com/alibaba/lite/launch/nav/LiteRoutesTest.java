/*
 * Opens links through Navn after a real app start and checks where each one lands: the started
 * intent's URL extra, action and flags, or the more-menu popup and what its items open. setUp
 * starts the app and empties the started-activity queue, so that started() sees only what a test
 * triggers.
 */
package com.alibaba.lite.launch.nav;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.activity.AINewInputActivity;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.wireless.nav.Navn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.started;

/** Links the lite interceptors take, opened through the router as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class LiteRoutesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    @Test
    public void anOfferLinkOpensTheDetailPageWithItsId() {
        // The id comes from the file name in the path: 12345 from offer/12345.html.
        Navn.from(app).to(Uri.parse("https://detail.1688.com/offer/12345.html?spm=a"));

        // The detail page is a web page, and its address travels in the URL extra.
        Uri page = Uri.parse(started().getStringExtra("URL"));
        assertEquals("12345", page.getQueryParameter("offerId"));
        assertTrue(page.getPath(), page.getPath().endsWith("/x-detail"));
    }

    @Test
    public void theCameraLinkOpensTheCameraPageWhenNoScreenSendsIt() {
        // Sent from the application rather than an activity, so the camera intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        Navn.from(app).to(Uri.parse("https://scan.lite.1688.com/"));

        Intent camera = started();
        assertEquals("android.alibaba.lite.campage", camera.getAction());
        assertTrue((camera.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theMoreMenuShowsItsItemsAndShareOpensTheShareLink() {
        // The share link is URI-encoded into the menu link's query.
        RecyclerView items = moreMenu("?shareLink=" + Uri.encode("https://page.1688.com/share/1"));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // home, search, feedback, share (no report link given)
        assertEquals(4, items.getAdapter().getItemCount());
        // Drained so that started() after the click returns the share's intent.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop
        }

        // Position 3 is share, after home, search and feedback.
        View share = items.findViewHolderForAdapterPosition(3).itemView;
        share.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://page.1688.com/share/1", started().getStringExtra("URL"));
        assertFalse("the menu closes after a click", menu.isShowing());
    }

    @Test
    public void theMoreMenusHomeAndSearchOpenTheAppsOwnPages() {
        // Each call opens a fresh menu over a new plain activity.
        moreMenu("").findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AINewMainActivity.class.getName(), screenOf(started()));

        moreMenu("").findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(AINewInputActivity.class.getName(), screenOf(started()));
    }

    /** Opens the more menu by its link over a screen and returns its laid-out item list. */
    private RecyclerView moreMenu(String query) {
        // The link is sent from an activity, not the application, and the menu opens over it.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        Navn.from(top).to(Uri.parse("https://moremenu.lite.1688.com/" + query));
        ShadowLooper.idleMainLooper();

        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertNotNull("the menu shows", menu);
        assertTrue(menu.isShowing());
        RecyclerView items = menu.getContentView().findViewById(com.alibaba.lite.R.id.pop_menu_content_list);
        // Measured and laid out by hand at 1080 wide so the RecyclerView binds its rows;
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 1920);
        return items;
    }
}
