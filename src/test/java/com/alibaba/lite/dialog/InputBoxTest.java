package com.alibaba.lite.dialog;

import android.app.Application;
import android.taobao.windvane.extra.uc.WVUCWebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.alibaba.lite.R;
import com.alibaba.lite.event.OpenUniInputEvent;
import com.alibaba.lite.widget.input.UniversalInputView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The input box a page opens with OpenUniInputEvent (InputDialogManager listens from the web bridge's start). */
@RunWith(RobolectricTestRunner.class)
public class InputBoxTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppStarts.start(app);
    }

    @Test
    public void theBoxOpensOverThePageAndSendsItsTextWithTagsBackToThePage() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        WVUCWebView page = new WVUCWebView(screen) {
            @Override
            public void fireEvent(String event, String data) {
                events.add(event + " " + data);
            }
        };

        EventBus.getDefault().post(new OpenUniInputEvent(page, "问点什么", "找{{保温杯@@taobao}}便宜的", "s-1", 3,
                null, null, null, null));
        ShadowLooper.idleMainLooper();

        InputDialogFragment box = (InputDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("InputDialogFragment");
        assertNotNull("the box opens", box);
        UniversalInputView input = box.requireView().findViewById(R.id.input_view);
        assertNotNull("voice and send are the default buttons", input.findButtonByType("voice"));

        input.findButtonByType("send").performClick();
        ShadowLooper.idleMainLooper();
        String sent = events.get(0);
        assertTrue(sent, sent.startsWith("kNativeInputCompleted "));
        JSONObject message = JSON.parseObject(sent.substring(sent.indexOf(' ') + 1));
        assertEquals("找{{保温杯@@taobao}}便宜的", message.getString("content"));
        assertEquals("s-1", message.getString("sessionId"));
        assertNull("the box closes after sending", screen.getSupportFragmentManager().findFragmentByTag("InputDialogFragment"));
    }
}
