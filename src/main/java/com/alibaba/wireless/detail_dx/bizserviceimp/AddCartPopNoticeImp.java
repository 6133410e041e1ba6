/*
 * Asks the user, after an add-to-cart, whether to put a reminder into the device calendar. The
 * positive button writes the event through the calendar plugin. Both buttons then record the pop
 * as closed through a gateway call and log a click event under their own name. The model's
 * toastTitle is the dialog text, and its body supplies the time, title and content of the calendar
 * entry.
 */
package com.alibaba.wireless.detail_dx.bizserviceimp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice;
import com.alibaba.wireless.detail_dx.gateway.Gateway;
import com.alibaba.wireless.detail_dx.model.AddCartPopModel;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.ut.DetailUTHelper;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.ODCustomDialogV2;

import java.util.HashMap;
import java.util.Map;

public class AddCartPopNoticeImp implements IAddCartPopNotice {
    @Override
    public void execute(final Context context, final AddCartPopModel model) {
        // Without a title nothing is shown and no close is recorded.
        if (model == null || TextUtils.isEmpty(model.toastTitle)) {
            return;
        }

        // context is cast to Activity, so callers must pass an Activity; any other context throws
        // ClassCastException.
        ODCustomDialogV2.showDialog((Activity)context,model.toastTitle,"暂时不用","需要提醒",new ODCustomDialogV2.ODDialogCallback(){
            @Override
            public void onODPositive() {
                super.onODPositive();
                // reportClose and utLog run right after the plugin call is started, whatever the
                // plugin later reports.
                setCalendar(context, model);
                reportClose();
                // offerId is logged as an empty string from both buttons.
                utLog(context, "addcart_calendar_write", "");

            }

            @Override
            public void onODNegative() {
                super.onODNegative();
                reportClose();
                utLog(context, "addcart_calendar_cancel", "");
            }
        });
    }

    /**
     * model.body is read without a null check, so the positive path needs a non-null body.
     */
    private void setCalendar(final Context context, final AddCartPopModel model) {
        String noticeTime = model.body.noticeTime;
        if (TextUtils.isEmpty(noticeTime)) {
            return;
        }
        // Appending three zeros scales the value by 1000; for example "1200" becomes "1200000".
        // Start and end get the same value, so the entry is a single instant.
        noticeTime = noticeTime + "000";
        Map map = new HashMap();
        map.put("notifyTimeOffset", "");
        map.put("startTime", noticeTime);
        map.put("endTime", noticeTime);
        map.put("title", model.body.title);
        map.put("content", model.body.content);

        try {
            // Exceptions thrown during the call are swallowed silently; only a reported failure
            // shows the retry toast.
            PluginCenter.getInstance().callPluginMethod(context, "calendar", "setNotification", JSON.toJSONString(map), new IPluginCallback() {
                @Override
                public void callSuccess(PluginResult result) {

                }

                @Override
                public void callFailed(PluginResult result) {
                    ToastUtil.showToast("设置失败，请重试。");
                }
            });
        } catch (Exception e) {
        }
    }

    private void utLog(final Context context, final String eventName, final String offerId) {
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("offerId", offerId);
        DetailUTHelper.commitClickEvent(context, eventName, keyMap);
    }

    /**
     * Sends to the recordActPop service without waiting; the success handler does nothing and no
     * failure handler is set.
     */
    private void reportClose() {
        Gateway<MtopResponseData> gateway = new Gateway.Builder<MtopResponseData>()
                .fcGroup("legacy-mbox")
                .fcName("wireless-od-service")
                .serviceName("recordActPop")
                .response(MtopResponseData.class)
                .onSuccess(new Gateway.Success<MtopResponseData>() {
                    @Override
                    public void success(MtopResponseData odGatewayResponseData) {

                    }
                })
                .build();
        gateway.send();
    }
}
