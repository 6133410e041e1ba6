/*
 * Checks the mini search sheet in Robolectric against the stub gateway. A minisearch link is
 * routed and its activity is built, and the sheet's dialog view is then searched for texts.
 * Helpers read the shown offers through the ChildFragment's adapter, tap texts by climbing to a
 * clickable parent, and read the latest popup. Tests cover paging, price, sort and location
 * filters with reset, a price chosen while the next page loads, the no-match error view, and the
 * quantity filter reaching the search model. They also check the UT expose hits sent for shown
 * cards.
 */
package com.alibaba.lite.search;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.search.minisearch.MiniSearchSemiFloatActivity;
import com.alibaba.lite.search.result.view.error.SearchErrorView;
import com.alibaba.lite.search.result.view.filter.FilterModel;
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterBean;
import com.alibaba.lite.search.result.view.filter.filter.ImageFilterViewModel;
import com.alibaba.lite.search.result.view.fragment.ChildFragment;
import com.alibaba.wireless.cyber.v2.model.Component;
import com.alibaba.wireless.nav.Navn;
import com.taobao.uikit.feature.event.DragToRefreshFeatureEvent;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.alibaba.lite.Screens.find;
import static com.alibaba.lite.Screens.textView;
import static com.alibaba.lite.Screens.texts;
import static com.alibaba.lite.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Mini search: a link on the search host opens the half-screen sheet with the gateway's matches. */
@RunWith(RobolectricTestRunner.class)
public class MiniSearchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // getNextStartedActivity removes the intent it returns, so the empty loop drains every
        // intent the app start queued.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
    }

    private View open(String query) {
        // The sheet holds the caller's intent weakly: the caller keeps it until the sheet shows.
        Intent caller = new Intent();
        // The query is appended to the link as given, without encoding.
        Navn.from(app).to(Uri.parse("https://minisearch.lite.1688.com/?query=" + query), caller);
        // Runs the router's posted work so the sheet's intent has been started before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MiniSearchSemiFloatActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(MiniSearchSemiFloatActivity.class, intent).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Keeps the caller's intent reachable until the dialog has shown, so the sheet's weak
        // reference to it cannot be cleared earlier.
        Reference.reachabilityFence(caller);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static ChildFragment list(View sheet) {
        // The sheet argument is not used: the list is found from the latest dialog's owner
        // activity, under the fragment tagged "mini_fragment". The method returns null if no
        // ChildFragment is attached yet.
        MiniSearchSemiFloatActivity screen = (MiniSearchSemiFloatActivity) ShadowDialog.getLatestDialog().getOwnerActivity();
        Fragment page = screen.getSupportFragmentManager().findFragmentByTag("mini_fragment");
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof ChildFragment) {
                return (ChildFragment) f;
            }
        }
        return null;
    }

    private static List<String> offers(View sheet) {
        List<String> ids = new ArrayList<>();
        ChildFragment child = list(sheet);
        if (child != null) {
            // Every adapter item is cast to Component, and its offerId is collected in list order.
            for (Object item : child.getAdapter().getData()) {
                ids.add(((Component) item).getData().getString("offerId"));
            }
        }
        return ids;
    }

    /** Taps the text's nearest clickable holder, as a finger on it would. */
    private static void tap(View root, String text) {
        View view = textView(root, text);
        assertNotNull(text + " in " + texts(root), view);
        // Climbs parents until a view has a click listener, so a tap on a label reaches the row or
        // chip that handles it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the click's posted work, so a popup or request it starts has happened before the
        // next step.
        ShadowLooper.idleMainLooper();
    }

    private View popup() {
        PopupWindow window = shadowOf(app).getLatestPopupWindow();
        // Asserts the latest popup is still showing, so a helper never reads a popup that has
        // already closed.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    @Test
    public void aKeywordListsItsMatchesUnderTheFilterBarAndTheNextPageBringsTheRest() {
        View sheet = open("cup");
        // The first page brings 12345 and 12346.
        waitFor(() -> offers(sheet).equals(List.of("12345", "12346")));
        for (String title : new String[]{"Sort", "Price", "Location", "proofing"}) {
            assertNotNull(title, textView(sheet, title));
        }

        // LOAD_MORE is the drag-to-refresh event the list handles for the next page, which appends
        // 12347 and 12348.
        list(sheet).onEvent(new DragToRefreshFeatureEvent(DragToRefreshFeatureEvent.Action.LOAD_MORE));
        waitFor(() -> offers(sheet).equals(List.of("12345", "12346", "12347", "12348")));
    }

    @Test
    public void theFilterBarsNarrowAndSortTheList() {
        View sheet = open("cup");
        waitFor(() -> offers(sheet).size() == 2);

        tap(sheet, "Price");
        View prices = popup();
        ((EditText) prices.findViewById(R.id.popup_window_price_range_min_price)).setText("5");
        ((EditText) prices.findViewById(R.id.popup_window_price_range_max_price)).setText("10");
        prices.findViewById(R.id.pop_sn_filter_sure_tv).performClick();
        // A price range of 5 to 10 keeps 12346 and 12348.
        waitFor(() -> offers(sheet).equals(List.of("12346", "12348")));

        tap(sheet, "Sort");
        View sorts = popup();
        tap(sorts, "Price: high to low");
        sorts.findViewById(R.id.pop_sn_filter_sure_tv).performClick();
        // High-to-low sort reverses the filtered pair.
        waitFor(() -> offers(sheet).equals(List.of("12348", "12346")));

        tap(sheet, "Location");
        View places = popup();
        waitFor(() -> textView(places, "Guangdong") != null);
        tap(places, "Guangdong");
        tap(places, "Shenzhen");
        places.findViewById(R.id.pop_window_city_confirm).performClick();
        // Guangdong then Shenzhen, confirmed, leaves only 12346 of the price-filtered offers.
        waitFor(() -> offers(sheet).equals(List.of("12346")));

        // A title with a choice shows the choice.
        assertNotNull(textView(sheet, "Shenzh..."));
        // The price title shows the fullwidth currency sign followed by the range "5-10".
        assertNotNull(textView(sheet, "\uFFE55-10"));
    }

    @Test
    public void aPriceChosenWhileTheNextPageLoadsListsOnlyTheChosenPricesMatches() {
        View sheet = open("cup");
        waitFor(() -> offers(sheet).size() == 2);
        tap(sheet, "Price");
        View prices = popup();
        ((EditText) prices.findViewById(R.id.popup_window_price_range_min_price)).setText("5");
        ((EditText) prices.findViewById(R.id.popup_window_price_range_max_price)).setText("10");
        // Idling lets the typed prices settle before the next page is requested.
        ShadowLooper.idleMainLooper();

        list(sheet).onEvent(new DragToRefreshFeatureEvent(DragToRefreshFeatureEvent.Action.LOAD_MORE));
        // The next page's answer comes in, but the list has not taken it yet when the price is confirmed.
        shadowOf(Looper.getMainLooper()).runOneTask();
        prices.findViewById(R.id.pop_sn_filter_sure_tv).performClick();
        // Only the two price matches are shown, so the next page's late answer must not be
        // appended to the filtered list.
        waitFor(() -> offers(sheet).equals(List.of("12346", "12348")));
    }

    @Test
    public void aKeywordWithNoMatchShowsTheSearchErrorView() {
        View sheet = open("sofa");
        // "sofa" has no matches in the stub, so the sheet shows SearchErrorView and the adapter
        // stays empty.
        waitFor(() -> find(sheet, SearchErrorView.class, view -> true) != null);
        assertTrue(offers(sheet).isEmpty());
    }

    @Test
    public void resetUndoesAChoiceAndTheProofingChipKeepsTheOffersThatOfferProofing() {
        View sheet = open("cup");
        waitFor(() -> offers(sheet).size() == 2);

        tap(sheet, "Sort");
        tap(popup(), "Top sales");
        popup().findViewById(R.id.pop_sn_filter_sure_tv).performClick();
        // Top sales reorders all four offers: 12347, 12345, 12346, 12348.
        waitFor(() -> offers(sheet).equals(List.of("12347", "12345", "12346", "12348")));

        // The sort title now shows the chosen option cut to six characters plus "...".
        tap(sheet, "Top sa...");
        View sorts = popup();
        // A chosen option is drawn in #FF4C00. After reset it goes back to #222222, checked below.
        assertEquals(Color.parseColor("#FF4C00"), (textView(sorts, "Top sales")).getCurrentTextColor());
        sorts.findViewById(R.id.pop_sn_filter_reset_tv).performClick();
        // Reset restores the unsorted order of the four offers.
        waitFor(() -> offers(sheet).equals(List.of("12345", "12346", "12347", "12348")));
        tap(sheet, "Sort");
        assertEquals(Color.parseColor("#222222"), (textView(popup(), "Top sales")).getCurrentTextColor());
        // Tapping the popup's background closes it before the chip is tapped.
        popup().findViewById(R.id.pop_sn_filter_bg).performClick();

        tap(sheet, "proofing");
        // The proofing chip keeps only 12345.
        waitFor(() -> offers(sheet).equals(List.of("12345")));
    }

    @Test
    public void aChosenQuantityFilterReachesTheSearchModel() {
        FilterModel model = new FilterModel();
        ImageFilterViewModel filters = new ImageFilterViewModel(model);
        // One quantity-choice filter whose quantityBegin is "10".
        filters.initData(JSON.parseObject("{\"snFilters\":{\"filters\":[{\"name\":\"MOQ\",\"id\":\"moq\","
                + "\"type\":\"quantity-choice\",\"quantityBegin\":\"10\"}]}}"));
        // initData fills the filter list asynchronously, so the test waits for the LiveData value
        // before taking item 0.
        waitFor(() -> filters.getSnFilterList().getValue() != null);
        ImageFilterBean moq = filters.getSnFilterList().getValue().get(0);
        moq.setSelected(true);

        // Selecting the filter copies its quantityBegin into the FilterModel the view model was
        // built with.
        filters.snFilterSelectChange(moq, 0, false, false);
        assertEquals("10", model.quantityBegin);
    }

    /** The list places of the offer cards reported as seen (UT expose hits), in report order. */
    private static List<String> seenCards() {
        List<String> places = new ArrayList<>();
        for (Map<String, String> hit : UTAnalytics.getInstance().getHits()) {
            // Keeps only hits with event id 2201 whose arg1 starts with search_offer_card, and
            // collects their indexOfList in report order.
            if ("2201".equals(hit.get(UTHitBuilders.FIELD_EVENT_ID))
                    && hit.get(UTHitBuilders.FIELD_ARG1).startsWith("search_offer_card")) {
                places.add(hit.get("indexOfList"));
            }
        }
        return places;
    }

    @Test
    public void eachShownOfferIsReportedSeenWithItsPlaceInTheList() {
        // Clearing first means hits from earlier tests or the app start are not counted.
        UTAnalytics.getInstance().clearHits();
        View sheet = open("cup");
        // Waits for at least two hits, yet the assertion below needs exactly "1" and "2", so a
        // card reported twice would fail it.
        waitFor(() -> offers(sheet).size() == 2 && seenCards().size() >= 2);
        // Place 0 is the list's blank header.
        assertEquals(List.of("1", "2"), seenCards());
    }
}
