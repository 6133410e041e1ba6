/*
 * Builds the home page navigation bar from the v8_navigator_all_another layout, with a
 * SearchNavigatorAnother search box that the getter exposes only as a BaseSearchNavigator.
 * Construction inflates the layout, caches the background image, search box, hot-word container,
 * hot-word area and title views, and makes this view the hot-word click handler. setHotWords shows
 * the hot-word row only for two or more words. setBackgroundStyle either loads an image into the
 * background view or paints a parsed color onto the search box and onto the hot-word row when that
 * row is visible. Icon, red dot, spm and click setters are forwarded to the search box.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.ut.DataTrack;

/**
 * 首页导航条
 */
public class HomeNavigatorViewAnother extends BaseHomeNavigatorView
        implements HotWordsNavigator.OnTagClickListener {

    /**
     * Target of setBackgroundStyle's image branch; the color branch never touches it.
     */
    private AlibabaImageView mBackgroundView;//定制背景
    private SearchNavigatorAnother searchNavigator;//搜索框
    private View hotwordsContainer;//热词容器
    private HotWordsNavigator hotWordsNavigator;//热词
    private TextView hotwordsTitle;//热词前缀

    private String spmC = "";

    /**
     * Both shorter constructors delegate here, so the layout is inflated and the child views are
     * found exactly once per instance.
     */
    public HomeNavigatorViewAnother(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public HomeNavigatorViewAnother(Context context) {
        this(context, null, 0);
    }

    @Override
    public BaseHomeNavigatorView newAnotherInstance() {
        // The new bar gets only the context, so nothing set on this one, such as spm, listeners,
        // words or background, carries over.
        return new HomeNavigatorViewAnother(getContext());
    }

    public HomeNavigatorViewAnother(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {

        // Inflating with this view as the root attaches the layout's children, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.v8_navigator_all_another, this);

        mBackgroundView = (AlibabaImageView) findViewById(R.id.widget_navigator_background);

        // The layout must hold a SearchNavigatorAnother under search_navigator; any other view
        // type there throws ClassCastException during construction.
        searchNavigator = (SearchNavigatorAnother) findViewById(R.id.search_navigator);
        hotwordsContainer = findViewById(R.id.widget_navigator_hotwords_container);
        hotWordsNavigator = (HotWordsNavigator) findViewById(R.id.widget_navigator_hotwords_words_area);
        hotwordsTitle = (TextView) findViewById(R.id.widget_navigator_hotwords_title);

        // Hot-word taps go to onTagClick until setTagClickListener passes the hot-word area a
        // different listener.
        hotWordsNavigator.setTagClickListener(this);
    }

    /**
     * @param spmc 首页spmc位
     */
    @Override
    public void setSpmc(String spmc) {
        // Saved on this view and passed on to the search box.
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
     * The title is recolored on every call, whether or not the row is then shown.
     */
    public void setHotWords(JSONArray words, boolean isClickMoreStyle) {
        if (isClickMoreStyle) {
            hotwordsTitle.setTextColor(Color.parseColor("#ffffff"));// 白色
        } else {
            hotwordsTitle.setTextColor(Color.parseColor("#666666"));
        }

        // Null, empty and one-word arrays all hide the row; for example, a two-word array makes
        // the container VISIBLE and goes to the hot-word area unchanged.
        if (null == words || words.size() == 0 || words.size() == 1) {
            hotwordsContainer.setVisibility(GONE);
        } else {
            hotwordsContainer.setVisibility(VISIBLE);
            hotWordsNavigator.setWord(words, 1, isClickMoreStyle);
        }
    }

    /**
     * 设置热词点击事件
     *
     * @param tagClickListener
     */
    public void setTagClickListener(HotWordsNavigator.OnTagClickListener tagClickListener) {
        hotWordsNavigator.setTagClickListener(tagClickListener);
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
        // The link and the word are handled independently: an entry carrying only a word is
        // tracked but opens nothing, and one carrying only linkUrl navigates without tracking.
        if(jsonObject.containsKey("linkUrl")) {
            Nav.from(getContext()).to(Uri.parse(jsonObject.getString("linkUrl")));
        }
        if(jsonObject.containsKey("word")){
            // The tapped word is recorded as a next-page property under the event name shown.
            DataTrack.getInstance().updateNextPageProperty(getContext(),"home_search_hot_a_word_click",jsonObject.getString("word"));
        }
    }

    @Override
    public void toDockStatus() {
        // Hides only the hot-word row; it reappears if setHotWords is later called with at least
        // two words.
        hotwordsContainer.setVisibility(GONE);
    }

    /**
     * 设置背景样式
     * 传值为图片url或者色值
     * @param url
     * @param isGif
     */
    public void setBackgroundStyle(String url, boolean isGif){
        // Failures in either branch are caught, printed and handed to uploadError with a
        // branch-specific message.
        try{
            if(isGif){
                ImageService imageService = ServiceManager.get(ImageService.class);
                if(null != imageService){
                    imageService.bindImage(mBackgroundView,url);
                }else{
                    uploadError("imageService is null");
                }

            }else{
                // Here the argument is parsed as a color string such as #RRGGBB; a value
                // Color.parseColor rejects throws IllegalArgumentException and is reported as a
                // color error.
                int color = Color.parseColor(url);
                searchNavigator.setBackgroundColor(color);
                // Visibility is checked at call time, so a row that is hidden now keeps its old
                // background even after setHotWords shows it later.
                if(hotwordsContainer.getVisibility() == VISIBLE){
                    hotwordsContainer.setBackgroundColor(color);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            uploadError(isGif?"url error":"color error");
        }
    }

    public HotWordsNavigator getHotWordsNavigator(){
        return hotWordsNavigator;
    }

    @Override
    public BaseSearchNavigator getSearchNavigator() {
        // The field is declared as SearchNavigatorAnother, but callers only see the
        // BaseSearchNavigator type.
        return this.searchNavigator;
    }


    public View getDividerView() {
        // The divider is found again on every call rather than stored.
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
        // The red dot calls go through the search box's getmWWReddot to reach the dot view.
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
}
