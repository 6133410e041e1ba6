/*
 * Robolectric tests for the swipe detail screen and the price view its strip rows use. Each screen
 * test calls open, which builds an offer list from the local offer data, routes the screen's link
 * through the navigator, and builds the activity from the intent that routing started. The price
 * tests lay views out by hand and capture drawn text through a recording Canvas, comparing the
 * texts and the x positions they are drawn at. setUp must run first, because starting the app can
 * start activities, and those are drained so that open reads the intent its own link produced.
 */
package com.alibaba.lite.container;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.container.view.PriceTextView;
import com.alibaba.lite.container.view.SmartDetailActivity;
import com.alibaba.wireless.nav.Navn;

import mtopsdk.mtop.server.OfferData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe detail screen, opened by its link with the offers the caller hands it. */
@RunWith(RobolectricTestRunner.class)
public class SmartDetailTest {

    /**
     * Application of the current Robolectric environment, set in setUp before each test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Each call pops one queued started intent, so the loop ends only when the queue is empty.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    /**
     * Needs at least two ids, because ids[0] goes into the target url and ids[1] becomes the
     * target offer; fewer throws ArrayIndexOutOfBoundsException. For example, open("12345",
     * "12346", "12347") lists three offers and targets 12346, which is why the tests expect pager
     * item 1.
     */
    private SmartDetailActivity open(String... ids) {
        JSONArray offers = new JSONArray();
        for (String id : ids) {
            // Image and price for each list entry are copied from the local offer record for that
            // id.
            JSONObject offer = OfferData.byId(id);
            offers.add(new JSONObject().fluentPut("offerId", id).fluentPut("offerImg", offer.getString("image"))
                    .fluentPut("offerPrice", offer.getString("price")));
        }
        // The offer list's JSON is Uri-encoded before it is put into the extra.
        Navn.from(app).to(Uri.parse("https://smartdetail.lite.1688.com/"), new Intent()
                .putExtra("targetUrl", "https://page.1688.com/detail.html?offerId=" + ids[0] + "&from=ai")
                .putExtra("targetOfferId", ids[1])
                .putExtra("offerList", Uri.encode(offers.toJSONString())));
        // Runs queued main-thread work so a start that the navigation posts has happened before
        // the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the swipe detail screen is started", intent);
        return Robolectric.buildActivity(SmartDetailActivity.class, intent).setup().get();
    }

    /**
     * EXACTLY specs force the view to exactly width by height. Without a layout, a RecyclerView
     * binds no rows and findViewHolderForAdapterPosition returns null.
     */
    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The texts the view draws, each with the x it is drawn at. */
    private static Map<String, Float> drawnTexts(View view) {
        // LinkedHashMap keeps first-draw order; a text drawn twice keeps its place and its last x.
        Map<String, Float> drawn = new LinkedHashMap<>();
        // Math.max(1, ...) keeps the bitmap at least 1 by 1, since createBitmap rejects a zero
        // size that an unlaid view would give. Only the drawText(String, float, float, Paint)
        // overload is recorded.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.put(text, x);
            }
        });
        return drawn;
    }

    @Test
    public void theScreenSwipesBetweenTheOffersItIsGivenAndTheStripFollows() {
        SmartDetailActivity screen = open("12345", "12346", "12347");
        ViewPager pager = screen.findViewById(R.id.smart_detail_pager);
        RecyclerView strip = screen.findViewById(R.id.product_recycler_view);
        // One page for each offer handed in.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("the given offer is shown first", 1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(3, strip.getAdapter().getItemCount());

        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        // Tapping the third strip row moves the pager to page 2 and marks that row as selected.
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        View selected = strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.product_selected_icon);
        assertEquals(View.VISIBLE, selected.getVisibility());

        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aStripRowBoundToANewPriceDrawsItWhereAFreshRowDoes() {
        SmartDetailActivity screen = open("12345", "12346", "12347");
        RecyclerView strip = screen.findViewById(R.id.product_recycler_view);
        layOut(strip, 1080, 300);
        View row = strip.findViewHolderForAdapterPosition(0).itemView;
        PriceTextView price = row.findViewById(R.id.product_price);
        // The row showed 4.80; a recycled row is bound to a dearer offer, then the strip lays out again.
        price.setPrice("45.00");
        layOut(strip, 1080, 300);

        // Inflating with the strip as parent but attachToRoot false gives the fresh row the
        // strip's layout params without adding it.
        View fresh = LayoutInflater.from(screen).inflate(R.layout.item_product, strip, false);
        PriceTextView freshPrice = fresh.findViewById(R.id.product_price);
        freshPrice.setPrice("45.00");
        // Laid out at the recycled row's exact size, so equal maps mean the same texts are drawn
        // at the same x positions.
        layOut(fresh, row.getWidth(), row.getHeight());
        assertEquals(drawnTexts(freshPrice), drawnTexts(price));
    }

    @Test
    public void aSingleLinePriceNarrowerThanItsSignAndEllipsisDrawsThem() {
        PriceTextView price = new PriceTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.singleLine, "true").build());
        price.setPrice("12345");
        // Two pixels is far narrower than the text, so the view must fall back to drawing an
        // ellipsis.
        layOut(price, 2, 20);
        assertTrue(drawnTexts(price).containsKey("..."));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStruckPriceInATallViewHasItsLineThroughTheDigits() {
        PriceTextView price = new PriceTextView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.needDeleteLine, "true").build());
        price.setPrice("45.00");
        layOut(price, 200, 80);
        // digits holds the top of the "45" glyphs (the baseline plus a negative ascent) and their
        // baseline; line holds the start y of the last line drawn.
        float[] digits = new float[2];
        float[] line = new float[1];
        price.draw(new Canvas(Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if ("45".equals(text)) {
                    digits[0] = y + paint.ascent();
                    digits[1] = y;
                }
            }

            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                line[0] = startY;
            }
        });
        // Strict bounds: with a baseline of 60 and an ascent of -28, the strike line's y must lie
        // in the open range 32 to 60.
        assertTrue(line[0] + " not within " + digits[0] + ".." + digits[1], line[0] > digits[0] && line[0] < digits[1]);
    }
}
