/*
 * Robolectric tests of the publisher's picker screen and its TNode module actions. The picker
 * activity is opened with a page address and an offer id. No Weex engine runs here, so the test
 * calls UmiWeexModule.sendData itself and expects the activity to finish with that data. The
 * second test calls the static UmiPublisherModule actions through contexts built by action().
 * Results land in one list in call order, failures as "fail <code>", so the assertions index into
 * that list.
 */
package com.taobao.umipublish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.AppStarts;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.umipublish.biz.weex.UmiWeexActivity;
import com.taobao.umipublish.biz.weex.UmiWeexModule;
import com.taobao.umipublish.tnode.module.UmiPublisherModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The publisher's Weex picker screen and its TNode module actions. */
@RunWith(RobolectricTestRunner.class)
public class UmiPublishTest {

    @Before
    public void setUp() throws Exception {
        AppStarts.start(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theWeexPickerHandsThePagesDataBackAsItsResult() {
        // The page address is encoded so that its ":" and "/" stay inside the single wxUrl query
        // value, next to offerId.
        Uri uri = Uri.parse("https://umi.example/pick?wxUrl=" + Uri.encode("https://weex.example/goods.js") + "&offerId=12345");
        ActivityController<UmiWeexActivity> controller = Robolectric.buildActivity(UmiWeexActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup();
        UmiWeexActivity activity = controller.get();

        // The page (there is no Weex engine here) hands its choice back through the module.
        new UmiWeexModule().sendData("{\"offerId\":\"12345\"}");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"offerId\":\"12345\"}", shadowOf(activity).getResultIntent().getStringExtra("select_goods"));
        // After destroy, a later sendData must not reach the closed picker. The test asserts
        // nothing after it, so it passes as long as the call does not throw.
        controller.destroy();
        // A closed picker no longer waits for page data.
        new UmiWeexModule().sendData("{}");
    }

    /**
     * Null args give the context null params; anything else is parsed as a JSON object. Success
     * appends the result as is, and failure appends "fail " plus the error code, so both kinds
     * share one ordered list.
     */
    private static TNodeActionService.TNodeModuleActionContext action(Activity activity, String args, List<Object> answers) {
        return new TNodeActionService.TNodeModuleActionContext(activity, args == null ? null : JSON.parseObject(args),
                new TNodeActionService.ActionCallback() {
                    @Override
                    public void onSuccess(TNodeActionService.TNodeModuleActionContext context, Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void onFail(TNodeActionService.TNodeModuleActionContext context, TNodeActionService.ActionServiceError error) {
                        answers.add("fail " + error.errorCode);
                    }
                });
    }

    @Test
    public void theModuleActionsKeepTheSessionsParamsAndSetTheScreensResult() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        // setParams and setParam are expected to add nothing to answers. That makes index 0 the
        // "detail" from getParam("from"), index 1 the getParams object, and index 2 the failure
        // from getParam with no name, "fail invalid_params".
        UmiPublisherModule.setParams(action(activity, "{\"sets\":{\"biz_scene\":\"od\",\"bizcode\":\"1688\"}}", answers));
        UmiPublisherModule.setParam(action(activity, "{\"name\":\"from\",\"value\":\"detail\"}", answers));
        UmiPublisherModule.getParam(action(activity, "{\"name\":\"from\"}", answers));
        UmiPublisherModule.getParams(action(activity, "{\"names\":[\"biz_scene\",\"bizcode\"]}", answers));
        UmiPublisherModule.getParam(action(activity, "{}", answers));
        assertEquals("detail", answers.get(0));
        JSONObject params = (JSONObject) answers.get(1);
        assertEquals("od", params.getString("biz_scene"));
        assertEquals("1688", params.getString("bizcode"));
        assertEquals("fail invalid_params", answers.get(2));

        // success is the string "true". The data object must come back serialized as the
        // "umi_publish_result_data" string extra, here {"id":7}.
        UmiPublisherModule.setCallbackResult(action(activity, "{\"success\":\"true\",\"data\":{\"id\":7}}", answers));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("{\"id\":7}", shadowOf(activity).getResultIntent().getStringExtra("umi_publish_result_data"));
        // success "false" must turn the screen's result into RESULT_CANCELED with no result
        // intent, replacing the OK set just before.
        UmiPublisherModule.setCallbackResult(action(activity, "{\"success\":\"false\"}", answers));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
