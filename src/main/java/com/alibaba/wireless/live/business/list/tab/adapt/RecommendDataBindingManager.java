/*
 * Binds page components straight from their own local data. Before each extra request is sent, it
 * adds room parameters for theme-detail service calls. The room id and type come from the public
 * static fields when they are non-empty, and otherwise from values stored through SPLiveHelper.
 * Those static fields are shared by every instance and any other code that sets them.
 */
package com.alibaba.wireless.live.business.list.tab.adapt;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.live.util.SPLiveHelper;
import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.page.PageComponent;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.weex.module.stream.AliWeexMtopApi;

import java.util.HashMap;
import java.util.Map;

public class RecommendDataBindingManager extends DataBindingManager {
    public static String THEME_QUERY_ROOM_ID = "";
    public static String THEME_QUERY_ROOM_TYPE = "";
    public static String THEME_REPORT_VIDEO_TBVIDEOID = "";
    public static String THEME_REPORT_VIDEO_TYPE = "";
    public static String THEME_REPORT_VIDEO_TBUSERID = "";
    public static String THEME_SKIP_SCREND_PAGE = "";
    /**
     * These three names are keys for stored values passed to SPLiveHelper, not values themselves.
     */
    public static String THEME_LAST_ROOM_ID = "lastContentId";
    public static String THEME_LAST_ROOM_TYPE = "seaRoomType";
    public static String THEME_LAST_RESOURCE_ID = "lastResourceId";
    public static String THEME_QUERY_RESOURCE_ID = "";

    public RecommendDataBindingManager(PageComponent rocPageComponent) {
        super(rocPageComponent);
    }

    @Override
    public void bindDataFromLocal(RocComponent rocComponentDO) {
        ComponentDO tmp = rocComponentDO.getComponentDO();
        // The component is made visible before its data is bound. Binding uses the ComponentDO's
        // own data and makes no request.
        rocComponentDO.bindVisible(true);
        rocComponentDO.bindData(tmp.getComponentData());
    }

    @Override
    protected void sendOtherRequest(AliWeexMtopApi aliWeexMtopApi, RocComponent rocComponentDO) {
        // The parameters are added before super sends the request, so they are part of that
        // request.
        appendThemeQueryParam(aliWeexMtopApi, rocComponentDO.getComponentContext());
        super.sendOtherRequest(aliWeexMtopApi, rocComponentDO);
    }

    private void appendThemeQueryParam(AliWeexMtopApi aliWeexMtopApi, Context context) {
        Object serviceName = aliWeexMtopApi.get("serviceName");
        // Any request whose serviceName is missing or not a String is left unchanged.
        if (!(serviceName instanceof String)) return;

        if (!TextUtils.equals("discoverThemeDetailService", (String) serviceName)) return;

        Map<String,String> map = new HashMap<>();
        // A non-empty static value wins. For example, if THEME_QUERY_ROOM_ID is empty, the value
        // stored under "lastContentId" is used.
        String roomId = !TextUtils.isEmpty(THEME_QUERY_ROOM_ID) ? THEME_QUERY_ROOM_ID : SPLiveHelper.getString(context, THEME_LAST_ROOM_ID);
        String roomType = !TextUtils.isEmpty(THEME_QUERY_ROOM_TYPE) ? THEME_QUERY_ROOM_TYPE : SPLiveHelper.getString(context, THEME_LAST_ROOM_TYPE);


        map.put("seaRoomId", roomId);
        map.put("seaRoomType", roomType);

        // The map becomes a fastjson object and is stored under "params" on the request.
        aliWeexMtopApi.put("params", JSONObject.toJSON(map));
    }
}
