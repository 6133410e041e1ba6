/*
 * Builds a search bar that shows rotating hint words and opens a search page when the hint text or
 * the search icon is tapped. A tap goes from onClick to gotoSearch, which first hands the static
 * config's search item to the registered listener, then navigates. The target is the config's
 * input URL if one is set, otherwise the link from setLinkData or a built-in default, with the spm
 * value from setSpmc appended. setSpmc, setLinkUrl and setLinkData should run before the user
 * taps, because gotoSearch reads what they store. Many icon and badge hooks from the base class
 * have empty bodies here.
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
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.widget.view.RedDot;

/**
 * 针对新版搜索条的封装
 */
public class ODSearchNavigator24V2 extends BaseSearchNavigator implements View.OnClickListener {

    public interface OnSearchClickListener {
        void onSearchClick(JSONObject item);
    }

    /**
     * Static, so every instance reads the same object; setConfig in this class does not assign it.
     * A non-empty link in it wins over linkData and the built-in defaults, and is opened without
     * spm appended.
     */
    public static Config config;

    /**
     * Each spm field stays empty until setSpmc runs; the per-action values join this C segment
     * with an action word through SpmUtil.appendSpmD.
     */
    private String spmC = "";
    private String spmPhoto = "";
    private String spmSearch = "";
    private String spmScan = "";
    private String spmWW = "";
    private String spmPicture = "";

    private ImageView mSearch;
    private AlibabaImageView mSearchGif;
    private TextView mTextView;
    private RelativeLayout mSearchCenterArea;
    public MarqueeTimerContainer mMarqueeTimerContainer;


    /**
     * Empty means the adapter keeps its own colour. convertToPromotionStatus sets it to white, and
     * setWord applies it to each adapter it creates, so the order of those two calls does not
     * matter.
     */
    private String mMarqueeTextColor = "";

    private String mQuantity = "";

    /**
     * Holds the last link given to setLinkUrl, so repeated calls with the same value can be
     * skipped.
     */
    private String mLinkUrl = "";

    private boolean mPromotionState;

    private SearchNavigator.OnSearchClickListener mSearchClick;

    private HomeNavigatorLinkData linkData;

    public ODSearchNavigator24V2(Context context) {
        this(context, null);
    }

    public ODSearchNavigator24V2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ODSearchNavigator24V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById lookups below only work after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.od_navigator_search_marquee_24v2, this);

        mSearch = (ImageView)findViewById(R.id.search_navigator_center_search);
        mSearch.setOnClickListener(this);

        mSearchCenterArea = (RelativeLayout)findViewById(R.id.search_navigator_center);

        mTextView = (TextView)findViewById(R.id.search_navigator_center_input);
        mTextView.setOnClickListener(this);
        mMarqueeTimerContainer = (MarqueeTimerContainer)findViewById(R.id.marqueetimercontainer);
        mSearchGif = (AlibabaImageView)findViewById(R.id.search_navigator_center_search_gif);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable sd) {
    }

    @Override
    public void setWWIconDrawable(StateListDrawable sd) {
    }

    @Override
    public void setScanIconDrawable(StateListDrawable sd) {
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable sd) {
        // Only makes the search icon visible; the drawable argument is not applied.
        mSearch.setVisibility(VISIBLE);
    }

    @Override
    public void setSearchBackground(Drawable drawable) {
        mSearchCenterArea.setBackground(drawable);

    }

    @Override
    public void onClick(View v) {
        // The hint text and the search icon both open search; clicks on any other view do nothing.
        if (v.getId() == R.id.search_navigator_center_input || v.getId() == R.id.search_navigator_center_search) {
            gotoSearch();
        }
    }

    /**
     * A config scan link is opened as is. Otherwise a linkData scan link, or the default, is
     * opened with spmScan appended.
     */
    private void goToScan() {
        if (config != null && !TextUtils.isEmpty(config.scanLink)) {
            Navn.from(getContext()).to(Uri.parse(config.scanLink));
        } else {
            String scanLink = "http://scan.m.1688.com/index.htm";
            if (linkData != null && !TextUtils.isEmpty(linkData.getScanLink())) {
                scanLink = linkData.getScanLink();
            }
            Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery(scanLink, spmScan)));
        }

    }

    private void gotoSearch() {
        // The listener is called only when it, config and config.searchItem are all non-null;
        // navigation below happens either way.
        if (mSearchClick != null) {
            if (config != null && config.searchItem != null) {
                mSearchClick.onSearchClick(config.searchItem);
            }
        }
        if (config != null && !TextUtils.isEmpty(config.getSearchInputUrl())) {
            Navn.from(getContext()).to(Uri.parse(config.getSearchInputUrl()));
            doIfCloseAnim(config.getSearchInputUrl());
        } else {

            // This route passes the current hint text and, if setLinkUrl stored one, the tagged
            // link as the searchLink extra.
            Intent intent = new Intent();
            intent.putExtra("from_home_searchbar", true);
            intent.putExtra("hintText", mTextView.getText().toString());
            if (mTextView.getTag(R.id.searchTextView) != null) {
                intent.putExtra("searchLink", mTextView.getTag(R.id.searchTextView).toString());
            }
            //这里就是搜索的地址
            String searchLink = "http://search.m.1688.com/input/index.htm";
            if (linkData != null && !TextUtils.isEmpty(linkData.getSearchLink())) {
                searchLink = linkData.getSearchLink();
            }
            Navn.from(getContext()).to(Uri.parse(SpmUtil.appendUriQuery(searchLink, spmSearch)), intent);
            // The animation check parses the same spm-appended URL that was just opened.
            doIfCloseAnim(SpmUtil.appendUriQuery(searchLink, spmSearch));
        }
    }

    /**
     * Turns off the activity transition when the URL has a non-empty showAnim value other than
     * true, ignoring case. For example, ...?showAnim=false calls overridePendingTransition(0, 0),
     * while showAnim=TRUE or a missing parameter keeps the default animation. It must run right
     * after navigation so it applies to that transition, and it has an effect only when the
     * context is an Activity.
     */
    private void doIfCloseAnim(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String param = uri.getQueryParameter("showAnim");
        if (!TextUtils.isEmpty(param)) {
            if (!"true".equalsIgnoreCase(param)) {
                if (getContext() instanceof Activity) {
                    Activity activity = (Activity)getContext();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }
    }


    /**
     * Derives five action spm values from one C segment; in this class only spmSearch and spmScan
     * are read.
     */
    public void setSpmc(String spmc) {
        this.spmC = spmc;
        this.spmSearch = SpmUtil.appendSpmD(spmc, "sousuo");
        this.spmPhoto = SpmUtil.appendSpmD(spmc, "tusou");
        this.spmScan = SpmUtil.appendSpmD(spmc, "saoma");
        this.spmWW = SpmUtil.appendSpmD(spmc, "wangwang");
        this.spmPicture = SpmUtil.appendSpmD(spmc, "picture");
    }



    private SearchNavigatorMarquee.OnSearchClickListener listener;

    public void setListener(SearchNavigatorMarquee.OnSearchClickListener listener) {
        this.listener = listener;

    }

    private JSONArray words;

    /**
     * Each call builds a fresh adapter that replaces the previous one. The listener and colour are
     * applied only if they were set before this call.
     */
    public void setWord(JSONArray words) {
        this.words = words;
        LiveMarqueeAdapter adapter = new LiveMarqueeAdapter();
        adapter.setData(words);

        if (listener != null) {
            adapter.setListener(listener);
        }
        if (!TextUtils.isEmpty(mMarqueeTextColor)) {
            adapter.setTextColor(mMarqueeTextColor);
        }
        mMarqueeTimerContainer.setMarqueeAdapter(adapter);
        if (mMarqueeTimerContainer != null && mMarqueeTimerContainer.getAadpter() != null) {
            mMarqueeTimerContainer.getAadpter().setUse24V2Style(true);
        }
    }


    @Override
    public RedDot getmWWReddot() {
        return null;
    }



    /**
     * Switches the bar to the promotion look: white marquee text, plus promotion background and
     * icon. The colour is also stored so that later setWord adapters use it.
     */
    public void convertToPromotionStatus() {
        mMarqueeTextColor = "#FFFFFF";
        if (mMarqueeTimerContainer != null) {
            if (mMarqueeTimerContainer.getAadpter() != null) {
                mMarqueeTimerContainer.getAadpter().setTextColor(mMarqueeTextColor);
            }
        }

        if (mSearchCenterArea != null) {
            mSearchCenterArea.setBackgroundResource(R.drawable.od_search_area_bg_promotion);
        }

        if (mSearch != null) {
            mSearch.setImageResource(R.drawable.od_search_icon_24v2_promotion);
        }

    }



    public void stopAnimator() {
        // Stops the marquee by setting its interval to the largest int value rather than
        // cancelling the timer.
        mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
    }

    public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {

        this.mSearchClick = mSearchClick;
    }

    //viewsize 改为 dp 给内部做 dp2px 转换…
    public void changeToTopDocker(final int height, final int topMargin) {
        // Uses the one margin value for both the top and the bottom.
        changeToTopDocker(height, topMargin, topMargin);
    }

    /**
     * Arguments are in dp and are converted to pixels here. Height and margins change only if the
     * search area's layout params are LinearLayout.LayoutParams; otherwise only a relayout is
     * requested.
     */
    public void changeToTopDocker(final int height, final int topMargin, final int bottomMargin) {
        if (mSearchCenterArea != null) {
            final int heightPx = DisplayUtil.dipToPixel(height);
            final int topMarginPx = DisplayUtil.dipToPixel(topMargin);
            final int bottomMarginPx = DisplayUtil.dipToPixel(bottomMargin);
            ViewGroup.LayoutParams layoutParams = mSearchCenterArea.getLayoutParams();
            if (null != layoutParams && layoutParams instanceof LinearLayout.LayoutParams) {
                layoutParams.height = heightPx;
                ((LinearLayout.LayoutParams)layoutParams).topMargin = topMarginPx;
                ((LinearLayout.LayoutParams)layoutParams).bottomMargin = bottomMarginPx;

            }
            requestLayout();
        }
    }

    /**
     * Saves the selected flag before swapping the drawable and restores it after, so a state-list
     * drawable keeps showing the same state.
     */
    private void updateIconDrawable(ImageView targetIcon, StateListDrawable targetDrawable) {
        boolean isSelect = targetIcon.isSelected();
        targetIcon.setImageDrawable(targetDrawable);
        targetIcon.setSelected(isSelect);

    }

    public void updateSearchState(boolean isSelected) {
        mSearch.setSelected(isSelected);
    }

    /**
     * The search icon is the only icon this bar updates.
     */
    public void changeAllIconState(boolean isSelected) {
        updateSearchState(isSelected);

    }


    @Override
    public void bindSearchLogo(String logo) {

    }

    @Override
    public void setReddotNumSize(int size) {

    }

    public void setQuantity(String quantity) {

    }

    public void setLinkUrl(String linkUrl) {
        // Equal values, including both null, return early. A new value is tagged on the text view,
        // and gotoSearch forwards that tag as the searchLink extra.
        if (TextUtils.equals(mLinkUrl, linkUrl)) {
            return;
        }
        mLinkUrl = linkUrl;
        //设置Tag，搜索跳转时作为 searchLink 传递
        mTextView.setTag(R.id.searchTextView, mLinkUrl);
    }


    public void setLinkData(HomeNavigatorLinkData linkData) {
        this.linkData = linkData;
    }

    /**
     * Empty body: the shared static config is left unchanged.
     */
    public void setConfig(final Config config) {

    }

}
