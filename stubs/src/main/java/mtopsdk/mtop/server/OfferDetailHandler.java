// Stand-in for the offer detail service (mtop.1688.wosc.queryWirelessOfferDetailStream, and the legacy page's mtop.1688.wosc.queryWirelessOfferDetail): builds an offer's detail page from the gateway's offer data set.
package mtopsdk.mtop.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Streams the detail of the offer whose id the request names, in the three parts the page merges:
 * FIRST_SCREEN (the page protocol: its containers, the image banner and nav icons as native
 * components, price and title as templates, the bottom bar's data, with the favourite icons
 * selected when the offer is a favourite, see FavoriteHandler), SYNC_DATA (the tab bar) and
 * ORIGIN_DATA (the offer's own models: tempModel, globalData, shareModel, ...). Everything is
 * computed from the offer's entry in offers.json. An id the data set does not hold is answered
 * with a FIRST_SCREEN and an ORIGIN_DATA part carrying only a filterModel of type "filter" (the
 * page shows its "offer not shown" screen). The legacy page's API (LEGACY) gets the same in one
 * answer: the ORIGIN_DATA models with the order parameters, the tab bar and its page protocol as layoutProtocol (title and
 * bottom bar components carrying their data; the legacy bar calls its cart icon "addCart").
 */
public final class OfferDetailHandler implements LocalMtopServer.Handler {
    public static final String STREAM = "mtop.1688.wosc.queryWirelessOfferDetailStream";
    public static final String LEGACY = "mtop.1688.wosc.queryWirelessOfferDetail";

    /** The H5 SKU / quick-order panel the bottom bar opens; the offer id is appended. */
    static final String SKU_PANEL = "https://sku.market.example/page/sku.html?popup=true&offerId=";
    static final String SHOP_PAGE = "https://shop.market.example/page/index.html?memberId=";

    @Override
    public MtopResponse handle(MtopContext context) {
        MtopRequest request = context.mtopRequest;
        JSONObject in = LocalMtopServer.jsonObject(request.getData(), new JSONObject());
        JSONObject offer = in.getString("offerId") == null ? null : OfferData.byId(in.getString("offerId"));
        if (LEGACY.equalsIgnoreCase(request.getApiName())) {
            return LocalMtopServer.success(request, legacy(offer));
        }
        List<JSONObject> parts = new ArrayList<>();
        if (offer == null) {
            String filtered = "{\"filterModel\":{\"opeType\":\"filter\",\"filterContent\":\"该商品不存在或已下架\","
                    + "\"btnModelList\":[{\"btnContent\":\"返回首页\",\"btnType\":\"href\","
                    + "\"btnLink\":\"http://home.m.example/index.htm\"}]}}";
            parts.add(part("FIRST_SCREEN", JSON.parseObject(filtered)));
            parts.add(part("ORIGIN_DATA", JSON.parseObject(filtered)));
            return LocalMtopServer.stream(request, parts);
        }
        parts.add(part("FIRST_SCREEN", firstScreen(offer)));
        parts.add(part("SYNC_DATA", syncData()));
        parts.add(part("ORIGIN_DATA", originData(offer)));
        return LocalMtopServer.stream(request, parts);
    }

    static JSONObject legacy(JSONObject offer) {
        if (offer == null) {
            JSONObject filter = new JSONObject();
            filter.put("opeType", "filter");
            filter.put("filterContent", "该商品不存在或已下架");
            filter.put("btnModelList", JSON.parseArray("[{\"btnContent\":\"返回首页\",\"btnType\":\"href\",\"btnLink\":\"http://home.m.example/index.htm\"}]"));
            JSONObject data = new JSONObject();
            data.put("filterModel", filter);
            return data;
        }
        JSONArray components = new JSONArray();
        JSONObject title = new JSONObject();
        title.put("offerId", offer.getString("offerId"));
        title.put("title", offer.getString("title"));
        title.put("price", offer.getString("price"));
        components.add(legacyComponent("detail_od_title_new", "DX", title, null));
        JSONObject bar = bottomBar(offer);
        bar.getJSONArray("iconBtnItems").getJSONObject(3).put("type", "addCart");
        components.add(legacyComponent("detail_od_bottom_bar", "native", bar, "bottom"));
        JSONObject protocol = new JSONObject();
        protocol.put("name", "offer_detail");
        protocol.put("spmb", "a262eq.8239380");
        protocol.put("components", components);
        JSONObject data = originData(offer);
        data.put("orderParamModel", JSON.parseObject("{\"orderParam\":{\"flow\":\"general\"}}"));
        data.put("topBarModel", syncData().getJSONObject("topBarModel"));
        for (Object tab : data.getJSONObject("topBarModel").getJSONArray("topNavItems")) {
            String name = ((JSONObject) tab).getString("tabName");
            ((JSONObject) tab).put("tabKey", "商品".equals(name) ? "product" : "详情".equals(name) ? "detail" : null);
        }
        data.put("layoutProtocol", protocol.toJSONString());
        return data;
    }

    private static JSONObject legacyComponent(String type, String renderType, JSONObject data, String layoutType) {
        JSONObject wrapped = new JSONObject();
        wrapped.put("componentType", type);
        wrapped.put("data", data);
        JSONObject component = new JSONObject();
        component.put("id", type);
        component.put("componentType", type);
        component.put("renderType", renderType);
        component.put("version", "1");
        if ("DX".equals(renderType)) {
            component.put("templateUrl", "https://templates.market.example/" + type + ".zip");
        }
        if (layoutType != null) {
            JSONObject style = new JSONObject();
            style.put("layoutType", layoutType);
            component.put("styleBinding", style);
        }
        component.put("componentData", wrapped.toJSONString());
        return component;
    }

    private static JSONObject part(String chunkType, JSONObject data) {
        JSONObject part = new JSONObject();
        part.put("chunkType", chunkType);
        part.put("data", data);
        return part;
    }

    private static JSONObject firstScreen(JSONObject offer) {
        String id = offer.getString("offerId");
        JSONObject structure = new JSONObject();
        structure.put("od_content", node("ODList", "detail_image_banner_area", "detail_od_price_24v2",
                "detail_od_title_24v2"));
        structure.put("od_navbar_icon", node("Column", "detail_od_navicon_24v2"));

        JSONObject banner = new JSONObject();
        banner.put("offerId", id);
        banner.put("offerImgList", images(offer));
        banner.put("skuImages", new JSONArray());
        banner.put("iswlImage", false);
        JSONObject titleInfo = new JSONObject();
        titleInfo.put("title", offer.getString("title"));
        titleInfo.put("offerId", id);
        banner.put("offerTitleInfo", titleInfo);

        JSONObject price = new JSONObject();
        price.put("price", offer.getString("price"));
        price.put("unit", offer.getString("unit"));
        price.put("minOrder", offer.getIntValue("minOrder"));
        JSONObject title = new JSONObject();
        title.put("title", offer.getString("title"));
        title.put("saledCount", offer.getIntValue("sales"));
        title.put("location", offer.getString("province") + " " + offer.getString("city"));

        JSONArray navItems = new JSONArray();
        for (String type : new String[]{"search", "share", "favor", "cart", "more"}) {
            JSONObject item = new JSONObject();
            item.put("type", type);
            item.put("iconUp", "https://img.example/od/nav_" + type + "_up.png");
            item.put("iconDown", "https://img.example/od/nav_" + type + "_down.png");
            JSONObject business = new JSONObject();
            business.put("offerId", id);
            if ("favor".equals(type)) {
                business.put("favorStatus", FavoriteHandler.isFavorite(id));
            }
            item.put("businessData", business);
            navItems.add(item);
        }
        JSONObject navIcons = new JSONObject();
        navIcons.put("navBarItems", navItems);

        JSONObject component = new JSONObject();
        component.put("detail_image_banner_area", component("detail_image_banner_area", "native", banner));
        component.put("detail_od_price_24v2", component("detail_od_price_24v2", "dinamic", price));
        component.put("detail_od_title_24v2", component("detail_od_title_24v2", "dinamic", title));
        component.put("detail_od_navicon_24v2", component("detail_od_navicon_24v2", "native", navIcons));
        component.put("detail_od_bottombar_24v2", component("detail_od_bottombar_24v2", "native", bottomBar(offer)));

        JSONObject global = new JSONObject();
        global.put("spmb", "a262eq.8239380");
        JSONObject data = new JSONObject();
        data.put("structure", structure);
        data.put("component", component);
        data.put("global", global);
        return data;
    }

    /** The bottom bar: shop, chat, favourite and cart icons; the offer's operation buttons. */
    private static JSONObject bottomBar(JSONObject offer) {
        String id = offer.getString("offerId");
        JSONArray icons = new JSONArray();
        icons.add(icon("shop", "店铺", SHOP_PAGE + offer.getString("memberId")));
        icons.add(icon("wangwang", "客服", null));
        JSONObject favor = icon("favor", "收藏", null);
        favor.put("selected", FavoriteHandler.isFavorite(id));
        icons.add(favor);
        icons.add(icon("cart", "采购车", null));

        JSONArray buttons = new JSONArray();
        JSONArray services = offer.getJSONArray("services");
        if (services != null) {
            for (Object service : services) {
                JSONObject button = button((String) service, serviceName((String) service), "#FFFFFF", "#FF6A00");
                if ("proofing".equals(service)) {
                    button.put("link", "https://proofing.market.example/page/apply.html?offerId=" + id);
                } else if ("consign".equals(service)) {
                    button.put("consignLinkUrl", "https://consign.market.example/page/add.html?offerId=" + id);
                }
                buttons.add(button);
            }
        }
        buttons.add(button("addCart", "加采购车", "#FF6A00", "#FFF0E5"));
        buttons.add(button("order", "立即订购", "#FFFFFF", "#FF6A00"));

        JSONObject bar = new JSONObject();
        bar.put("iconBtnItems", icons);
        bar.put("operationItems", buttons);
        bar.put("offerId", id);
        bar.put("loginId", offer.getString("sellerLoginId"));
        bar.put("sellerMemberId", offer.getString("memberId"));
        bar.put("price", offer.getString("price"));
        bar.put("offerTitle", offer.getString("title"));
        bar.put("saledCount", String.valueOf(offer.getIntValue("sales")));
        bar.put("defaultOfferImg", offer.getString("image"));
        bar.put("operationRadius", 20);
        JSONObject activity = offer.getJSONObject("activity");
        if (activity != null) {
            bar.put("activityId", activity.getString("activityId"));
            bar.put("sceneKey", activity.getString("sceneKey"));
            bar.put("topicId", activity.getString("topicId"));
            bar.put("activityStartTimestamps", activity.getString("start"));
            bar.put("activityEndTimestamps", activity.getString("end"));
        }
        return bar;
    }

    private static String serviceName(String service) {
        switch (service) {
            case "proofing":
                return "申请拿样";
            case "consign":
                return "一键代发";
            case "customOrder":
                return "定制下单";
            case "phone_call":
                return "电话咨询";
            case "remind":
                return "开售提醒";
            case "remind_hpny":
                return "开抢提醒";
            default:
                return service;
        }
    }

    private static JSONObject icon(String type, String text, String link) {
        JSONObject icon = new JSONObject();
        icon.put("type", type);
        icon.put("bottomText", text);
        icon.put("displayType", "icon");
        icon.put("icon", "https://img.example/od/bar_" + type + ".png");
        icon.put("selectedIcon", "https://img.example/od/bar_" + type + "_selected.png");
        if (link != null) {
            icon.put("link", link);
        }
        return icon;
    }

    private static JSONObject button(String type, String name, String textColor, String backColor) {
        JSONObject button = new JSONObject();
        button.put("type", type);
        button.put("name", name);
        button.put("textColor", textColor);
        button.put("backColor", backColor);
        button.put("nameFontSize", 15);
        return button;
    }

    private static JSONObject syncData() {
        JSONArray tabs = new JSONArray();
        for (String name : new String[]{"商品", "评价", "详情", "推荐"}) {
            JSONObject tab = new JSONObject();
            tab.put("tabName", name);
            tabs.add(tab);
        }
        JSONObject topBar = new JSONObject();
        topBar.put("topNavItems", tabs);
        JSONObject data = new JSONObject();
        data.put("component", new JSONObject());
        data.put("topBarModel", topBar);
        return data;
    }

    private static JSONObject originData(JSONObject offer) {
        String id = offer.getString("offerId");
        JSONObject tempModel = new JSONObject();
        tempModel.put("offerId", id);
        tempModel.put("offerTitle", offer.getString("title"));
        tempModel.put("sellerLoginId", offer.getString("sellerLoginId"));
        tempModel.put("sellerUserId", offer.getString("memberId"));
        tempModel.put("businessType", CommonGatewayHandler.businessType(offer));
        tempModel.put("companyName", offer.getString("shopName"));
        tempModel.put("defaultOfferImg", offer.getString("image"));
        tempModel.put("price", offer.getString("price"));
        tempModel.put("saledCountStr", String.valueOf(offer.getIntValue("sales")));
        tempModel.put("sk", "");

        JSONObject global = new JSONObject();
        global.put("h5CommonSkuUrl", SKU_PANEL + id);
        global.put("offerId", id);

        JSONObject share = new JSONObject();
        share.put("offerId", id);
        share.put("subject", offer.getString("title"));
        share.put("picUrl", offer.getString("image"));
        share.put("shareIconImg", offer.getString("image"));

        JSONObject detailModel = new JSONObject();
        detailModel.put("offerId", id);
        detailModel.put("sellerLoginId", offer.getString("sellerLoginId"));
        detailModel.put("detailUrl", "https://detail.market.example/offer/" + id + "/desc.html");

        JSONObject script = new JSONObject();
        script.put("tempModel", tempModel);

        JSONObject data = new JSONObject();
        data.put("tempModel", tempModel);
        data.put("globalData", global);
        data.put("shareModel", share);
        data.put("detailModel", detailModel);
        data.put("globalScriptData", script);
        return data;
    }

    private static JSONArray images(JSONObject offer) {
        JSONArray images = offer.getJSONArray("images");
        if (images != null && !images.isEmpty()) {
            return images;
        }
        JSONArray one = new JSONArray();
        one.add(offer.getString("image"));
        return one;
    }

    private static JSONObject node(String type, String... children) {
        JSONObject node = new JSONObject();
        node.put("type", type);
        JSONArray list = new JSONArray();
        for (String child : children) {
            list.add(child);
        }
        node.put("children", list);
        return node;
    }

    private static JSONObject component(String id, String renderType, JSONObject data) {
        JSONObject template = new JSONObject();
        template.put("id", id);
        template.put("componentType", id);
        template.put("renderType", renderType);
        template.put("version", "1");
        template.put("arrangement", "full_column");
        if ("dinamic".equals(renderType)) {
            template.put("templateUrl", "https://templates.market.example/" + id + ".zip");
        }
        JSONObject wrapped = new JSONObject();
        wrapped.put("data", data);
        JSONObject component = new JSONObject();
        component.put("componentId", id);
        component.put("template", template);
        component.put("data", wrapped);
        return component;
    }
}
