/*
 * A search title bar widget that inflates its layout and routes taps on the scan, search box,
 * photo and WW views to navigation targets. Each target comes from the static config when it holds
 * a link, or else from a built-in URL tagged with an spm value made in setSpmc. setConfig restyles
 * the icons, posts the promotion picture and passes the config to the marquee container. setWord
 * builds a new marquee adapter from that config, so setConfig and setListener should run first.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.v5.home.event.WWRedDotUpdateEvent;
import com.alibaba.wireless.widget.UriUtils;
import com.alibaba.wireless.widget.view.RedDot;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * A view that handles its own clicks; every listener and the config are optional, and a null one
 * skips only the step that needs it.
 */
public class SearchNavigatorMarquee extends BaseSearchNavigator implements View.OnClickListener{
    private ImageView mScan;
    private ImageView mPhoto;
    private TextView mSearch;
    private TextView mTextView;
    private View mWWArea;
    private RelativeLayout mSearchCenterArea;
    private AlibabaImageView mPicArea;
    /**
     * Tracking values, empty until setSpmc fills them; while empty, SpmUtil.appendUriQuery returns
     * the default URLs without an spm parameter.
     */
    private String spmC = "";
    private String spmPhoto = "";
    private String spmScan = "";
    private String spmWW = "";
    private String spmPicture = "";

    private RedDot mWWReddot;
    private ImageView mWWIcon;
    private AlibabaImageView mSearchGif;
    /**
     * Static, so it is shared by every instance and outlives the view. It is written by setConfig
     * and read by the click handlers and setWord.
     */
    public static Config config;

    private boolean mPromotionState;
    private ImageView bgImageView;

    private String mQuantity = "";
    private OnSearchBgClickListener mBgClickListener;

    public SearchNavigatorMarquee(Context context) {
        this(context, null, 0);
    }

    public SearchNavigatorMarquee(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so init runs once for every instance.
     */
    public SearchNavigatorMarquee(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();

    }

    /**
     * Inflates the layout into this view and looks up its children. Every other method
     * dereferences these fields, so init must finish first, which the constructor ensures. All
     * clickable children report to onClick except the background image, which has its own
     * listener.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v8_navigator_search_marquee, this);
        mScan = (ImageView) findViewById(R.id.search_navigator_scan);
        mScan.setOnClickListener(this);
        mSearch = (TextView)findViewById(R.id.search_navigator_center_search);
        mSearch.setOnClickListener(this);
        mPhoto = (ImageView) findViewById(R.id.search_navigator_center_photo_search);
        mPhoto.setOnClickListener(this);
        mSearchCenterArea = (RelativeLayout)findViewById(R.id.search_navigator_center);

        mTextView = (TextView)findViewById(R.id.search_navigator_center_input);
        mTextView.setOnClickListener(this);
        mPicArea = (AlibabaImageView)findViewById(R.id.pic_hole);
        mWWArea = findViewById(R.id.search_navigator_ww_area);
        mWWArea.setOnClickListener(this);
        mWWIcon = (ImageView) findViewById(R.id.search_navigator_ww_icon);
        mWWReddot = (RedDot) findViewById(R.id.search_navigator_ww_red_dot);
        // Assigned here, although the field is declared further down.
        mMarqueeTimerContainer = (MarqueeTimerContainer)findViewById(R.id.marqueetimercontainer);
        mSearchGif = (AlibabaImageView)findViewById(R.id.search_navigator_center_search_gif);
        bgImageView = (ImageView)findViewById(R.id.search_navigator_center_bg);
        bgImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Background taps are dropped until setmBgClickListener supplies a listener.
                if (mBgClickListener != null) {
                    mBgClickListener.onSearchBgClick();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Dispatches by view id. The input text and the search button share gotoSearch; ids not listed
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_navigator_scan) {
            goToScan();
        }else if (v.getId() == R.id.search_navigator_center_input
                || v.getId() == R.id.search_navigator_center_search){
            gotoSearch();
        }else if (v.getId() == R.id.search_navigator_center_photo_search){
            gotoPhotoSearch();
        }else if (v.getId() == R.id.search_navigator_ww_area){
            goToWW();
        }
    }

    /**
     * 传入下游config信息
     * @param config
     */
    public void setConfig(final Config config){
        // Stored before the null checks, so passing null clears the config. Later clicks then use
        // the default URLs.
        this.config = config;
        if (config != null) {
            // Binding is posted to Handler_ instead of run inline, so the picture appears on a
            // later pass of that handler's queue.
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    bindPicture(config.activityMarketingImgUrl,config.activityMarketingLink);
                }
            });
        }

        if (config != null && config.searchItem != null) {
            setQuantity(config.getQuantity());
        }
        // A null config or a non-white style both take the daily drawable set.
        if (config != null && config.isWhiteStyle()) {
            mScan.setBackground(getResources().getDrawable(R.drawable.v9_saoma_white));
            bgImageView.setBackground(getResources().getDrawable(R.drawable.navigator_search_bg_dacu));
            mSearch.setBackground(getResources().getDrawable(R.drawable.navigator_search_text_bg_dacu));
            mPhoto.setImageResource(R.drawable.v9_search_photo_red);
        } else {
            mScan.setBackground(getResources().getDrawable(R.drawable.v9_saoma_red));
            mSearch.setBackground(getResources().getDrawable(R.drawable.navigator_search_text_bg_daily));
            bgImageView.setBackground(getResources().getDrawable(R.drawable.navigator_search_bg_daily));
            mPhoto.setImageResource(R.drawable.v9_search_photo_black);
        }

        // The container also receives a null config when null is passed.
        if (mMarqueeTimerContainer != null){
            mMarqueeTimerContainer.setConfig(config);
        }

    }

    private void goToScan(){
        // A configured scanLink takes precedence over the default. Otherwise spmScan is added or
        // replaced as the URL's spm parameter.
        if (config != null && !TextUtils.isEmpty(config.scanLink)) {
            Navn.from(getContext()).to(Uri.parse(config.scanLink));
            return;
        }
        Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://scan.m.shop.example/index.htm", spmScan)));
    }

    private void gotoSearch(){
        // The listener is told first, even when navigation then takes the configured-URL path.
        if (mSearchClick != null && config != null && config.searchItem != null) {
            mSearchClick.onSearchClick(config.searchItem);
        }
        if (config != null && !TextUtils.isEmpty(config.getSearchInputUrl())) {
            Navn.from(getContext()).to(Uri.parse(config.getSearchInputUrl()));
            // Runs after navigation so that the transition override applies to the activity just
            // started.
            doIfCloseAnim(config.getSearchInputUrl());
            return;
        }
        // Fallback path: the intent marks the home search bar as the source and carries the link
        // stored by setLinkUrl, if any.
        Intent intent = new Intent();
        intent.putExtra("from_home_searchbar",true);
        if (mTextView.getTag(R.id.searchTextView) != null){
            intent.putExtra("searchLink",mTextView.getTag(R.id.searchTextView).toString());
        }
        String url = HintManager.getInstance().getHint();
        if (!TextUtils.isEmpty(url)) {
            // The hint URL's spm keeps all but its last segment, which becomes "search"; for
            // example spm=a.b.c.d becomes a.b.c.search. An empty hint falls back to the fixed
            // input page.
            String spmForHint = UriUtils.getURLParamValue(url, "spm");
            spmForHint = SpmUtil.appendSpmD(spmForHint, "search");
            url = UriUtils.inputURL(url, "spm", spmForHint);
        } else {
            url = "http://search.m.shop.example/input/index.htm";
        }
        // Unlike the other paths, this navigation is made with a null context and passes the
        // intent.
        Nav.from(null).to(Uri.parse(url), intent);
        doIfCloseAnim(url);
    }

    private void goToActive() {
        UTLog.pageButtonClick("search_pic_activity");
        if (config != null && !TextUtils.isEmpty(config.activityMarketingLink)) {
            Navn.from(getContext()).to(Uri.parse(config.activityMarketingLink));
        }
    }

    /**
     * Suppresses the transition animation only when the URL has a non-empty showAnim value that is
     * not "true" in any case. For example ?showAnim=false gives overridePendingTransition(0, 0). A
     * missing showAnim, or showAnim=TRUE, keeps the default animation, and nothing happens when
     * the context is not an Activity.
     */
    private void doIfCloseAnim(String url){
        if (TextUtils.isEmpty(url)){
            return;
        }
        String value = Uri.parse(url).getQueryParameter("showAnim");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (!"true".equalsIgnoreCase(value)) {
            if (this.getContext() instanceof Activity) {
                ((Activity)this.getContext()).overridePendingTransition(0, 0);
            }
        }
    }

    private void gotoPhotoSearch(){
        // The click is logged before either branch, so it is recorded even when the default link
        // is used.
        UTLog.pageButtonClick("search_pic_takephoto");
        if (config != null && !TextUtils.isEmpty(config.photoSearchLink)){
            Navn.from(getContext()).to(Uri.parse(config.photoSearchLink));
            return;
        }
        Nav.from(null).to(Uri.parse(SpmUtil.appendUriQuery("http://photosearch.shop.example/index.htm", spmPhoto)));
    }
    private void goToWW(){
        // Logs the click with spmWW as the spm and "custom" as its source before choosing a
        // configured or default target.
        HashMap<String,String> args = new HashMap<>();
        args.put("spm-cnt",spmWW);
        args.put("spm-cnt-source","custom");
        UTLog.pageButtonClickExt("index_ww",args);
        if (config != null && !TextUtils.isEmpty(config.wwLink)){
            Navn.from(getContext()).to(Uri.parse(config.wwLink));
            return;
        }
        Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://chat.m.shop.example/mainActivity.html", spmWW)));
    }

    public void setSpmc(String spmc){
        // Each derived value keeps the leading segments of spmc and replaces its last segment. For
        // example "a.b.c.d" gives spmPhoto "a.b.c.tusou". An empty spmc leaves all four derived
        // values empty.
        this.spmC = spmc;
        spmPhoto = SpmUtil.appendSpmD(spmc, "tusou");
        spmScan = SpmUtil.appendSpmD(spmc, "saoma");
        spmWW = SpmUtil.appendSpmD(spmc, "wangwang");
        spmPicture = SpmUtil.appendSpmD(spmc, "picture");
    }

    @Override
    public void bindSearchLogo(String url) {

    }

    /**
     * Needs both an image URL and a link; if either is empty the picture is hidden and keeps no
     * new listener. Otherwise it sets the click target, logs an exposure and loads the image
     * through ImageService.
     */
    public void bindPicture(String url, final String link) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(link)) {
            mPicArea.setVisibility(GONE);
            return ;
        }
        mPicArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UTLog.pageButtonClick("search_active_link");
                Navn.from(SearchNavigatorMarquee.this.getContext()).to(Uri.parse(link));
            }
        });
        UTLog.viewExpose("search_active_button");
        mPicArea.setVisibility(VISIBLE);
        ImageService imageService = ServiceManager.get(ImageService.class);
        imageService.bindImage(mPicArea, url);
    }

    public void prepareWWIcon(boolean state){
        mPromotionState = state;
        if (!state){
            mWWArea.setVisibility(GONE);
        }
        else{
            mWWArea.setVisibility(VISIBLE);
        }
        // An area not yet measured reports 0; measuring it with unspecified specs and requesting
        // layout gives it a size right away.
        int width = mWWArea.getMeasuredHeight();
        if (0 == width){
            mWWArea.measure(0,0);
            mWWArea.requestLayout();
        }
        // Subscribers receive the red dot only while the area is shown, and null when it is
        // hidden.
        EventBus.getDefault().post(new WWRedDotUpdateEvent(state?mWWReddot:null));
        changeIcon();
    }
    private void changeIcon(){
        // Needs mMarqueeTimerContainer, which is set in init.
        mMarqueeTimerContainer.setIconRed();
    }

    @Override
    public void setReddotNumSize(int normal) {
        mWWReddot.setNumSize(normal);
    }

    @Override
    public RedDot getmWWReddot() {
        return mWWReddot;
    }

    public interface OnSearchClickListener{
        void onSearchClick(JSONObject item);
    }

    public interface OnSearchBgClickListener{
        void onSearchBgClick();
    }

    /**
     * Passed to each marquee adapter built by setWord. It is separate from mSearchClick, which
     * only gotoSearch uses.
     */
    private OnSearchClickListener listener;

    public void setListener(OnSearchClickListener listener) {
        this.listener = listener;
    }

    public void setWord(JSONArray words) {
        // A fresh adapter is made on every call. It takes the config and listener current at that
        // moment, so later changes to either do not reach it.
        LiveMarqueeAdapter adapter = new LiveMarqueeAdapter();
        adapter.setConfig(config);
        adapter.setData(words);
        if (listener != null) {
            adapter.setListener(listener);
        }
        mMarqueeTimerContainer.setMarqueeAdapter(adapter);
    }

    public MarqueeTimerContainer mMarqueeTimerContainer;

    public void setQuantity(String quantity) {
    }

    public void stopAnimator() {
        // Pushes the marquee interval to Integer.MAX_VALUE instead of removing the adapter or the
        // container.
        mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
    }

    private String mLinkUrl = "";

    public void setLinkUrl(String linkUrl){
        // Repeating the same link is a no-op. The stored tag is what gotoSearch reads into the
        // intent's searchLink extra.
        if (TextUtils.equals(mLinkUrl, linkUrl)){
            return;
        }
        mLinkUrl = linkUrl;
        mTextView.setTag(R.id.searchTextView,mLinkUrl);
    }

    public void hidePhotoSearch() {
        mPhoto.setVisibility(GONE);
    }

    /**
     * 切换所有图标状态 与  扫码 一套逻辑
     * @param state
     */
    public void changeAllIconState(boolean state){
        // Applies one selected state to all four icons, in the order scan, search, photo, WW.
        updateScanState(state);
        updateSearchState(state);
        updatePhotoState(state);
        updateWWState(state);
    }

    /**
     * 切换扫码图标状态
     * @param state
     */
    public void updateScanState(boolean state) {
        mScan.setVisibility(VISIBLE);
    }

    /**
     * 切换搜索图标状态
     * @param state
     */
    public void updateSearchState(boolean state){
        mSearch.setSelected(state);
    }

    /**
     * 切换图搜图标状态
     * @param state
     */
    public void updatePhotoState(boolean state){
        mPhoto.setSelected(state);
    }

    /**
     * 切换WW图标状态
     * @param state
     */
    public void updateWWState(boolean state){
        mWWIcon.setSelected(state);
    }

    /**
     * 改变扫码图标资源
     * @param drawable
     */
    @Override
    public void setScanIconDrawable(StateListDrawable drawable) {
        mScan.setVisibility(VISIBLE);
        // updateIconDrawable keeps the icon's selected state across the swap.
        updateIconDrawable(mScan,drawable);
    }

    /**
     * 显示搜索图标
     * @param drawable
     */
    @Override
    public void setSearchIconDrawable(StateListDrawable drawable) {
        mSearch.setVisibility(VISIBLE);
    }

    /**
     * 改变图搜图标资源
     * @param drawable
     */
    @Override
    public void setPhotoIconDrawable(StateListDrawable drawable) {
        mPhoto.setVisibility(VISIBLE);
        updateIconDrawable(mPhoto,drawable);
    }

    /**
     * 改变WW图标资源
     * @param drawable
     */
    @Override
    public void setWWIconDrawable(StateListDrawable drawable) {
        mWWIcon.setVisibility(VISIBLE);
        updateIconDrawable(mWWIcon,drawable);
    }

    @Override
    public void setSearchBackground(Drawable drawable){
        mSearchCenterArea.setBackground(drawable);
    }

    /**
     * The selected flag is read before the drawable is swapped and set again afterwards. This
     * keeps the new StateListDrawable showing the same selected or unselected state as before.
     */
    private void updateIconDrawable(ImageView icon,StateListDrawable drawable){
       boolean state = icon.isSelected();
        icon.setImageDrawable(drawable);
        icon.setSelected(state);
    }

    /**
     * 自定义表头固定时，恢复样式
     * @param heightDp
     * @param marginDp
     */
    public void changeToTopDocker(int heightDp,int marginDp){
        // Uses one margin for both top and bottom.
        changeToTopDocker(heightDp,marginDp,marginDp);
    }

    /**
     * The three dp values are converted with DisplayUtil.dipToPixel. They are written only when
     * the search area uses LinearLayout params; other params are left as they are, but layout is
     * still requested.
     */
    public void changeToTopDocker(int heightDp,int marginTopDp,int marginBottomDp){
        if (null != mSearchCenterArea){
            int height = DisplayUtil.dipToPixel(heightDp);
            int topMargin = DisplayUtil.dipToPixel(marginTopDp);
            int bottomMargin = DisplayUtil.dipToPixel(marginBottomDp);

            ViewGroup.LayoutParams params = mSearchCenterArea.getLayoutParams();
            if (params != null && params instanceof LinearLayout.LayoutParams) {
                params.height = height;
                ((LinearLayout.LayoutParams) params).topMargin = topMargin;
                ((LinearLayout.LayoutParams) params).bottomMargin = bottomMargin;
            }
            requestLayout();
        }
    }

    /**
     * Its onSearchClick receives config.searchItem from gotoSearch.
     */
    public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {
        this.mSearchClick = mSearchClick;
    }

    private SearchNavigator.OnSearchClickListener mSearchClick;

    public void setmBgClickListener(OnSearchBgClickListener mBgClickListener) {
        this.mBgClickListener = mBgClickListener;
    }

}
