/*
 * Drives the app's AI input screens under Robolectric by opening links through the app's router,
 * building the activity the router started, and then typing into and clicking its views. Each test
 * runs signed in against a cleared local gateway server and a reset deep-research handler, and
 * tearDown signs out and clears both again. Started screens are read from the application's shadow
 * queue, where nextStarted waits for one intent and removes it, so each call consumes exactly one
 * started screen. Tests that expect nothing to start check that this queue is empty, and gateway
 * traffic is checked through the requests the local server recorded.
 */
package com.alibaba.lite.next;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.activity.AINewInputActivity;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.fragment.AINewInputDeepResearchFragment;
import com.alibaba.lite.fragment.AINewInputFindFactoryFragment;
import com.alibaba.lite.fragment.AINewInputQuickSearchFragment;
import com.alibaba.lite.imagesearch.cam.MaAndImageActivity;
import com.alibaba.lite.next.view.activity.NextInputActivity;
import com.alibaba.lite.next.view.input.NextAICreateInputFragment;
import com.alibaba.lite.next.view.input.NextAIFindFactoryInputFragment;
import com.alibaba.lite.next.view.input.NextAIResearchInputFragment;
import com.alibaba.wireless.nav.Navn;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.server.DeepResearchHandler;
import mtopsdk.mtop.server.HomeComponentHandler;
import mtopsdk.mtop.server.LocalMtopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.waitFor;
import static com.alibaba.lite.Screens.toastText;
import static com.alibaba.lite.Screens.screenOf;
import static com.alibaba.lite.Screens.request;
import static com.alibaba.lite.Screens.textView;
import static com.alibaba.lite.Screens.texts;

/** The AI input pages the router opens (links of the home and web pages), and what a typed question does there. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class AIInputPagesTest {

    /**
     * The application under test, fetched again in each setUp and shared by the helpers that route
     * links and read started intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // getNextStartedActivity both reads and removes, so the empty loop drains every intent
        // queued while the app started, until it returns null. The first intent a test then reads
        // comes from its own actions.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start opened
        }
        // Recorded requests and handler state are cleared before each test, so lastRequest and
        // DeepResearchHandler.tasks see only this test's traffic.
        LocalMtopServer.clear();
        DeepResearchHandler.reset();
        // Clearing shown toasts means toastText reports only toasts raised by this test.
        ShadowToast.reset();
        Login.signIn("2200000101", "buyer-input", "sid-input", "token-input", null);
    }

    @After
    public void tearDown() {
        // Signing out and clearing the static server and handler again keeps this test's session
        // and requests out of any later test.
        Login.logout();
        LocalMtopServer.clear();
        DeepResearchHandler.reset();
    }

    /**
     * Returns the next started screen's intent and removes it from the queue.
     * peekNextStartedActivity inside the wait looks without consuming, and getNextStartedActivity
     * then takes that same intent.
     */
    private Intent nextStarted() {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        // Fails with a readable message if no screen was queued.
        assertNotNull("a screen was started", started);
        return started;
    }

    /** Opens the link through the app's router and builds the screen it starts. */
    private <A extends FragmentActivity> A open(String link, Class<A> screen) {
        // The router turns the link into a started intent on the application's queue, which
        // nextStarted then takes.
        Navn.from(app).to(Uri.parse(link));
        Intent started = nextStarted();
        // screenOf names the screen the intent targets, so the test fails here if the link routes
        // to a different screen.
        assertEquals(screen.getName(), screenOf(started));
        // Gives the router's intent an explicit component, so Robolectric builds exactly this
        // class while keeping the link's extras.
        started.setComponent(new ComponentName(app, screen));
        // setup() takes the activity through create, start and resume.
        A activity = Robolectric.buildActivity(screen, started).setup().get();
        // Runs work posted to the main thread, such as fragment transactions, before the caller
        // inspects the screen.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns the fragment currently in the given container, or null if there is none.
     */
    private static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Sets the shared search box directly, which both activity kinds look up by the same id. An
     * empty string clears a prefilled keyword.
     */
    private static void type(FragmentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_text_search)).setText(text);
    }

    /**
     * Scans every recorded request and keeps overwriting found with each one whose API name
     * matches, ignoring case. The result is the most recent such call, or null if none was made.
     */
    private MtopRequest lastRequest(String api) {
        MtopRequest found = null;
        for (MtopRequest r : LocalMtopServer.requests()) {
            if (api.equalsIgnoreCase(r.getApiName())) {
                found = r;
            }
        }
        return found;
    }

    @Test
    public void findFactoryLinkOpensTheFactoryInputAndAQuestionOpensTheFactorySearch() {
        NextInputActivity page = open("https://ai.factoryinput.lite.1688.com/?keyword=女装", NextInputActivity.class);
        assertTrue(shown(page, R.id.next_input_fg_container) instanceof NextAIFindFactoryInputFragment);
        EditText edit = page.findViewById(R.id.edit_text_search);
        // The keyword from the link becomes the hint with a leading space, not the box's text.
        assertEquals(" 女装", edit.getHint().toString());

        type(page, "运动鞋工厂");
        page.findViewById(R.id.bt_search).performClick();

        // The typed word appears raw, not URL-encoded, in the URL extra, next to the factory
        // scene.
        String url = nextStarted().getStringExtra("URL");
        assertNotNull(url);
        assertTrue(url, url.contains("x-search?keyword=运动鞋工厂&scene=factory_search"));
    }

    /**
     * An empty box falls back to the hint word taken from the link's keyword.
     */
    @Test
    public void findFactoryEmptyBoxSearchesItsHintWord() {
        NextInputActivity page = open("https://ai.factoryinput.lite.1688.com/?keyword=女装", NextInputActivity.class);
        page.findViewById(R.id.bt_search).performClick();

        String url = nextStarted().getStringExtra("URL");
        assertTrue(url, url.contains("x-search?keyword=女装&scene=factory_search"));
    }

    @Test
    public void aiCreateEmptyBoxSearchesTheDesignPhraseWithThePictureAndTheHintWordOnceItIsDeleted() {
        NextInputActivity page = open("https://ai.create.lite.1688.com/?picPath=/sdcard/DCIM/dress.jpg", NextInputActivity.class);
        EditText edit = page.findViewById(R.id.edit_text_search);
        // The hint arrives later than the screen's setup, so the test waits until it holds the
        // design phrase before clicking.
        waitFor(() -> edit.getHint() != null && edit.getHint().toString().contains("帮我设计一个新的款式"));
        page.findViewById(R.id.bt_search).performClick();
        String url = nextStarted().getStringExtra("URL");
        // With a picture path in the link, the design phrase is sent as the keyword along with
        // that picPath.
        assertTrue(url, url.contains("x-ai-maker?keyword=帮我设计一个新的款式&picPath=/sdcard/DCIM/dress.jpg&"));

        // Deleting the picture swaps the hint for a prefix plus a suggested word. The next line
        // strips the prefix to recover that word, which must then be sent with an empty picPath.
        page.findViewById(R.id.iv_input_img_delete).performClick();
        String word = edit.getHint().toString().replace("  输入想要的商品开始创作，如", "");
        page.findViewById(R.id.bt_search).performClick();
        url = nextStarted().getStringExtra("URL");
        assertTrue(url, url.contains("x-ai-maker?keyword=" + word + "&picPath=&"));
    }

    @Test
    public void aiCreateLinkPrefillsTheKeywordWhichOpensTheAiMaker() {
        // A keyword in this link fills the box's text itself rather than its hint.
        NextInputActivity page = open("https://ai.create.lite.1688.com/?keyword=新款卫衣", NextInputActivity.class);
        assertTrue(shown(page, R.id.next_input_fg_container) instanceof NextAICreateInputFragment);
        assertEquals("新款卫衣", ((EditText) page.findViewById(R.id.edit_text_search)).getText().toString());

        page.findViewById(R.id.bt_search).performClick();

        String url = nextStarted().getStringExtra("URL");
        assertTrue(url, url.contains("x-ai-maker?keyword=新款卫衣&picPath=&"));
    }

    @Test
    public void researchQuestionIsSubmittedToTheGatewayAndItsReportOpens() {
        NextInputActivity page = open("https://ai.research.lite.1688.com/", NextInputActivity.class);
        assertTrue(shown(page, R.id.next_input_fg_container) instanceof NextAIResearchInputFragment);

        type(page, "宠物用品趋势");
        page.findViewById(R.id.bt_search).performClick();
        // The question reaches the gateway asynchronously, so the test waits until the submit
        // request is recorded.
        waitFor(() -> lastRequest(DeepResearchHandler.SUBMIT) != null);

        MtopRequest submit = lastRequest(DeepResearchHandler.SUBMIT);
        assertNotNull("the question went to the gateway", submit);
        assertTrue(submit.getData(), submit.getData().contains("宠物用品趋势"));
        Intent report = nextStarted();
        // The report screen is started by action, and its reportId extra must equal the id the
        // handler gave the first submitted task.
        assertEquals("com.alibaba.lite.researchreport", report.getAction());
        assertEquals(DeepResearchHandler.tasks().get(0).getString("deepResearchId"), report.getStringExtra("reportId"));
    }

    @Test
    public void researchPageListsTheReportsAlreadyAskedForAndHidesTheBlockWithoutAny() {
        NextInputActivity first = open("https://ai.research.lite.1688.com/", NextInputActivity.class);
        // The first visit's list request finds no earlier reports, so after the reply is applied
        // the recommend block is hidden.
        waitFor(() -> lastRequest(DeepResearchHandler.LIST) != null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, first.findViewById(R.id.ll_input_recommend_block).getVisibility());
        type(first, "宠物用品趋势");
        first.findViewById(R.id.bt_search).performClick();
        // Consumes the report screen started by the submit, so the next open reads its own intent.
        nextStarted();

        // The reopened page lists exactly the one question asked on the first visit.
        NextInputActivity again = open("https://ai.research.lite.1688.com/", NextInputActivity.class);
        RecyclerView history = again.findViewById(R.id.recycle_history_list);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_input_recommend_block).getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) history.getAdapter();
        // Creates and binds a row straight from the adapter, so its title can be read whatever
        // rows the list has laid out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(history, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("宠物用品趋势", ((TextView) row.itemView.findViewById(R.id.title_tv)).getText().toString());
    }

    /** The title of the official report list's row at this position. */
    private static String officialReport(NextInputActivity page, int position) {
        // Binds a fresh holder for the given position and reads its title_tv, as history rows are
        // read above.
        RecyclerView list = page.findViewById(R.id.recycle_official_list);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        return ((TextView) row.itemView.findViewById(R.id.title_tv)).getText().toString();
    }

    @Test
    public void researchPageShowsOfficialReportsAndItsSwitchShowsTheNextOnes() {
        NextInputActivity page = open("https://ai.research.lite.1688.com/", NextInputActivity.class);
        RecyclerView official = page.findViewById(R.id.recycle_official_list);
        // The first batch of official reports holds three rows.
        waitFor(() -> official.getAdapter().getItemCount() == 3);
        assertEquals("Sourcing report: USB-C charging cable", officialReport(page, 0));
        assertEquals("Sourcing report: Stainless steel thermos cup", officialReport(page, 2));

        // The switch loads the next batch, whose first row is a different report.
        page.findViewById(R.id.tv_official_change).performClick();
        waitFor(() -> officialReport(page, 0).equals("Sourcing report: Bluetooth earphones with charging case"));
    }

    @Test
    public void researchQuestionLongerThanFourteenCharactersIsNotSent() {
        NextInputActivity page = open("https://ai.research.lite.1688.com/", NextInputActivity.class);
        // The question has 16 characters, two more than the limit of 14 named in the toast.
        type(page, "二零二五年秋冬季女装市场流行趋势");
        page.findViewById(R.id.bt_search).performClick();
        // Lets the posted toast show before it is read.
        ShadowLooper.idleMainLooper();

        assertEquals("输入内容不能超过14个字符", toastText());
        // Over the limit, nothing is submitted and no screen is started.
        assertNull(lastRequest(DeepResearchHandler.SUBMIT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uniSearchLinkOpensQuickSearchWhoseEmptyBoxSearchesThePlaceholder() throws Exception {
        // This link routes to the newer input activity, with the type parameter choosing its
        // quick-search fragment.
        AINewInputActivity page = open("https://ai.unisearch.lite.1688.com/?type=quickSearch&placeholder=夏季连衣裙",
                AINewInputActivity.class);
        assertTrue(shown(page, R.id.new_input_fg_container) instanceof AINewInputQuickSearchFragment);

        page.findViewById(R.id.iv_default_fragment_send).performClick();

        String url = nextStarted().getStringExtra("URL");
        // Here the keyword is URL-encoded as UTF-8, unlike the factory and create URLs. It is
        // matched between & separators so that it must be a whole parameter.
        assertTrue(url, url.contains("x-result?scene=main&")
                && url.contains("&keyword=" + URLEncoder.encode("夏季连衣裙", "UTF-8") + "&"));
    }

    @Test
    public void quickSearchWhosePrefilledKeywordIsClearedSearchesNothing() {
        // A keyword from the link prefills the box, and the next line clears it.
        AINewInputActivity page = open("https://ai.unisearch.lite.1688.com/?type=quickSearch&keyword=连衣裙",
                AINewInputActivity.class);
        type(page, "");

        page.findViewById(R.id.iv_default_fragment_send).performClick();
        ShadowLooper.idleMainLooper();

        // A cleared prefilled keyword is not used as a fallback: the page shows the empty-input
        // toast and starts nothing.
        assertEquals("输入不能为空", toastText());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepThinkDoesNotSearchAgainWhenItsScreenIsRecreated() {
        Navn.from(app).to(Uri.parse("https://ai.unisearch.lite.1688.com/?type=deepThink"));
        Intent started = nextStarted();
        started.setComponent(new ComponentName(app, AINewInputActivity.class));
        // Keeping the controller lets this same activity be recreated later.
        ActivityController<AINewInputActivity> controller = Robolectric.buildActivity(AINewInputActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        type(controller.get(), "儿童玩具选品");
        controller.get().findViewById(R.id.iv_deep_research_fragment_send).performClick();
        // Consumes the one screen started by the send.
        nextStarted();

        // recreate destroys the activity and builds it again from its saved state, and the test
        // expects that rebuild to start no search.
        controller.recreate();
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void searchInputLinkWithFindFactoryTypeOpensTheNewFactoryInput() {
        // This router link uses a keywords parameter, which fills the factory fragment's box as
        // text.
        AINewInputActivity page = open("https://input.lite.1688.com/?type=findFactory&keywords=毛绒玩具",
                AINewInputActivity.class);
        assertTrue(shown(page, R.id.new_input_fg_container) instanceof AINewInputFindFactoryFragment);
        assertEquals("毛绒玩具", ((EditText) page.findViewById(R.id.edit_text_search)).getText().toString());
    }

    @Test
    public void deepThinkSendsOnlyWhileTheDayQuotaLasts() {
        AINewInputActivity page = open("https://ai.unisearch.lite.1688.com/?type=deepThink", AINewInputActivity.class);
        assertTrue(shown(page, R.id.new_input_fg_container) instanceof AINewInputDeepResearchFragment);
        type(page, "儿童玩具选品");

        // Marks the whole daily limit of the deep-research scene as used, so the next quota check
        // reports none left.
        DeepResearchHandler.use(DeepResearchHandler.SCENE_DEEP_RESEARCH, DeepResearchHandler.DAILY_LIMIT);
        page.findViewById(R.id.iv_deep_research_fragment_send).performClick();
        // The quota check is a gateway call, so the test waits for both its request and the
        // resulting toast.
        waitFor(() -> lastRequest(DeepResearchHandler.QUOTA) != null && toastText() != null);
        assertEquals("今日次数已用完", toastText());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Resetting the handler restores the quota, so the same click now starts the deep-research
        // search.
        DeepResearchHandler.reset();
        page.findViewById(R.id.iv_deep_research_fragment_send).performClick();
        String url = nextStarted().getStringExtra("URL");
        assertTrue(url, url.contains("scene=deep_research") && url.contains("keyword="));
    }

    @Test
    public void theHomesSearchBoxAndTheCameraButtonsOpenTheAppsPages() {
        AINewMainActivity home = open("https://home.lite.1688.com", AINewMainActivity.class);
        // The home's camera button opens the image-search screen.
        home.findViewById(R.id.iv_img_search).performClick();
        assertEquals(MaAndImageActivity.class.getName(), screenOf(nextStarted()));
        home.findViewById(R.id.ll_editTextSearch).performClick();
        // The search box opens the input activity with its type extra set to quick search.
        Intent input = nextStarted();
        assertEquals("the search box opens the app's quick search input", AINewInputActivity.class.getName(), screenOf(input));
        assertEquals("quickSearch", input.getStringExtra("type"));

        AINewInputActivity page = open("https://ai.unisearch.lite.1688.com/?type=deepThink", AINewInputActivity.class);
        // The deep-think fragment's camera button also opens the image-search screen.
        page.findViewById(R.id.iv_deep_research_fragment_imgsearch).performClick();
        assertEquals(MaAndImageActivity.class.getName(), screenOf(nextStarted()));
    }

    @Test
    public void theHomeShowsTheGatewaysEntriesCarouselAndHintWordsAndFindSourceOpensTheFactoryInput() {
        AINewMainActivity home = open("https://home.lite.1688.com", AINewMainActivity.class);
        request(HomeComponentHandler.DATA);
        // The pager's first child is the RecyclerView that holds its pages, so its adapter count
        // is the carousel's size.
        RecyclerView carousel = (RecyclerView) ((ViewGroup) home.findViewById(R.id.new_home_header_view_pager2)).getChildAt(0);
        // The gateway data fills the carousel with three entries.
        waitFor(() -> carousel.getAdapter().getItemCount() == 3);
        View root = home.getWindow().getDecorView();
        // the best-selling offer leads both the carousel and the search box's hint words
        assertEquals(R.id.tv_home_search_header_item_title, textView(carousel, "USB-C charging cable 1m").getId());
        TextSwitcher hint = home.findViewById(R.id.tv_editTextSearch);
        // The hint switcher's visible view shows the same top offer's title as the carousel's
        // first entry.
        assertEquals("USB-C charging cable 1m", ((TextView) hint.getCurrentView()).getText().toString());

        ((View) textView(root, "找货源").getParent()).performClick();
        // The click goes to the entry's text parent and opens the input activity with type
        // findFactory.
        Intent input = nextStarted();
        assertEquals(AINewInputActivity.class.getName(), screenOf(input));
        assertEquals("findFactory", input.getStringExtra("type"));
    }

    @Test
    public void aResearchQuestionIsInTheDeepThinkHistoryAndItsOffersLeadTheSuggestions() {
        NextInputActivity research = open("https://ai.research.lite.1688.com/", NextInputActivity.class);
        type(research, "thermos");
        research.findViewById(R.id.bt_search).performClick();
        // Consumes the report screen, so the next open reads the deep-think page's intent.
        nextStarted();

        AINewInputActivity page = open("https://ai.unisearch.lite.1688.com/?type=deepThink", AINewInputActivity.class);
        RecyclerView history = page.findViewById(R.id.recycler_input_history);
        RecyclerView suggestions = page.findViewById(R.id.recycler_input_recommend);
        // Waits until the history shows the research question and the suggestions list holds four
        // rows.
        waitFor(() -> textView(history, "thermos") != null && suggestions.getAdapter().getItemCount() == 4);
        // The history's first row is the newest search.
        assertTrue("the newest search comes first", texts(history.getChildAt(0)).contains("thermos"));
        assertTrue("the offer matching the question comes first",
                texts(suggestions.getChildAt(0)).contains("Stainless steel thermos cup 400ml"));
    }
}
