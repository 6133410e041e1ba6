/*
 * Swaps in a custom data-binding manager that changes how each component on the page gets its
 * data. Components of type chtOfferSku are filled from the offer detail data held by the page's
 * base context, with no network request. Locally bound components get menu-mode flags added, and
 * white-listed types with missing data are reported, with a placeholder built for the bottom bar.
 * Other components send async requests through NetService, and consumeMap records when each type
 * first sent a request so its latency is reported once, on its first successful reply. Menu mode
 * everywhere comes from the isMenuOD flag of an ODPageContext.
 */
package com.alibaba.wireless.detail_dx.component.page;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.cybertron.protocol.CTPageComponent;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.detail.core.monitor.ODPerformanceMonitor;
import com.alibaba.wireless.detail_dx.component.sku.SkuPOJO;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.detail_dx.model.IOfferDetailInfoProvider;
import com.alibaba.wireless.detail_flow.OfferDetailFlowActivity;
import com.alibaba.wireless.detail_nested.page.ODPageContext;
import com.alibaba.wireless.jarvan4.ExceptionReportUtil;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;
import com.alibaba.wireless.opentracing.report.OTReporter;
import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.PageComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.util.AliSettings;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.weex.module.stream.AliWeexMtopApi;
import com.taobao.application.common.ApmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DXOfferPageComponent extends CTPageComponent{
    public DXOfferPageComponent(Context context, CTPageProtocol pageProtocol, Map<String, String> preData) {
        super(context, pageProtocol, preData);
    }
    /**
     * Assigned only inside createDataBindingManager, so it stays null until the base class runs
     * that hook.
     */
    public DXOfferDataBinding dataBinding;
    @Override
    protected DataBindingManager createDataBindingManager() {
        dataBinding=new DXOfferDataBinding(this);
        return dataBinding;
    }


    public static class DXOfferDataBinding extends DataBindingManager{

        /**
         * Component types whose missing data triggers an exception report in bindDataFromLocal;
         * filled once in the constructor and not changed by this class afterwards.
         */
        private Set<String> whiteList = new HashSet<>();

        /**
         * Maps a component type to the time in milliseconds of its first async request.
         * reportComponentConsume overwrites it with -1 after reporting, and sendOtherRequest only
         * inserts absent keys, so within this class each type is timed and reported at most once
         * per binding manager.
         */
        public Map<String, Long> consumeMap = new HashMap<>();
        DXOfferDataBinding(PageComponent rocPageComponent){
            super(rocPageComponent);
            whiteList.add("detail_od_big_image_banner");
            whiteList.add("detail_od_title_new");
            whiteList.add("detail_od_delivery_price_card");
            whiteList.add("detail_od_price_detail_info_card");
            whiteList.add("detail_od_price_detail_private_card");
            whiteList.add("detail_od_bottom_bar");
            whiteList.add("detail_od_video_image_banner");
            whiteList.add("detail_od_price_privacy");
            whiteList.add("detail_od_price_default_two");
            whiteList.add("detail_od_price_default_three");
            whiteList.add("detail_od_price_count_down_one");
            whiteList.add("detail_od_price_count_down_two");
            whiteList.add("detail_od_price_count_down_three");
            whiteList.add("detail_od_price_count_down_four");

        }

        @Override
        protected void bindComponentByProtocol(String uri, AliWeexMtopApi mtopApi, RocComponent rocComponent) {
            // chtOfferSku components never go through the protocol request; their data comes from
            // the IOfferDetailInfoProvider that the page context wraps.
            if (rocComponent.getComponentDO() != null && "chtOfferSku".equals(rocComponent.getComponentDO().getComponentType())) {
                Context context = null;
                if (rocComponent.getComponentContext() != null && rocComponent.getComponentContext().getPageContext() != null ) {
                    context = rocComponent.getComponentContext().getPageContext().getBaseContext();
                }
                // Without a provider context the component is left as it was, with neither
                // visibility nor data changed.
                if( !(context instanceof IOfferDetailInfoProvider)){
                    return;
                }
                DXOfferDetailData offerDetailData = ((IOfferDetailInfoProvider) context).getOfferDetailData();
                // All four sub-models must be present; if any is null the SKU component is hidden
                // and its data cleared instead of being rendered partially.
                if( offerDetailData!=null && offerDetailData.getSkuModel()!=null && offerDetailData.getOrderParamModel()!=null && offerDetailData.getTempModel()!=null ){
                    SkuPOJO skuPOJO = new SkuPOJO();
                    skuPOJO.offerDetailData = offerDetailData;
                    if (rocComponent.getComponentDO() != null) {
                        String componentData = rocComponent.getComponentDO().getComponentData();
                        if (!TextUtils.isEmpty(componentData)) {
                            skuPOJO.trackInfo = JSONObject.parseObject(componentData);
                        }
                    }
                    rocComponent.bindVisible(true);
                    rocComponent.bindData(skuPOJO);
                }else{
                    rocComponent.bindVisible(false);
                    rocComponent.bindData(null);
                }
                // Returning here keeps the base protocol binding from issuing a request for this
                // component.
                return;
            }
            super.bindComponentByProtocol(uri, mtopApi, rocComponent);
        }

        @Override
        protected void bindDataFromLocal(RocComponent rocComponent) {
            ComponentDO componentDO = rocComponent.getComponentDO();
            JSONObject data = JSONObject.parseObject(componentDO.getComponentData());

            // In menu mode, non-empty data gets the isMenuModel and isAndroid flags written back
            // into the ComponentDO, so the base binding below reads the modified JSON.
            if(isMenuMode(rocComponent) && data!=null && !data.isEmpty()){
                data.put("isMenuModel", true);
                data.put("isAndroid", true);
                componentDO.setComponentData( data.toJSONString() );
            }

            // Data counts as missing when it is null, has no keys, or has exactly one key. In menu
            // mode a one-key object has already gained two flags above, so it has three keys and
            // is no longer treated as missing.
            if (data == null || data.isEmpty() || data.size()==1){
                String type = componentDO.getComponentType();
                if(whiteList.contains(type)) {
                    Map<String, Object> args = new HashMap<>();
                    args.put("componentName", type);

                    // offerId and ipvId stay empty strings unless the top activity is an
                    // OfferDetailFlowActivity, and null values from its getters are left out of
                    // the report arguments.
                    Activity topActivity = ApmManager.getTopActivity();
                    String offerId = "";
                    String ipvId = "";
                    if (topActivity instanceof OfferDetailFlowActivity){
                        offerId = ((OfferDetailFlowActivity) topActivity).getOfferId();
                        ipvId = ((OfferDetailFlowActivity) topActivity).getIpvId();
                    }
                    args.put( "className", topActivity.getLocalClassName() );
                    if (ipvId != null) {
                        args.put( "ipvId", ipvId );
                    }
                    if (offerId != null) {
                        args.put( "offerId", offerId );
                    }
                    //组件数据缺失时的埋点
                    ExceptionReportUtil.reportException("OD.COMPONENT.EMPTY." + type, args, type);

                    //底部操作条组件特殊处理
                    if ("detail_od_bottom_bar".equals(type)) {
                        // Runs before super.bindDataFromLocal so the base binding reads the
                        // rebuilt bottom-bar JSON.
                        ensureBottomBarValid(rocComponent);
                    }
                }

            }
            // Every component, patched or not, still goes through the base local binding.
            super.bindDataFromLocal(rocComponent);
        }

        /**
         * 检查底部操作条数据有效性
         */
        private void ensureBottomBarValid(RocComponent rocComponent){
            ComponentDO componentDO = rocComponent.getComponentDO();
            // Empty text, the literal null and {} count as missing. Data with exactly one key also
            // reaches this method, but its text is none of these, so it stays unchanged. A
            // placeholder is built only for an ODPageContext; for example, offerId 123 gives
            // {"componentType":"detail_od_bottom_bar","data":{"offerId":"123"}}.
            if (TextUtils.isEmpty(componentDO.getComponentData())
                    || "null".equals(componentDO.getComponentData())
                    || "{}".equals(componentDO.getComponentData())){
                //如果内容为空，根据offerId组装
                PageContext pageContext = rocComponent.getComponentContext().getPageContext();
                if(pageContext instanceof ODPageContext){
                    componentDO.setComponentData("{\"componentType\":\"detail_od_bottom_bar\",\"data\":" +
                            "{\"offerId\":\""+((ODPageContext) pageContext).offerId+"\"}}");
                }
            }

        }

        /**
         上报组件异步接口耗时
         **/
        private void reportComponentConsume(String componentName){
            // A missing entry or a non-positive value (the -1 marker) skips reporting. Otherwise
            // elapsed time is now minus the stored start: a start of 1000 and a now of 1350 send
            // 350 ms under "async_component" followed directly by the component name.
            if(consumeMap.get(componentName) != null && consumeMap.get(componentName) > 0){
                long consumeTime = System.currentTimeMillis()-consumeMap.get(componentName);
                String performanceName = "async_component" + componentName;
                // 性能打点
                ODPerformanceMonitor.getInstance().sendPerformance( performanceName, consumeTime );
                consumeMap.put(componentName, -1L);//-1:仅上报一次
            }
        }

        /**
         * Needs a component context whose page context is an ODPageContext with isMenuOD set; a
         * null page context fails the instanceof check and yields false.
         */
        private boolean isMenuMode(RocComponent rocComponent) {
            return rocComponent.getComponentContext() != null && rocComponent.getComponentContext().getPageContext()
                   instanceof ODPageContext && ((ODPageContext) rocComponent.getComponentContext().getPageContext()).isMenuOD;
        }

        @Override
        protected void sendOtherRequest(AliWeexMtopApi aliWeexMtopApi, RocComponent rocComponent) {
            NetService netService = ServiceManager.get(NetService.class);
            // Every request carries isGray set from the debug flag.
            aliWeexMtopApi.put("isGray", AliSettings.TAO_SDK_DEBUG);
            NetRequest netRequest = new NetRequest(aliWeexMtopApi, POJOResponse.class);
            final String componentType = rocComponent.getComponentDO().getComponentType();
            // Only the first request of a type records a start time, so later requests do not
            // restart the timing.
            if( !consumeMap.containsKey(componentType)){
                consumeMap.put(componentType, System.currentTimeMillis());
            }

            // For an ODPageContext whose dataFrom is not network, the request is rebuilt with
            // prefetch parameters: a 5000 ms expiry and an empty whitelist. The first NetRequest
            // is then dropped.
            if(mRocPageComponent.getPageContext() instanceof ODPageContext
                    && !"network".equals(((ODPageContext) mRocPageComponent.getPageContext()).dataFrom)){
                NetRequest.PrefetchParams prefetchParams = new NetRequest.PrefetchParams();
                prefetchParams.expireTime = 5 * 1000;
                prefetchParams.whiteListParams = new ArrayList<>();
                netRequest = new NetRequest(aliWeexMtopApi, POJOResponse.class, prefetchParams);
            }

            netRequest.setRequestTrackKey(getNetworkTrackKey(rocComponent));
            netService.asynConnect(netRequest, new NetDataListener() {
                @Override
                public void onProgress(String reqTrackKey, int total, int arrived) {

                }

                @Override
                public void onDataArrive(NetResult result) {
                    if (result != null && result.isApiSuccess()) {
                        try {
                            //接口成功时进行耗时上报
                            reportComponentConsume(componentType);

                            // The body bytes are decoded with the platform default charset, and
                            // the top-level data field is read as text. A null parse result leaves
                            // visibility unchanged.
                            JSONObject value = JSONObject.parseObject(new String(result.getBytedata()));
                            if (value != null) {
                                String data = value.getString("data");
                                // Empty or {} data hides the component instead of binding it.
                                if(!TextUtils.isEmpty(data) && !"{}".equals(data)) {
                                    rocComponent.bindVisible(true);
                                    // 菜单模式处理
                                    if(isMenuMode(rocComponent)){
                                        JSONObject dataObj = JSONObject.parseObject(data);
                                        if(dataObj!=null && !dataObj.isEmpty()) {
                                            dataObj.put("isMenuModel", true);
                                            dataObj.put("isAndroid", true);
                                            data = dataObj.toJSONString();
                                        }
                                    }

                                    rocComponent.bindData(data);
                                    //菜单模式强制刷新
                                    if (isMenuMode(rocComponent) && rocComponent.getComponentListener() instanceof RocUIComponent) {
                                        Handler_.getInstance().post(()->{
                                            RocUIComponent componentListener = (RocUIComponent) rocComponent.getComponentListener();
                                            try {
                                                componentListener.setDataAndForceFresh(rocComponent.getData(), true);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        });
                                    }
                                } else {
                                    rocComponent.bindVisible(false);
                                }

                            }
                        }catch (Exception e){
                            // Any exception while parsing or binding hides the component and sends
                            // a type-97 report naming the component type.
                            e.printStackTrace();
                            rocComponent.bindVisible(false);
                            OTReporter.getInstance().sopReport(null, "97", "OD组件异步接口异常：" + componentType);
                        }
                    } else {
                        // A null or failed result hides the component. The report names the
                        // request by cid if present, otherwise by fcName:serviceName when both
                        // exist, otherwise only the message prefix is sent.
                        rocComponent.bindVisible(false);
                        String message = "OD组件异步接口异常：";
                        if(aliWeexMtopApi.containsKey("cid")){
                            message += aliWeexMtopApi.get("cid");
                        }else if(aliWeexMtopApi.containsKey("fcName") && aliWeexMtopApi.containsKey("serviceName")){
                            message += (aliWeexMtopApi.get("fcName")+":"+aliWeexMtopApi.get("serviceName"));
                        }

                        OTReporter.getInstance().sopReport(null, "97", message);
                    }
                }
            });
        }
    }
}
