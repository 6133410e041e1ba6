/*
 * Shared string keys and fixed values for the search result and filter code: parameter names, a
 * sort value, zero defaults and two search page addresses. Many keys are spelled exactly like the
 * matching FilterModel fields, such as source, keywords and passParams, and SORT_TYPE_NORMAL
 * equals the initial sortType in FilterModel. The class holds only static constants and no state.
 */
package com.alibaba.lite.search.result.view.filter;

public class FilterConstants {
    public final static String EMPTY = "";

    public final static String SEARCH_RESULT_URL = "http://search.m.market.example/index.htm";
    public final static String SEARCH_INPUT_URL = "http://search.m.market.example/input/index.htm";


    public final static String SOURCE = "source";
    public final static String SUB_SCENE = "subScene";
    public final static String KEYWORDS = "keywords";

    public final static String PASS_PARAMS = "passParams";
    public final static String KEYWORD = "keyword";

    public final static String VERTICAL_PRODUCT_FLAG = "verticalProductFlag";
    public final static String SUB_VERTICAL_PRODUCT_FLAG = "subVerticalProductFlag";
    public final static String EXTEND_KEY = "extendKeywords";
    public final static String COMMON_FILTID = "commonFiltId";
    public final static String QUICK_FILTID = "quickFiltId";
    public final static String POST_CATEGORY_ID = "postCategoryIds";
    public final static String PROCATEGORY_IDS = "proCategoryIds";

    public final static String SORT_TYPE = "sortType";
    public final static String DESCEND_ORDER = "descendOrder";

    /**
     * CATEGORY_ID and CATEGORYID hold the same text, so either name yields the same key.
     */
    public final static String CATEGORY_ID = "categoryId";
    public final static String CATEGORYID = "categoryId";
    public final static String FEATURE_PAIR = "featurePair";
    public final static String PROVINCE = "province";
    public final static String CITY = "city";

    public final static String ACTIVITY_TYPE = "activityType";

    public final static String QUANTITY_BEGIN = "quantityBegin";
    public final static String PRICE_START = "priceStart";
    public final static String PRICE_END = "priceEnd";

    public final static String FROM_OFFER_ID = "fromOfferId";
    /**
     * FILT_ID here and FILTID further down both hold "filtId" and are interchangeable.
     */
    public final static String FILT_ID = "filtId";
    public final static String TAGS = "tags";
    public final static String FILT_OFFER_TAGS = "filtOfferTags";
    public final static String UNIQFIELD = "uniqfield";

    public final static String TRADE = "trade";
    public final static String FEATURE = "feature";

    /**
     * super_origin and show_suggest are snake_case while most keys here are camelCase, so the
     * exact text matters when building or reading parameters.
     */
    public final static String SUPER_ORIGIN = "super_origin";

    public final static String SHOW_SUGGEST = "show_suggest";

    /**
     * Same text as FilterModel's initial sortType, so a model whose sort was never changed carries
     * this value.
     */
    public final static String SORT_TYPE_NORMAL = "normal";

    public final static String PROCATEGORY_FILT = "proCategoryFilt";

    // prefetchResponse 属性
    public final static String IS_PREFETCH = "isPrefetch";
    public final static String TAB_ID = "tabId";
    public final static String TAB_CODE = "tabCode";
    public final static String FILTID = "filtId";
    public final static String PRICE_L = "priceL";
    public final static String PRICE_H = "priceH";
    public final static String SALE = "sale";
    /**
     * Zero appears in two forms, "0" and "0.00"; as strings they are not equal, so a comparison
     * must use the form the value was written in.
     */
    public final static String ZERO_DEFAULT = "0";
    public final static String ZERO_DEFAULT_DECIMAL = "0.00";
    public final static String KEY = "key";
    /**
     * The constant name differs from its key text: lookups go by "jump_url", not "url".
     */
    public final static String URL = "jump_url";
    public final static String H5_PARAMS = "h5Params";
    public final static String CATEGORY_NAMES = "categoryNames";
    public final static String FEATURE_PAIR_NAMES = "featurePairNames";
    public final static String FILTER_NAMES = "filterNames";
    public final static String MINI_SCENE = "miniScene";
    public final static String CATEGORY = "category";
    public final static String SECOND_STEP_TYPE = "secondStepType";
    public final static String TRACE_ID = "traceId";
    public final static String OPERATION_TAGS = "operationTags";
    public final static String OPERATION_TAGS_NAME = "operationTagsName";
}
