/*
 * A search title bar view: it inflates its layout, sends clicks on the scan, text, search, photo
 * and WW views to navigation, and can show a marketing picture. Callers pass in a Config through
 * setConfig, tracking codes through setSpmc, and looks through the icon, background and layout
 * setters. Click handlers read whatever Config and spm values are stored at click time. Each
 * destination uses the Config link when it is non-empty and otherwise a default URL with the
 * matching spm value appended.
 */
package com.alibaba.wireless.widget.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.alibaba.wireless.widget.view.RedDot;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * A custom view for the search navigator with scan, search, photo search and WangWang entries.
 *
 */
public class SearchNavigatorAnother extends BaseSearchNavigator implements View.OnClickListener{
    //Logo
    private AlibabaImageView mSearchGif;
    private ImageView mPhoto;
    private ImageView mScan;
    private ImageView mSearch;

    private RelativeLayout mSearchCenterArea;
    private TextView mTextView;
    private AlibabaImageView mPicArea;

    //WangWang
    private View mWWArea;
    private ImageView mWWIcon;
    private RedDot mWWReddot;
    /**
     * The spm values start empty, so clicks before setSpmc append an empty value to the default
     * URLs.
     */
    private String spmC = "";
    private String spmPhoto = "";
    private String spmSearch = "";
    private String spmScan = "";
    private String spmWW = "";
    private String spmPicture = "";

    /**
     * Holds the last value given to prepareWWIcon.
     */
    private boolean mPromotionState;

    private SearchNavigator.OnSearchClickListener mSearchClick;

    /**
     * Cached copies of the last text and link, so repeated calls with the same value skip touching
     * the TextView.
     */
    private String mQuantity = "";
    private String mLinkUrl = "";

    /**
     * May be null; every click handler checks for null and then uses its default URL.
     */
    private Config config;

    private View mLine;


    public interface OnSearchClickListener {
        void onSearchClick(JSONObject searchItem);
    }

    public SearchNavigatorAnother(Context context) {
        this(context, null);
    }

    public SearchNavigatorAnother(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchNavigatorAnother(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
            // The layout is attached to this view, so every findViewById below depends on the ids
            // in that layout.
            LayoutInflater.from(getContext()).inflate(R.layout.v8_navigator_search_another, this);
        mScan = (ImageView) findViewById(R.id.search_navigator_scan);
        mScan.setOnClickListener(this);

        mSearch = (ImageView) findViewById(R.id.search_navigator_center_search);
        mSearchGif = (AlibabaImageView)findViewById(R.id.search_navigator_center_search_gif);
        mSearch.setOnClickListener(this);

        mPhoto = (ImageView) findViewById(R.id.search_navigator_center_photo_search);
        mPhoto.setOnClickListener(this);

        //middle
        mSearchCenterArea = (RelativeLayout)findViewById(R.id.search_navigator_center);

        //text
        mTextView = (TextView) findViewById(R.id.search_navigator_center_input);
        mTextView.setOnClickListener(this);

        //pic
        mPicArea = (AlibabaImageView) findViewById(R.id.pic_hole);

        //ww
        mWWArea = findViewById(R.id.search_navigator_ww_area);
        mWWArea.setOnClickListener(this);
        mWWIcon = (ImageView) findViewById(R.id.search_navigator_ww_icon);

        //红点
        mWWReddot = (RedDot) findViewById(R.id.search_navigator_ww_red_dot);

        mLine = findViewById(R.id.line);
    }


    @Override
    public void bindSearchLogo(String url){
        // The view is made visible before loading so the image has a visible target to show in.
        mSearchGif.setVisibility(VISIBLE);
        ImageService service = ServiceManager.get(ImageService.class);
        service.bindImage(mSearchGif, url);
    }


    private Runnable mGifClearRunnable = new Runnable() {
        @Override
        public void run() {
            mSearchGif.setVisibility(INVISIBLE);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending run of mGifClearRunnable from the shared handler so it cannot hide
        // the logo after the view has left the window.
        Handler_.getInstance().removeCallbacks(mGifClearRunnable);
    }

    @Override
    public void onClick(View v) {
        // The text field and the search icon both open search; any other id is ignored.
        if(v.getId() == R.id.search_navigator_scan){
            goToScan();
        }else if(v.getId() == R.id.search_navigator_center_input || v.getId() == R.id.search_navigator_center_search){
            gotoSearch();
        }else if(v.getId() == R.id.search_navigator_center_photo_search){
            gotoPhotoSearch();
        }else if(v.getId() == R.id.search_navigator_ww_area){
            goToWW();
        }
    }

    /**
     * render Config
     */
    public void setConfig(final Config config) {
        // The config is stored even when null, so later clicks fall back to the default URLs.
        this.config = config;
        if (config == null) {
            return;
        }
        // The picture is bound in a posted runnable, so it appears on a later pass of the shared
        // handler rather than during this call.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                bindPicture(config.activityMarketingImgUrl,config.activityMarketingLink);
            }
        });

        //设置热词
        if(config.searchItem != null){
            // The text is only updated when the config has a search item.
            setQuantity(config.getQuantity());
        }

        //设置bottom处line的颜色
        if(config.isWhiteStyle()){
            // The bottom line uses an orange-red color for the white style and a light gray
            // otherwise.
            mLine.setBackgroundColor(Color.parseColor("#FE4000"));
        }else{
            mLine.setBackgroundColor(Color.parseColor("#CACACE"));
        }
    }

    /**
     * 扫一扫
     */
    private void goToScan(){
        if(config != null && !TextUtils.isEmpty(config.scanLink)){
            Navn.from(getContext()).to(Uri.parse(config.scanLink));
        }else{
            Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://scan.m.1688.com/index.htm", spmScan)));
        }

    }

    /**
     * 搜索框
     */
    private void gotoSearch(){
        // The listener is told first, then navigation still happens below, so a listener cannot
        // stop the page from opening.
        if(mSearchClick != null && config != null && config.searchItem != null){
            mSearchClick.onSearchClick(config.searchItem);
        }

        if (config != null && !TextUtils.isEmpty(config.getSearchInputUrl())){
            Navn.from(getContext()).to(Uri.parse(config.getSearchInputUrl()));
            doIfCloseAnim(config.getSearchInputUrl());
            return;
        }

        // The default search page gets the current hint text and, if setLinkUrl stored one, the
        // search link from the TextView tag.
        Intent intent = new Intent();
        intent.putExtra("from_home_searchbar", true);
        intent.putExtra("hintText", mTextView.getText().toString());

        if (mTextView.getTag(R.id.searchTextView) != null) {
            intent.putExtra("searchLink", mTextView.getTag(R.id.searchTextView).toString());
        }

        Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://search.m.1688.com/input/index.htm", spmSearch)), intent);
        // The URL is built again here so the animation check sees the same showAnim parameter as
        // the URL that was opened.
        doIfCloseAnim(SpmUtil.appendUriQuery("http://search.m.1688.com/input/index.htm", spmSearch));
    }

    /**
     * Turns off the activity transition only when the URL has a showAnim parameter that is not
     * "true". For example, "...?showAnim=false" leads to overridePendingTransition(0, 0), while a
     * missing or "TRUE" value keeps the default animation. It is called right after navigating,
     * because overridePendingTransition only affects the transition that was just requested.
     */
    private void doIfCloseAnim(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        Uri uri = Uri.parse(url);
        String showAnim = uri.getQueryParameter("showAnim");
        if (TextUtils.isEmpty(showAnim)) {
            return;
        }

        if ("true".equalsIgnoreCase(showAnim)) {
            return;
        }

        // overridePendingTransition exists only on Activity, so other context types skip it.
        if (getContext() instanceof Activity) {
            Activity context = (Activity) getContext();
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * 拍照搜索
     */
    private void gotoPhotoSearch(){
        UTLog.pageButtonClick("search_pic_takephoto");

        if(config != null && !TextUtils.isEmpty(config.photoSearchLink)){
            Navn.from(getContext()).to(Uri.parse(config.photoSearchLink));
        }else{
            Nav.from(null).to(Uri.parse(SpmUtil.appendUriQuery("http://photosearch.1688.com/index.htm", spmPhoto)));
        }
    }

    /**
     * 跳转到阿里旺旺
     */
    private void goToWW() {
        // The click is logged with the WW spm value as a custom source before navigating.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("spm-cnt",spmWW);
        map.put("spm-cnt-source","custom");
        UTLog.pageButtonClickExt("index_ww", map);
        if(config != null && !TextUtils.isEmpty(config.wwLink)){
            Navn.from(getContext()).to(Uri.parse(config.wwLink));
        }else{
            Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery("http://wangwang.m.1688.com/mainActivity.html", spmWW)));
        }
    }

    /**
     * Derives one spm value for each entry by passing spmc and a fixed suffix to appendSpmD. These
     * values are used later by the default URLs and the picture link.
     */
    public void setSpmc(String spmc) {
        spmC = spmc;

        spmSearch = SpmUtil.appendSpmD(spmc, "sousuo");
        spmPhoto = SpmUtil.appendSpmD(spmc, "tusou");
        spmScan = SpmUtil.appendSpmD(spmc, "saoma");
        spmWW = SpmUtil.appendSpmD(spmc, "wangwang");
        spmPicture = SpmUtil.appendSpmD(spmc, "picture");
    }

    /**
     * 绑定活动图片
     */
    public void bindPicture(String activityMarketingImgUrl ,final String activityMarketingLink){
        // Both the image URL and the link must be non-empty, otherwise the picture area is hidden.
        if(TextUtils.isEmpty(activityMarketingImgUrl)||TextUtils.isEmpty(activityMarketingLink)){
            mPicArea.setVisibility(GONE);
            return;
        }
        mPicArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link gets spmPicture added when clicked, so a setSpmc call made after
                // binding still applies.
                Nav.from(null).to(Uri.parse(SpmUtil.appendUriQuery(activityMarketingLink, spmPicture)));
            }
        });
        mPicArea.setVisibility(VISIBLE);
        ImageService service = ServiceManager.get(ImageService.class);
        service.bindImage(mPicArea, activityMarketingImgUrl);
    }

    /**
     * 显示或隐藏旺旺入口，并通知红点更新
     */
    public void prepareWWIcon(boolean isPromotion) {
        mPromotionState = isPromotion;
        // The WW area is shown only in promotion state.
        mWWArea.setVisibility(isPromotion ? VISIBLE : GONE);
        // An area that has never been measured reports height 0. Calling measure with 0 specs
        // (unspecified mode) gives it a size, and requestLayout schedules a real pass.
        if (mWWArea.getMeasuredHeight() == 0) {
            mWWArea.measure(0, 0);
            mWWArea.requestLayout();
        }
        // Subscribers get the red dot view when the area is shown, and null when it is hidden.
        EventBus.getDefault().post(new WWRedDotUpdateEvent(isPromotion ? mWWReddot : null));
    }

    @Override
    public void setReddotNumSize(int size) {
        mWWReddot.setNumSize(size);
    }

    @Override
    public RedDot getmWWReddot() {
        return mWWReddot;
    }

    public void setQuantity(String quantity) {
        // 数量相同 不刷新
        if (mQuantity.equals(quantity)) {
            return;
        }
        mQuantity = quantity;
        mTextView.setText(quantity);
    }

    public void setLinkUrl(String linkUrl) {
        // Url相同 不刷新
        if (TextUtils.equals(mLinkUrl, linkUrl)) {
            return;
        }
        mLinkUrl = linkUrl;
        // The link is stored as a tag on the TextView, where gotoSearch reads it back as the
        // "searchLink" extra.
        mTextView.setTag(R.id.searchTextView, mLinkUrl);
    }

    public void hidePhotoSearch() {
        mPhoto.setVisibility(GONE);
    }

    /**
     * Selection drives which entry each icon's StateListDrawable shows.
     */
    public void changeAllIconState(boolean enable) {
        updateScanState(enable);
        updateSearchState(enable);
        updatePhotoState(enable);
        updateWWState(enable);
    }

    public void updateScanState(boolean enable) {
        mScan.setSelected(enable);
    }

    public void updateSearchState(boolean enable) {
        mSearch.setSelected(enable);
    }

    public void updatePhotoState(boolean enable) {
        mPhoto.setSelected(enable);
    }

    public void updateWWState(boolean enable) {
        mWWIcon.setSelected(enable);
    }

    @Override
    public void setScanIconDrawable(StateListDrawable stateListDrawable) {
        updateIconDrawable(mScan, stateListDrawable);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable stateListDrawable) {
        updateIconDrawable(mSearch, stateListDrawable);
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable stateListDrawable) {
        updateIconDrawable(mPhoto, stateListDrawable);
    }

    @Override
    public void setWWIconDrawable(StateListDrawable stateListDrawable) {
        updateIconDrawable(mWWIcon, stateListDrawable);
    }

    @Override
    public void setSearchBackground(Drawable bg) {
        mSearchCenterArea.setBackground(bg);
    }

    /**
     * The selected flag is saved before the drawable swap and set again after it, so the new state
     * list shows the entry that matches the icon's current state.
     */
    private void updateIconDrawable(ImageView target, StateListDrawable drawable) {
        boolean isSelected = target.isSelected();
        target.setImageDrawable(drawable);
        target.setSelected(isSelected);
    }

    /**
     * Uses the top margin for both margins, so (30, 8) gives a 30dp height with 8dp above and
     * below.
     */
    public void changeToTopDocker(int height , int topMargin){
        changeToTopDocker(height, topMargin, topMargin);
    }

    public void changeToTopDocker(int height , int topMargin , int bottomMargin){

        if(mSearchCenterArea != null){
            // Values arrive in dp and are turned into pixels here.
            int heightPixel = DisplayUtil.dipToPixel(height);
            int topMarginPixcel = DisplayUtil.dipToPixel(topMargin);
            int bottomMarginPixcel = DisplayUtil.dipToPixel(bottomMargin);
            ViewGroup.LayoutParams params = mSearchCenterArea.getLayoutParams();
            // Height and margins are only changed when the parent is a LinearLayout; requestLayout
            // is still called in either case.
            if(params != null && params instanceof LinearLayout.LayoutParams){
                params.height = heightPixel;
                LinearLayout.LayoutParams linearLayout = (android.widget.LinearLayout.LayoutParams) params;
                linearLayout.topMargin = topMarginPixcel;
                linearLayout.bottomMargin = bottomMarginPixcel;
            }

            SearchNavigatorAnother.this.requestLayout();
        }

    }

    /**
     * This listener is the one gotoSearch calls before it navigates.
     */
    public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {
        this.mSearchClick = mSearchClick;
    }
}
