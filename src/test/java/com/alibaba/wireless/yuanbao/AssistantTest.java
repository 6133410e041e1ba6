/*
 * Opens the assistant chat from the floating entry icon or through the router and drives it by
 * sending questions, then reads the chat's cards from its RecyclerView adapter by component type.
 * setUp resets two pieces of shared state: the entry's static last-tap timestamp and the
 * singleton's bot info map. cards, card and answerText form the read path: they collect the
 * DXChatData items, pick the last one of a given type and dig into its JSON. The tests check
 * answers, offer order, the debug screen, an input ability and the entry's timed hint.
 */
package com.alibaba.wireless.yuanbao;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.wireless.yuanbao.adapter.ChatListAdapter;
import com.alibaba.wireless.yuanbao.data.ChatData;
import com.alibaba.wireless.yuanbao.data.DXChatData;
import com.alibaba.wireless.yuanbao.entry.EntryFloatView;
import com.alibaba.wireless.yuanbao.entry.GlobalAIManager;
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity;
import com.alibaba.wireless.yuanbao.manager.DXEngineManager;
import com.alibaba.wireless.yuanbao.util.AIBussiness;
import com.alibaba.wireless.nav.Navn;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.alibaba.lite.Screens.find;
import static com.alibaba.lite.Screens.waitFor;

/** The AI assistant: its entry icon opens the chat, whose answers stream in from the gateway. */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
        // The entry ignores a tap within half a second of the last one, of any page; a new process
        // has had none.
        java.lang.reflect.Field last = EntryFloatView.class.getDeclaredField("lastTimeStamp");
        last.setAccessible(true);
        // lastTimeStamp is static, hence the null receiver; with 0 stored, the first tap of each
        // test is past the half-second window.
        last.setLong(null, 0L);
        // Nor has it kept a chat title's header.
        AIBussiness.INSTANCE.getBotInfoMap().clear();
    }

    /**
     * Returns the chat's DXChatData items in adapter order, skipping other ChatData kinds, or an
     * empty list while no RecyclerView with a ChatListAdapter is in the window.
     */
    private static List<DXChatData> cards(AIYuanBaoActivity chat) {
        List<DXChatData> cards = new ArrayList<>();
        RecyclerView list = find(chat.getWindow().getDecorView(), RecyclerView.class, found -> found.getAdapter() instanceof ChatListAdapter);
        // This is the case before the chat list exists, so a wait that polls cards sees an empty
        // list rather than failing.
        if (list == null) {
            return cards;
        }
        ChatListAdapter adapter = (ChatListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ChatData item = adapter.getDataAtIndex(i);
            if (item instanceof DXChatData) {
                cards.add((DXChatData) item);
            }
        }
        return cards;
    }

    private static String answerText(AIYuanBaoActivity chat) {
        // Throws NullPointerException when there is no answer card, so callers first wait for the
        // feedback card.
        return card(cards(chat), "answerCard").getData().getJSONObject("content").getString("text");
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly and that isShown, which
     * also requires every ancestor to be visible.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each match overwrites found, so with several cards of one type the last one in the list
     * wins; the result is null when none matches or when a card has no template.
     */
    private static DXChatData card(List<DXChatData> cards, String componentType) {
        DXChatData found = null;
        for (DXChatData card : cards) {
            if (card.template != null && componentType.equals(card.template.getComponentType())) {
                found = card;
            }
        }
        return found;
    }

    /** The assistant as the entry icon of an offer's page opens it. */
    private AIYuanBaoActivity openFromEntry(String offerId) {
        Activity page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        FrameLayout root = page.findViewById(android.R.id.content);
        GlobalAIManager.INSTANCE.requestMtop(root, "od");
        // The entry view is added to the content root after the request, and waiting for its id
        // confirms that it appeared.
        waitFor(() -> root.findViewById(R.id.yuanbao_entry_float_view_id) != null);
        EntryFloatView entry = root.findViewById(R.id.yuanbao_entry_float_view_id);
        entry.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the entry opened a screen", opened);
        // The started intent is resolved through the package manager, so the check is that the
        // app's declared screens map it to AIYuanBaoActivity.
        ResolveInfo screen = app.getPackageManager().resolveActivity(opened, 0);
        assertNotNull("a screen of the app takes the assistant's link", screen);
        assertEquals(AIYuanBaoActivity.class.getName(), screen.activityInfo.name);
        // The chat is built from the exact intent the entry produced, so it receives that intent's
        // data and extras.
        return Robolectric.buildActivity(AIYuanBaoActivity.class, opened).setup().get();
    }

    @Test
    public void theEntryOpensTheChatAndAQuestionsAnswerStreamsInFromTheGateway() {
        AIYuanBaoActivity chat = openFromEntry(null);
        waitFor(() -> card(cards(chat), "welcomeCard") != null);

        EditText input = chat.findViewById(R.id.edit_input_focus);
        input.setText("thermos cup");
        chat.findViewById(R.id.image_send_icon).performClick();

        // The feedback card is the point the test waits for before reading the streamed answer and
        // checking that the loading card is gone.
        waitFor(() -> card(cards(chat), "feedbackCard") != null);
        List<DXChatData> cards = cards(chat);
        assertEquals("thermos cup", card(cards, "inputCard").getData().getString("text"));
        JSONObject answer = card(cards, "answerCard").getData().getJSONObject("content");
        assertEquals("Found 3 offers for \u201cthermos cup\u201d. Stainless steel thermos cup 400ml sells at"
                + " \u00a512.00 per piece, minimum order 5, 15400 sold.", answer.getString("text"));
        JSONArray offers = card(cards, "offerListCard").getData().getJSONArray("contents");
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < offers.size(); i++) {
            ids.add(offers.getJSONObject(i).getString("offerId"));
        }
        // The ids are read from the single offerListCard's contents in list order, with 12347
        // expected ahead of 12345 and 12346.
        assertEquals("the offer parts merged into one card, best match first",
                java.util.Arrays.asList("12347", "12345", "12346"), ids);
        assertEquals("the loading card is gone", null, card(cards, "inputLoadingCard"));

        // With the developer's dinamic tool on, a card's debug button opens the debug screen on it.
        com.alibaba.wireless.roc.debug.DinamicSettings.isDinamicToolOpen = true;
        // The finally block resets the static flag, so the debug button is not left enabled for
        // later code.
        try {
            com.alibaba.wireless.yuanbao.view.DXContainer shown = new com.alibaba.wireless.yuanbao.view.DXContainer(
                    chat, new com.taobao.android.dinamicx.DXRootView(chat));
            shown.setData(card(cards, "answerCard"));
            // Child 1 of the container is the clicked view that starts the debug screen.
            shown.getChildAt(1).performClick();
        } finally {
            com.alibaba.wireless.roc.debug.DinamicSettings.isDinamicToolOpen = false;
        }
        Intent debug = shadowOf(app).getNextStartedActivity();
        assertEquals(com.alibaba.wireless.yuanbao.home.YuanbaoDebugActivity.class.getName(),
                app.getPackageManager().resolveActivity(debug, 0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(com.alibaba.wireless.yuanbao.home.YuanbaoDebugActivity.class, debug)
                .setup().get();
        // The debug screen shows the card's component type in template_id.
        assertEquals("answerCard", ((TextView) screen.findViewById(R.id.template_id)).getText().toString());
    }

    @Test
    public void aCardsInputAbilityAsksTheQuestionItCarries() {
        AIYuanBaoActivity chat = openFromEntry(null);
        waitFor(() -> card(cards(chat), "welcomeCard") != null);
        // The ability registered under the input key, run as a tap on a card of the chat runs it.
        AKBaseAbility ability = (AKBaseAbility) DXEngineManager.INSTANCE.getDXEngine()
                .getAtomicEvent(4655374712132156001L).build(null);
        // The runtime's root view is a DXRootView made on the chat activity, and the ability is
        // run against it.
        DXRuntimeContext runtime = new DXRuntimeContext();
        runtime.setRootView(new com.taobao.android.dinamicx.DXRootView(chat));
        JSONObject data = new JSONObject();
        data.put("cardType", "suggestion");
        data.put("content", "usb cable");
        data.put("inputType", "text");
        // The data carries the question in content with inputType text; null is passed as the
        // third argument.
        ability.execute(new AKBaseAbilityData(data), new DXUIAbilityRuntimeContext(runtime), null);

        waitFor(() -> card(cards(chat), "feedbackCard") != null);
        assertEquals("usb cable", card(cards(chat), "inputCard").getData().getString("text"));
        // answerText is also the failure message, so a failed startsWith shows the actual answer.
        assertTrue(answerText(chat), answerText(chat).startsWith("Found 1 offer for \u201cusb cable\u201d. USB-C charging cable 1m"));
    }

    @Test
    public void onAnOffersPageAQuestionNamingNoOfferIsAnsweredAboutThatOffer() {
        Activity page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The link carries scene and offerId in its query, and the router must turn it into an
        // intent for the chat.
        Navn.from(page).to(Uri.parse("https://yuanbao.m.1688.com/index.html?scene=od&offerId=12347"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opened the assistant", opened);
        AIYuanBaoActivity chat = Robolectric.buildActivity(AIYuanBaoActivity.class, opened).setup().get();
        waitFor(() -> card(cards(chat), "welcomeCard") != null);
        assertEquals("the welcome card is about the page's offer", "12347",
                card(cards(chat), "welcomeCard").getData().getJSONObject("offer").getString("offerId"));
        // The chat title's header (kept for the page's bot) names the page's offer.
        waitFor(() -> !AIBussiness.INSTANCE.getBotInfoMap().isEmpty());
        // The iterator takes whichever entry the map yields first; the wait above guarantees that
        // at least one exists.
        assertEquals("Stainless steel thermos cup 400ml",
                AIBussiness.INSTANCE.getBotInfoMap().values().iterator().next().getString("subTitle"));

        ((EditText) chat.findViewById(R.id.edit_input_focus)).setText("what is the minimum order");
        chat.findViewById(R.id.image_send_icon).performClick();

        waitFor(() -> card(cards(chat), "feedbackCard") != null);
        assertEquals("Stainless steel thermos cup 400ml costs \u00a512.00 per piece from Yongkang Steelware in"
                + " Yongkang; the minimum order is 5.", answerText(chat));
        // The question names no offer, so the answer is about offer 12347 from the link and no
        // offer list card is added.
        assertEquals("no offer card", null, card(cards(chat), "offerListCard"));
    }

    @Test
    public void theEntryShowsItsHintOnceThePageHasStayed() {
        Activity page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        FrameLayout root = page.findViewById(android.R.id.content);
        GlobalAIManager.INSTANCE.requestMtop(root, "od");
        waitFor(() -> root.findViewById(R.id.yuanbao_entry_float_view_id) != null);
        String hint = "Ask me to find USB-C charging cable 1m";
        // shows requires the hint text to be both present and visible, so a hidden banner also
        // counts as no hint.
        assertTrue("no hint at first", !shows(root, hint));

        // The banner opens once the page stayed 2 s; its text switcher's timer then sets the hint.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The whole window is searched here, whereas the first check looked only in the content
        // root.
        waitFor(() -> shows(page.getWindow().getDecorView(), hint));
    }
}
