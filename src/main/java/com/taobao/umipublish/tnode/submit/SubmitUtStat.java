/*
 * Builds and sends UT tracking events for the publish submit and upload stages, and also writes
 * the success and failure events to UmiLog. Each event carries a key=value list from
 * buildPublishTrackParams with biz fields, elapsed time and every URL parameter. The start time in
 * mPublishStartTimeMs is set only by onSubmitStart, so elapsed times in later events count from
 * the most recent submit start on this same object.
 */
package com.taobao.umipublish.tnode.submit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.biz.service.UmiUrlService;
import com.taobao.umipublish.tnode.submit.upload.UploadTask;
import com.taobao.umipublish.util.StringUtil;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 提交阶段 ut统计
 */
public class SubmitUtStat {

    /**
     * Wall-clock time in milliseconds of the last submit start; zero until onSubmitStart runs.
     */
    private long mPublishStartTimeMs;

    /**
     * 开始提交
     */
    void onSubmitStart(String submitParameter, Map<String, String> params) {
        List<String> trackParams = buildPublishTrackParams(submitParameter, params, null, null, null);
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishStart", "qinpai", null, trackParams.toArray(new String[0]));
        // The time is stored after the PublishStart event is sent, so only the time fields of
        // later events count from this moment.
        mPublishStartTimeMs = System.currentTimeMillis();
    }


    /**
     * 提交成功
     */
    void onSubmitSuccess(String output, String submitParameter, Map<String, String> params) {
        List<String> trackParams = buildPublishTrackParams(submitParameter, params, null, null, null);
        trackParams.add("result=" + "success");
        // output is the raw submit result and is appended as is, after the standard fields.
        trackParams.add("submitResult=" + output);
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishDone", "qinpai", null, trackParams.toArray(new String[0]));
        UmiLog.e("publish", StringUtil.merge(trackParams, ","));
    }

    /**
     * 提交失败
     */
    void onSubmitFail(String submitParameter, Map<String, String> params, String failReason, String errorInfo, String errorMapping) {
        List<String> trackParams = buildPublishTrackParams(submitParameter, params, failReason, errorInfo, errorMapping);
        trackParams.add("result=" + "fail");
        trackParams.add("stage=" + "submit");
        // totalTime is the time since onSubmitStart, e.g. a start at 1000 ms and a failure at 4500
        // ms gives totalTime=3500.
        trackParams.add("totalTime=" + (System.currentTimeMillis() - mPublishStartTimeMs));
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishFail", "qinpai", null, trackParams.toArray(new String[0]));
        UmiLog.e("publish", StringUtil.merge(trackParams, ","));

    }


    public void onUploadStart(List<UploadTask> uploadTasks) {
        // Upload start has no submit input, so inputValue is recorded as null, and the current URL
        // parameters are used as the parameter map.
        List<String> trackParams = buildPublishTrackParams(null, UmiUrlService.getInstance().getUrlParams(), null, null, null);
        if (uploadTasks == null || uploadTasks.isEmpty()) {
            UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "UploadStart", null, null, trackParams.toArray(new String[0]));
            return;
        }

        // Each task is described by path, type and size, and the list is sent as one JSON string
        // in fileInfo.
        JSONArray uploadFiles = new JSONArray();
        for (UploadTask task : uploadTasks) {
            JSONObject fileInfo = new JSONObject();
            fileInfo.put("filePath", task.getFilePath());
            fileInfo.put("fileType", task.getFileType());
            fileInfo.put("fileSize", task.getFileSize());
            uploadFiles.add(fileInfo);
        }
        trackParams.add("fileInfo=" + uploadFiles.toString());
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "UploadStart", null, null, trackParams.toArray(new String[0]));
    }


    public void onUploadFail(String submitParameter, Map<String, String> params, String failReason, String errorInfo) {
        // An empty errorMapping means upload failures never carry an error_mapping_code field.
        List<String> trackParams = buildPublishTrackParams(submitParameter, params, failReason, errorInfo, "");
        trackParams.add("result=" + "fail");
        trackParams.add("stage=" + "upload");
        UmiUTUtil.commitEvent("Page_UmiPublish", 19999, "PublishFail", "qinpai", null, trackParams.toArray(new String[0]));
        UmiLog.e("publish", StringUtil.merge(trackParams, ","));
    }

    //构建上报字段
    private List<String> buildPublishTrackParams(String submitParameter, Map<String, String> params, String failReason, String errorInfo, String errorMapping) {
        List<String> trackParams = new ArrayList<>();

        String biztype = params.get("biztype");
        String bizscene = params.get("biz_scene");
        String bizcode = params.get("bizcode");
        String ugcscene = params.get("ugc_scene");
        // Four biz fields are always present, empty when missing, so the field set stays the same;
        // e.g. an absent biztype gives "biztype=".
        trackParams.add("biztype=" + (TextUtils.isEmpty(biztype) ? "" : biztype));
        trackParams.add("biz_scene=" + (TextUtils.isEmpty(bizscene) ? "" : bizscene));
        trackParams.add("bizcode=" + (TextUtils.isEmpty(bizcode) ? "" : bizcode));
        trackParams.add("pub_time=" + (System.currentTimeMillis() - mPublishStartTimeMs));
        trackParams.add("ugc_scene=" + (TextUtils.isEmpty(ugcscene) ? "" : ugcscene));
        trackParams.add("umiPubSession=" + params.get("umi_pub_session"));
        trackParams.add("inputValue=" + submitParameter);

        // All URL parameters are then appended again as key=value, so keys such as biztype appear
        // twice, once normalized above and once raw.
        if (params != null && !params.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> keyValue = iterator.next();
                trackParams.add(keyValue.getKey() + "=" + keyValue.getValue());
            }
        }

        // Error fields are added only when non-empty, in the order error_msg, error_code,
        // error_mapping_code.
        if (!TextUtils.isEmpty(errorInfo)) {
            trackParams.add("error_msg=" + errorInfo);
        }
        if (!TextUtils.isEmpty(failReason)) {
            trackParams.add("error_code=" + failReason);
        }
        if (!TextUtils.isEmpty(errorMapping)) {
            trackParams.add("error_mapping_code=" + errorMapping);
        }
        return trackParams;
    }


}
