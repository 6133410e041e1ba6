/*
 * A search bar view that inflates its layout, routes taps on its scan, search and photo views to
 * navigation handlers, and hosts a MarqueeTimerContainer that cycles hot words. Each handler first
 * lets an optional Operate hook claim the tap, then prefers a link from the shared static config,
 * then falls back to a built-in URL. setWord builds a fresh LiveMarqueeAdapter for every word
 * list. Before that it runs setSpmCnt, which derives the tracking spm values from the first word
 * and sends the exposure events once. setSpmc supplies the separate spm values appended to the
 * fallback scan and photo URLs.
 */
package com.alibaba.wireless.widget.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.UriUtils;
import com.alibaba.wireless.widget.view.RedDot;

import java.util.HashMap;

public class V10HomeSearchNavigatorMarquee extends BaseSearchNavigator implements View.OnClickListener {

    private AlibabaImageView mScan;
    private View mSearch;
    private AlibabaImageView mPhoto;
    private SearchNavigator.OnSearchClickListener mSearchClick;
    //UT埋点信息
    private String spmC = "";
    /**
     * Stays empty until setSpmCnt receives words whose first entry has
     * trackInfo.uiTrackInfo.home_search_hot_a_word_click.args.spm-cnt.
     */
    private String spmCnt = "";
    private String spmPhoto = "";
    private String spmScan = "";
    /**
     * This value and the two below are built from the first three segments of spmCnt and used only
     * in tracking events.
     */
    private String scanSpm = "";
    private String searchPhotoSpm = "";
    private String searchButtonSpm = "";
    private String spmWW = "";
    private String spmPicture = "";

    private String mQuantity = "";
    private String mLinkUrl = "";
    /**
     * Guards the exposure events in setSpmCnt so they are sent once; setExposed(false) allows them
     * to be sent again.
     */
    private boolean isExposed;

    /**
     * Static, so it is shared by all instances; setConfig on any instance replaces it for the
     * others.
     */
    public static com.alibaba.wireless.widget.title.Config config;
    //是否在促销态
    private boolean mPromotionState;
    private SearchNavigatorMarquee.OnSearchBgClickListener mBgClickListener;
    private SearchNavigatorMarquee.OnSearchClickListener listener;
    /**
     * Public so that the owning word bar can change its time interval directly.
     */
    public MarqueeTimerContainer mMarqueeTimerContainer;

    public V10HomeSearchNavigatorMarquee(Context context) {
        this(context, null);
    }

    public V10HomeSearchNavigatorMarquee(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public V10HomeSearchNavigatorMarquee(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v10_navigator_search_marquee, this);
        // Padding of 9dp on the left and right and 5dp at the bottom, converted to pixels.
        this.setPadding(DisplayUtil.dipToPixel(9), DisplayUtil.dipToPixel(0), DisplayUtil.dipToPixel(9), DisplayUtil.dipToPixel(5));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens on a background tap until setmBgClickListener has supplied a
                // listener.
                if (mBgClickListener != null) {
                    mBgClickListener.onSearchBgClick();
                }
            }
        });

        mScan = (AlibabaImageView) findViewById(R.id.search_navigator_scan);
        mScan.setOnClickListener(this);
        mSearch = findViewById(R.id.search_navigator_center_search);
        mSearch.setOnClickListener(this);
        mPhoto = (AlibabaImageView) findViewById(R.id.search_navigator_center_photo_search);
        mPhoto.setOnClickListener(this);



        // setWord, changeIcon and stopAnimator use this container without a null check, while
        // setConfig checks it.
        mMarqueeTimerContainer = (MarqueeTimerContainer) findViewById(R.id.marqueetimercontainer);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_navigator_scan) {
            goToScan();
        } else if (view.getId() == R.id.search_navigator_center_photo_search) {
            gotoPhotoSearch();
        } else if (view.getId() == R.id.search_navigator_center_search) {
            gotoSearchResult();
        }
    }

    public void setQuantity(String quantity) {

    }

    @Override
    public void setReddotNumSize(int num) {

    }

    @Override
    public void bindSearchLogo(String url) {

    }

    @Override
    public RedDot getmWWReddot() {
        return null;
    }


    /**
     * The assignment writes the static field. setQuantity is only called when the config has a
     * searchItem.
     */
    public void setConfig(final com.alibaba.wireless.widget.title.Config config) {
        this.config = config;
        if (config != null && config.searchItem != null) {
            setQuantity(config.getQuantity());
        }

        if (mMarqueeTimerContainer != null) {
            mMarqueeTimerContainer.setConfig(config);
        }

    }


    public void setWhiteStyle(boolean isWhiteStyle) {
        if (isWhiteStyle) {
            setBackground(getResources().getDrawable(R.drawable.navigator_search_bg_dacu));
        } else {

            setBackground(getResources().getDrawable(R.drawable.navigator_search_bg_daily));
        }
    }

    private Operate mOperate;

    public void setOperate(Operate opt) {
        this.mOperate = opt;
    }

    private void goToScan() {
        if (mOperate != null) {
            // A true return from the hook means it handled the tap, and the default navigation is
            // skipped.
            if (mOperate.customToScan()) {
                return;
            }
        }
        if (config != null && !TextUtils.isEmpty(config.scanLink)) {
            Navn.from(getContext()).to(Uri.parse(config.scanLink));
            UTLog.pageButtonClick("search_scan");
        } else {
            UTLog.pageButtonClick("search_scan");
            // spmScan stays empty until setSpmc has run.
            Uri uri = Uri.parse(SpmUtil.appendUriQuery("http://scan.m.marketplace.example/index.htm", spmScan));
            Navn.from(getContext())
                    .to(uri);
        }
    }

    private void gotoInputSearch() {
        if (mOperate != null) {
            if (mOperate.customSearch()) {
                return;
            }
        }

        // Only reached from gotoSearchResult, when HintManager has no word-search URL.
        if (config != null && !TextUtils.isEmpty(config.getSearchInputUrl())) {
            Navn.from(getContext()).to(Uri.parse(config.getSearchInputUrl()));
            doIfCloseAnim(config.getSearchInputUrl());
        } else {

            Intent intent = new Intent();
            intent.putExtra("from_home_searchbar", true);
            String hint = HintManager.getInstance().getHint();
            if (!TextUtils.isEmpty(hint)) {
                // Appends the D segment "search" to the hint URL's existing spm parameter and
                // writes the result back into the URL; an empty hint falls back to the default
                // input page.
                String spm = SpmUtil.appendSpmD(UriUtils.getURLParamValue(hint, "spm"), "search");
                hint = UriUtils.inputURL(hint, "spm", spm);
            } else {
                hint = "http://search.m.marketplace.example/input/index.htm";
            }
            Nav.from(null)
                    .to(Uri.parse(hint), intent);

            // Called right after starting navigation so that any transition override applies to
            // the page just opened.
            doIfCloseAnim(hint);

        }
    }

    public void gotoSearchResult() {
        HashMap<String, String> attributesMap = new HashMap<>();
        // The click event is sent before navigating, and searchButtonSpm may still be empty if no
        // hot words have arrived yet.
        attributesMap.put("spm-cnt", searchButtonSpm);
        DataTrack.getInstance().viewClick("", "homepage_searchbutton_click", attributesMap);
        String wordSearch = HintManager.getInstance().getWordSearchUrl();

        if (!TextUtils.isEmpty(wordSearch)) {

            String pageName = PageUtil.getPageName();//用户当前所在页面
            String spmD = "";
            // Looks up the spm-cnt of the page the user is on, with an empty D segment.
            String spmcnt = SpmDataCenter.getInstance().getSpmViewValues(pageName, spmD, 0).get("spm-cnt");

            if (TextUtils.isEmpty(spmcnt)) {
                Nav.from(null)
                        .to(Uri.parse(wordSearch));
            } else {
                String temp = "";
                // With a page spm-cnt of "a.b.x.y", the split gives four parts. "b" goes to
                // replaeSpmAny at position 1, then "searchbutton" at position 3. If there are
                // fewer than two parts, the word-search URL is opened unchanged.
                String[] spms = spmcnt.split("\\.");
                if (spms.length >= 2) {
                    temp = SpmUtil.replaeSpmAny(wordSearch, spms[1], 1);
                    temp = SpmUtil.replaeSpmAny(temp, "searchbutton", 3);
                    Nav.from(null)
                            .to(Uri.parse(temp));
                } else {
                    Nav.from(null)
                            .to(Uri.parse(wordSearch));
                }
            }

        } else {
            gotoInputSearch();
        }

        // Notified after navigation on every branch, including the input-search fallback.
        if (mSearchClick != null) {
            mSearchClick.onSearchClick(HintManager.getInstance().getSearchBtnClickInfo());
        }


    }

    private void goToActive() {
        UTLog.pageButtonClick("search_pic_activity");
        if (config != null && !TextUtils.isEmpty(config.activityMarketingLink)) {
            Navn.from(getContext()).to(Uri.parse(config.activityMarketingLink));
        }
    }


    public boolean isExposed() {
        return isExposed;
    }

    public void setExposed(boolean isExposed) {
        this.isExposed = isExposed;
    }

    /**
     * 给spm赋值
     */
    private void setSpmCnt(JSONArray hotWords) {
        // Runs only while spmCnt is empty, so a later call retries if no spm-cnt was found. Only
        // the first hot word's trackInfo is read. An empty array is treated like null.
        if (spmCnt.length() == 0) {
            // Each step tolerates a missing key by carrying null forward. The first element must
            // be a JSONObject for the cast to succeed.
            JSONObject json = (hotWords != null && !hotWords.isEmpty()) ? (JSONObject) hotWords.get(0) : null;
            JSONObject trackInfo = (json != null) ? json.getJSONObject("trackInfo") : null;
            JSONObject uiTrackInfo = (trackInfo != null) ? trackInfo.getJSONObject("uiTrackInfo") : null;
            JSONObject homeSearchBarA = (uiTrackInfo != null) ? uiTrackInfo.getJSONObject("home_search_hot_a_word_click") : null;
            JSONObject args = (homeSearchBarA != null) ? homeSearchBarA.getJSONObject("args") : null;
            if (args != null && args.get("spm-cnt") != null) {
                spmCnt = (String) args.get("spm-cnt");
            }
            // With spmCnt "a.b.c.d", the ABC prefix is "a.b.c.", so searchButtonSpm becomes
            // "a.b.c.searchbutton". With spmCnt empty, all three values are just the bare
            // suffixes.
            String spmCntABC = getSpmABC(spmCnt);
            searchButtonSpm = spmCntABC + "searchbutton";
            scanSpm = spmCntABC + "scan";
            searchPhotoSpm = spmCntABC + "searchphoto";

        }
        // Exposure is sent on the first call even if the spm values are still bare suffixes.
        if (!isExposed) {

            HashMap<String, String> spmimagesearchHashMap = new HashMap<String, String>();
            spmimagesearchHashMap.put("spm-cnt", searchPhotoSpm);
            DataTrack.getInstance().viewExpose("", "homepage_imagesearch_expose", 0, spmimagesearchHashMap);

            HashMap<String, String> spmscanHashMap = new HashMap<String, String>();
            spmscanHashMap.put("spm-cnt", scanSpm);
            DataTrack.getInstance().viewExpose("", "homepage_scan_expose", 0, spmscanHashMap);

            HashMap<String, String> spmsearchHashMap = new HashMap<String, String>();
            spmsearchHashMap.put("spm-cnt", searchButtonSpm);
            DataTrack.getInstance().viewExpose("", "homepage_searchbutton_expose", 0, spmsearchHashMap);
            isExposed = true;
        }

    }

    /**
     * 根据spmcnt,取出ABC
     *
     * @param spm
     * @return ABC.
     */
    private String getSpmABC(String spm) {

        // Tracing "a.b.c.d": the loop appends "a.", "b.", "c.", then stops when count reaches 3,
        // giving "a.b.c.". Three segments or fewer, for example "a.b.c", give an empty string.
        String[] tempArray = spm.split("\\.");
        StringBuilder spmcnt = new StringBuilder();
        if (tempArray.length >= 4) {
            int count = 0;
            int tempLength = tempArray.length;
            for (int i = 0; i < tempLength; i++) {
                if (count == 3) {
                    count = 0;
                    break;
                }
                spmcnt.append(tempArray[i]);
                // With at least four segments the third is never the last, so a non-empty result
                // always ends with a dot, which the callers rely on when they concatenate.
                if (i != tempLength - 1) {
                    spmcnt.append(".");
                }
                count++;

            }

        }
        return spmcnt.toString();
    }

    /**
     * url 的 showAnim 参数存在且不为 true 时，关闭页面切换动画
     *
     * @param url
     */
    private void doIfCloseAnim(String url) {
        // A null or empty URL, or a missing or empty showAnim, leaves the transition alone. Any
        // other value except "true" (case-insensitive), such as "false" or "0", disables the
        // animation, but only when the context is an Activity.
        if (TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String showAnim = uri.getQueryParameter("showAnim");
        if (TextUtils.isEmpty(showAnim)) {
            return;
        }

        if (!"true".equalsIgnoreCase(showAnim)) {
            Context context = getContext();
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        }
    }

    private void gotoPhotoSearch() {
        // Unlike goToScan, the click is logged before the Operate hook is consulted, so it is
        // logged even when the hook claims the tap.
        UTLog.pageButtonClick("search_pic_takephoto");
        if (mOperate != null) {
            if (mOperate.customPhotoSearch()) {
                return;
            }
        }
        if (config != null && !TextUtils.isEmpty(config.photoSearchLink)) {
            Navn.from(getContext()).to(Uri.parse(config.photoSearchLink));
        } else {
            Nav.from(null)
                    .to(Uri.parse(SpmUtil.appendUriQuery("http://photosearch.marketplace.example/index.htm", spmPhoto)));
        }
    }

    public void setSpmc(String spm) {
        spmC = spm;
        // Each value appends a D segment to the given C-level spm; spmPhoto and spmScan feed the
        // fallback photo and scan URLs.
        spmPhoto = SpmUtil.appendSpmD(spmC, "tusou");
        spmScan = SpmUtil.appendSpmD(spmC, "saoma");
        spmWW = SpmUtil.appendSpmD(spmC, "wangwang");
        spmPicture = SpmUtil.appendSpmD(spmC, "picture");

    }


    /**
     * 是否在促销态
     */

    public void prepareWWIcon(boolean isPromotion) {
        mPromotionState = isPromotion;
        changeIcon();

    }

    private void changeIcon() {
        mMarqueeTimerContainer.setIconRed();
    }

    public void setListener(SearchNavigatorMarquee.OnSearchClickListener listener) {
        this.listener = listener;
    }


    public void setWord(JSONArray hotWords) {
        // A new adapter replaces the old one on every call. setSpmCnt runs first so the tracking
        // values and exposure are settled before the marquee is rebuilt.
        LiveMarqueeAdapter adapter = new LiveMarqueeAdapter();
        setSpmCnt(hotWords);
        adapter.setConfig(config);
        adapter.setData(hotWords);

        // The adapter keeps its default listener when none has been set on this view.
        if (listener != null) {
            adapter.setListener(listener);
        }
        mMarqueeTimerContainer.setMarqueeAdapter(adapter);

    }


    public void stopAnimator() {
        mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);

    }

    public void setLinkUrl(String LinkUrl) {
        // TextUtils.equals treats two nulls as equal, so a repeated null leaves the field
        // unchanged.
        if (TextUtils.equals(mLinkUrl, LinkUrl)) {
            return;
        }
        mLinkUrl = LinkUrl;

    }


    public void hidePhotoSearch() {
        mPhoto.setVisibility(GONE);
    }

    public void showPhotoSearch() {
        mPhoto.setVisibility(VISIBLE);
    }


    public void changeAllIconState(boolean isZoom) {
        // The scan view is only made visible, while the search and photo views take isZoom as
        // their selected state.
        updateScanState(isZoom);
        updateSearchState(isZoom);
        updatePhotoState(isZoom);
    }

    public void updateScanState(boolean isZoom) {
        mScan.setVisibility(VISIBLE);
    }

    public void updateSearchState(boolean isZoom) {
        mSearch.setSelected(isZoom);
    }

    public void updatePhotoState(boolean isZoom) {
        mPhoto.setSelected(isZoom);
    }


    @Override
    public void setWWIconDrawable(StateListDrawable drawable) {

    }

    @Override
    public void setScanIconDrawable(StateListDrawable drawable) {
        mScan.setVisibility(View.VISIBLE);
        updateIconDrawable(mScan, drawable);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable drawable) {
        mSearch.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable drawable) {
        mPhoto.setVisibility(View.VISIBLE);
        updateIconDrawable(mPhoto, drawable);
    }

    private void updateIconDrawable(ImageView searchIcon, StateListDrawable drawable) {
        // The selection is read before the swap and re-applied after it, so the new
        // StateListDrawable shows the state that matches the current selection.
        boolean isSelected = searchIcon.isSelected();
        searchIcon.setImageDrawable(drawable);
        searchIcon.setSelected(isSelected);
    }

    @Override
    public void setSearchBackground(Drawable drawable) {

    }

    public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {
        this.mSearchClick = mSearchClick;
    }

    public void setmBgClickListener(SearchNavigatorMarquee.OnSearchBgClickListener mBgClickListener) {
        this.mBgClickListener = mBgClickListener;
    }

    /**
     * Each method returns true to take over its action and skip the default navigation;
     * customSearch is checked only on the input-search path.
     */
    public interface Operate {
        boolean customSearch();

        boolean customToScan();

        boolean customPhotoSearch();


    }

    public interface OnSearchBgClickListener {
        void onSearchBgClick();
    }

    public interface OnSearchClickListener {
        void onSearchClick(JSONObject searchInfo);
    }

}
