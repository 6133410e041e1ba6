/*
 * Hosts three older home fragments, each in a bare FragmentActivity, and checks their hint and
 * recommended words against the offer data the local gateway serves. The expected words are the
 * titles of the five top-selling offers, computed from OfferData independently of the pages. Rows
 * are read by binding adapter holders directly, and the local server is cleared before and after
 * each test.
 */
package com.alibaba.lite.next.view;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import mtopsdk.mtop.server.LocalMtopServer;
import mtopsdk.mtop.server.OfferData;

import static org.junit.Assert.assertEquals;

/**
 * The older home's pages (no screen of the app opens them; each is hosted here in a plain activity as
 * the program would): their words come from the gateway replacement's word service over the offer data.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class OlderHomePagesTest {

    /**
     * The application under test, fetched in each setUp and used to start the app.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // Clears requests left by other tests, so each page loads its words afresh.
        LocalMtopServer.clear();
    }

    @After
    public void tearDown() {
        LocalMtopServer.clear();
    }

    /** The titles of the five best-selling offers, best first: the words the service gives. */
    private static List<String> bestSellers() {
        // Sorts all offers by their sales count, highest first, through the reversed comparator,
        // keeps five and collects their titles in that order. For example, offers selling 90, 70
        // and 50 give their titles in that order.
        List<String> titles = new ArrayList<>();
        OfferData.all().stream().sorted(Comparator.comparingInt((JSONObject o) -> o.getIntValue("sales")).reversed())
                .limit(5).forEach(o -> titles.add(o.getString("title")));
        return titles;
    }

    private static FragmentActivity host(Fragment page, Intent intent) {
        // Building the activity with the intent lets the hosted fragment read its extras through
        // that activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found as soon as host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    /** The texts of the list's rows (text views by id), bound as the list binds them. */
    private static List<String> rows(RecyclerView list, int textId) {
        // Creates and binds one holder per adapter position, reading the given text view's text.
        // The result therefore follows adapter order, not on-screen layout.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts.add(((TextView) row.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void homeShowsTheBestSellerAsItsHintBesideItsMenu() {
        FragmentActivity activity = host(new NextHomeFragment(), new Intent());
        TextView box = activity.findViewById(R.id.tv_editTextSearch);
        Screens.waitFor(() -> box.getHint() != null);

        // The home's hint is the top-selling title, and its menu lists exactly these three labels
        // in order.
        assertEquals(bestSellers().get(0), box.getHint().toString());
        assertEquals(List.of("AI图搜", "AI创款", "收藏夹"), rows(activity.findViewById(R.id.rl_home_button), R.id.next_home_image_text_view));
    }

    @Test
    public void inputPageRecommendsTheWordsOtherThanItsHint() {
        List<String> words = bestSellers();
        // The second best seller is passed as the page's keywords extra.
        FragmentActivity activity = host(new NextInputFragment(), new Intent().putExtra("keywords", words.get(1)));
        RecyclerView list = activity.findViewById(R.id.recycle_history_list);
        Screens.waitFor(() -> rows(list, R.id.next_input_rec_text_view).contains(words.get(0)));

        // The recommendations are the other four words in sales order, skipping only index 1.
        assertEquals(List.of(words.get(0), words.get(2), words.get(3), words.get(4)), rows(list, R.id.next_input_rec_text_view));
    }

    @Test
    public void aiCreatePageHintsTheFirstCreationWordAndRecommendsTheRest() {
        List<String> words = bestSellers();
        FragmentActivity activity = host(new NextAiCreateFragment(), new Intent());
        TextView box = activity.findViewById(R.id.edit_text_search);
        // Waits for a non-empty hint, since an empty hint is not enough to show the words have
        // arrived.
        Screens.waitFor(() -> box.getHint() != null && box.getHint().length() > 0);

        assertEquals(words.get(0), box.getHint().toString());
        // subList(1, 5) takes indices 1 to 4, so the four words after the hint are recommended in
        // sales order.
        assertEquals(words.subList(1, 5), rows(activity.findViewById(R.id.recycle_history_list), R.id.next_input_rec_text_view));
    }
}
