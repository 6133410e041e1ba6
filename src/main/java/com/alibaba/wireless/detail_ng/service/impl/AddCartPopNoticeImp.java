/*
 * Shows the add-to-cart reminder popup: a two-button dialog offers to set a calendar reminder.
 * Either choice reports the popup as closed through Gateway and commits a click event under its
 * own name. The positive choice first asks the calendar plugin to create a notification from the
 * model's body fields; plugin failures only show a toast.
 */
package com.alibaba.wireless.detail_ng.service.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.tboot.plugin.PluginCenter;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.domain.PluginResult;
import com.alibaba.wireless.detail_dx.model.AddCartPopModel;
import com.alibaba.wireless.detail_dx.bizservice.IAddCartPopNotice;
import com.alibaba.wireless.detail_ng.service.gateway.Gateway;
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper;
import com.alibaba.wireless.mvvm.support.mtop.MtopResponseData;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.ODCustomDialogV2;

import java.util.HashMap;
import java.util.Map;

public class AddCartPopNoticeImp implements IAddCartPopNotice {


    @Override
    public void execute(final Context context, final AddCartPopModel model) {
        // Nothing is shown without a model and a non-empty toastTitle, which becomes the dialog
        // text.
        if (model == null || TextUtils.isEmpty(model.toastTitle)) {
            return;
        }

        // context is cast to Activity, so any other Context type throws ClassCastException here.
        ODCustomDialogV2.showDialog((Activity) context, model.toastTitle, "暂时不用", "需要提醒", new ODCustomDialogV2.ODDialogCallback() {
            @Override
            public void onODPositive() {
                super.onODPositive();

                // The close report and the event log run once setCalendar returns, whether or not
                // a reminder was requested, including when noticeTime is empty.
                setCalendar(context, model);
                reportClose();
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

    private void setCalendar(final Context context, AddCartPopModel model) {
        String noticeTime = model.body.noticeTime;
        if (TextUtils.isEmpty(noticeTime)) {
            return;
        }

        // Appending three zeros scales the numeric string by 1000, e.g. "1700000000" becomes
        // "1700000000000"; start and end are the same instant and the offset is left empty.
        noticeTime = noticeTime + "000";
        Map<String, String> map = new HashMap<>();
        map.put("notifyTimeOffset", "");
        map.put("startTime", noticeTime);
        map.put("endTime", noticeTime);
        map.put("title", model.body.title);
        map.put("content", model.body.content);

        // Exceptions thrown by the plugin call show the same toast as callFailed.
        try {
            PluginCenter.getInstance().callPluginMethod(context, "calendar", "setNotification", JSON.toJSONString(map), new IPluginCallback() {
                // Success is silent; the user hears only of failures.
                @Override
                public void callSuccess(PluginResult pluginResult) {

                }

                @Override
                public void callFailed(PluginResult pluginResult) {
                    ToastUtil.showToast("设置失败，请重试。");
                }
            });
        } catch (Exception e) {
            ToastUtil.showToast("设置失败，请重试。");
        }
    }

    // ----------------------------- mtop start -----------------------------------------
    private void reportClose() {
        // Sent with no params, so Builder supplies an empty object; with an empty success handler
        // and no fail callback, the outcome is ignored.
        new Gateway.Builder<MtopResponseData>()
                .fcGroup("legacy-mbox")
                .fcName("wireless-od-service")
                .serviceName("recordActPop")
                .response(MtopResponseData.class)
                .onSuccess(new Gateway.Success<MtopResponseData>() {
                    @Override
                    public void success(MtopResponseData data) {

                    }
                })
                .build()
                .send();
    }
    // ----------------------------- mtop end -------------------------------


    // -------------------------- ut start --------------------------------
    private void utLog(Context context, String eventName, String offerId) {
        HashMap<String, String> properties = new HashMap<>();
        // Both callers pass an empty offerId.
        properties.put("offerId", offerId);

        DetailUTHelper.commitClickEvent(context, eventName, properties);
    }
    // -------------------------- ut end ----------------------------------
}
