package com.alibaba.lite.container;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.container.view.SmartDetailActivity;
import com.alibaba.wireless.nav.Navn;

import mtopsdk.mtop.server.OfferData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe detail screen, opened by its link with the offers the caller hands it. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetailTest {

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
    public void theScreenSwipesBetweenTheOffersItIsGivenAndTheStripFollows() {
        JSONArray offers = new JSONArray();
        for (String id : new String[]{"12345", "12346", "12347"}) {
            JSONObject offer = OfferData.byId(id);
            offers.add(new JSONObject().fluentPut("offerId", id).fluentPut("offerImg", offer.getString("image"))
                    .fluentPut("offerPrice", offer.getString("price")));
        }
        Navn.from(app).to(Uri.parse("https://smartdetail.lite.1688.com/"), new Intent()
                .putExtra("targetUrl", "https://page.1688.com/detail.html?offerId=12345&from=ai")
                .putExtra("targetOfferId", "12346")
                .putExtra("offerList", Uri.encode(offers.toJSONString())));
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the swipe detail screen is started", intent);

        SmartDetailActivity screen = Robolectric.buildActivity(SmartDetailActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.smart_detail_pager);
        RecyclerView strip = screen.findViewById(R.id.product_recycler_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("the given offer is shown first", 1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(3, strip.getAdapter().getItemCount());

        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        View selected = strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.product_selected_icon);
        assertEquals(View.VISIBLE, selected.getVisibility());

        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
    }
}
