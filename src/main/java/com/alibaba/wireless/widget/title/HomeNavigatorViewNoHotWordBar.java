/*
 * Builds a home page navigation bar that has no separate hot-word row: hot words go to a
 * SearchNavigatorMarquee search box, whose marquee timer rotates them inside the box. Construction
 * inflates v8_navigator_all_no_hots and caches only the background image view and the search box.
 * Nearly every setter forwards to that search box. setBackgroundStyle loads an image into the
 * background view or parses a color for the search box, and stopAnimator halts the rotation by
 * stretching the marquee interval.
 */
package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.ut.DataTrack;

/**
 * 首页导航条-无热词栏,热词在搜索框内轮播
 */
public class HomeNavigatorViewNoHotWordBar extends BaseHomeNavigatorView implements HotWordsNavigator.OnTagClickListener{

    /**
     * Receives the image when setBackgroundStyle is called with isGif true.
     */
    private AlibabaImageView mBackgroundView;//定制背景
    private SearchNavigatorMarquee searchNavigator;//搜索框
    private AlibabaImageView mSearchGif;

    private String spmC = "";

    /**
     * The other constructors delegate here, so the layout is inflated once per instance.
     */
    public HomeNavigatorViewNoHotWordBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeNavigatorViewNoHotWordBar(Context context) {
        this(context, null, 0);
    }

    @Override
    public BaseHomeNavigatorView newAnotherInstance() {
        // The fresh bar is created from the context alone and starts without any of the words,
        // listeners or colors given to this one.
        return new HomeNavigatorViewNoHotWordBar(getContext());
    }

    public HomeNavigatorViewNoHotWordBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

        // Attaching the inflated layout to this view is what makes the lookups below succeed.
        LayoutInflater.from(getContext()).inflate(R.layout.v8_navigator_all_no_hots, this);

        mBackgroundView = (AlibabaImageView) findViewById(R.id.widget_navigator_background);
        // A view of another type under search_navigator throws ClassCastException here.
        searchNavigator = (SearchNavigatorMarquee) findViewById(R.id.search_navigator);

    }

    /**
     *
     * @param spmc 首页spmc位
     */
    @Override
    public void setSpmc(String spmc) {
        this.spmC = spmc;
        searchNavigator.setSpmc(spmc);
    }

    /**
     * 设置小红点数字
     */
    public void setQuantity(String quantity) {
        searchNavigator.setQuantity(quantity);
    }

    /**
     * 设置跳转链接
     */
    public void setLinkUrl(String linkUrl) {
        searchNavigator.setLinkUrl(linkUrl);
    }

    @Override
    public void initWWIcon(boolean is) {
        searchNavigator.prepareWWIcon(is);
    }

    /**
     * 设置热词
     */
    public void setHotWords(JSONArray words) {
        setHotWords(words,false);
    }

    /**
     * Words reach the search box without any size check here, so null, empty and one-element
     * arrays are passed on as they are.
     */
    public void setHotWords(JSONArray words, boolean isClickMoreStyle) {

        searchNavigator.setWord(words);

    }


    /**
     * 停止热词轮播
     */
    public void stopAnimator(){
        // Rather than cancelling the timer, this pushes the next rotation as far off as an int
        // allows, reaching into the search box's mMarqueeTimerContainer field.
        searchNavigator.mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
    }

    @Override
    public void setmSearchClick(SearchNavigator.OnSearchClickListener onSearchClickListener) {
        searchNavigator.setmSearchClick(onSearchClickListener);
    }

    @Override
    public void setConfig(Config mConfig) {
        searchNavigator.setConfig(mConfig);
    }

    @Override
    public void onTagClick(int index, JSONObject jsonObject) {
        // The link and the word are checked separately, so an entry may navigate, be tracked,
        // both, or neither.
        if(jsonObject.containsKey("linkUrl")) {
            Nav.from(getContext()).to(Uri.parse(jsonObject.getString("linkUrl")));
        }
        if(jsonObject.containsKey("word")){
            DataTrack.getInstance().updateNextPageProperty(getContext(),"home_search_hot_a_word_click",jsonObject.getString("word"));
        }
    }

    /**
     * 设置背景样式
     * 传值为图片url或者色值
     * @param url
     * @param isGif
     */
    public void setBackgroundStyle(String url, boolean isGif){
        // Any exception from binding or parsing is caught, printed and reported through
        // uploadError, labelled by branch.
        try{
            if(isGif){
                ImageService imageService = ServiceManager.get(ImageService.class);
                if(null != imageService){
                    imageService.bindImage(mBackgroundView,url);
                }else{
                    uploadError("imageService is null");
                }

            }else{
                // The argument must be a color string Color.parseColor accepts, such as #AARRGGBB;
                // anything else throws IllegalArgumentException and ends up as a color error.
                int color = Color.parseColor(url);
                // Only the search box is painted, since this layout has no hot-word row.
                searchNavigator.setBackgroundColor(color);
            }
        }catch (Exception e){
            e.printStackTrace();
            uploadError(isGif?"url error":"color error");
        }
    }


    @Override
    public BaseSearchNavigator getSearchNavigator() {
        // The marquee search box is exposed through its BaseSearchNavigator type.
        return searchNavigator;
    }


    public View getDividerView() {
        // The divider is looked up fresh on each call.
        return findViewById(R.id.divider);
    }

    private void uploadError(String message) {
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable iconDrawable) {
        getSearchNavigator().setPhotoIconDrawable(iconDrawable);
    }

    @Override
    public void setScanIconDrawable(StateListDrawable iconDrawable) {
        getSearchNavigator().setScanIconDrawable(iconDrawable);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable iconDrawable) {
        getSearchNavigator().setSearchIconDrawable(iconDrawable);
    }

    @Override
    public void setWWIconDrawable(StateListDrawable iconDrawable) {
        getSearchNavigator().setWWIconDrawable(iconDrawable);
    }

    @Override
    public void setReddotNumSize(int size) {
        getSearchNavigator().setReddotNumSize(size);
    }

    @Override
    public void setWhiteBackground() {
        // Both red dot methods reach the dot view through the search box's getmWWReddot.
        getSearchNavigator().getmWWReddot().setWhiteBackground();
    }

    @Override
    public void setNumColor(int color) {
        getSearchNavigator().getmWWReddot().setNumColor(color);
    }

    @Override
    public void setSearchBackground(Drawable drawable) {
        getSearchNavigator().setSearchBackground(drawable);
    }

    /**
     * This layout has no hot-word row to hide, so docking leaves the bar as it is.
     */
    @Override
    public void toDockStatus() {

    }
}
