/*
 * A home-page navigation bar view that inflates a marquee hot-word layout into itself and hands
 * almost every setter on to the V10HomeSearchNavigatorMarquee found inside it. All constructors
 * chain to the three-argument one, which calls init. That means the inner navigator has been
 * looked up before any setter runs, and the setters use searchNavigator without null checks. Hot
 * words enter through setHotWords, which drops null or empty arrays before the navigator builds
 * its marquee adapter.
 */
package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.lite.R;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;

public class V10HomeNavigatorMarqueeWordBar extends BaseHomeNavigatorView implements IHomeNavigatorMarqueeWordBar {

    private AlibabaImageView mSearchGif;
    private V10HomeSearchNavigatorMarquee searchNavigator;
    private Config config;
    private String spmC = "";

    public V10HomeNavigatorMarqueeWordBar(Context context) {
        this(context, null);
    }

    public V10HomeNavigatorMarqueeWordBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public BaseHomeNavigatorView newAnotherInstance() {
        // Returns a HomeNavigatorViewNoHotWordBar built on the same context, not another instance
        // of this class.
        return new HomeNavigatorViewNoHotWordBar(getContext());
    }

    public V10HomeNavigatorMarqueeWordBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run after super so that getContext is available for inflation.
        init();
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable drawable) {
        getSearchNavigator().setPhotoIconDrawable(drawable);
    }

    @Override
    public void setScanIconDrawable(StateListDrawable drawable) {
        getSearchNavigator().setScanIconDrawable(drawable);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable drawable) {
        getSearchNavigator().setSearchIconDrawable(drawable);
    }

    @Override
    public void setWWIconDrawable(StateListDrawable drawable) {

    }

    @Override
    public void setReddotNumSize(int num) {
        getSearchNavigator().setReddotNumSize(num);
    }

    @Override
    public void setSearchBackground(Drawable drawable) {
        getSearchNavigator().setSearchBackground(drawable);
    }

    @Override
    public void setNumColor(int color) {

    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to this view, which is why
        // findViewById on the next line can find search_navigator.
        LayoutInflater.from(getContext()).inflate(R.layout.v10_navigator_marquee_hotword, this);
        searchNavigator = findViewById(R.id.search_navigator);
    }

    @Override
    public void setSearchNavigator(SearchNavigatorMarquee.OnSearchClickListener listener) {
        searchNavigator.setListener(listener);
    }

    @Override
    public void setSpmc(String spmc) {
        this.spmC = spmc;
        // The navigator derives its per-button spm values, used in its fallback navigation URLs,
        // from this string.
        searchNavigator.setSpmc(spmc);
    }

    @Override
    public void toDockStatus() {

    }

    @Override
    public void setWhiteBackground() {

    }

    public void setQuantity(String quantity) {
        searchNavigator.setQuantity(quantity);
    }

    public void setLinkUrl(String LinkUrl) {
        searchNavigator.setLinkUrl(LinkUrl);
    }


    @Override
    public void initWWIcon(boolean promotion) {
        searchNavigator.prepareWWIcon(promotion);
    }

    @Override
    public void setHotWords(JSONArray words) {
        setHotWords(words, false);
    }

    public void setHotWords(JSONArray words, boolean isSummary) {
        // A null or empty array returns early and leaves the marquee showing whatever words it
        // already had; isSummary is not read.
        if (words == null || words.size() == 0) {
            return;
        }
        searchNavigator.setWord(words);
    }


    public void stopAnimator() {
        // Reaches into the inner navigator's public container field and does the same thing as
        // that navigator's own stopAnimator.
        searchNavigator.mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
    }

    @Override
    public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {
        searchNavigator.setmSearchClick(mSearchClick);
    }


    public Config getConfig() {
        return config;
    }

    @Override
    public void setConfig(final Config config) {
        // The navigator stores the config in a static field, so every
        // V10HomeSearchNavigatorMarquee instance sees the value passed most recently.
        searchNavigator.setConfig(config);
        this.config = config;
    }

    @Override
    public void setWhiteStyle(boolean isWhiteStyle) {
        searchNavigator.setWhiteStyle(isWhiteStyle);

    }

    public void setBackgroundStyle(String style, boolean isWhiteStyle) {
        Log.d("V10HomeNavigatorMarquee", "setBackgroundStyle");
    }

    @Override
    public BaseSearchNavigator getSearchNavigator() {
        // Returns the same inflated child, which the icon and background setters above go through.
        return searchNavigator;
    }

    @Override
    public void setBgClickListener(SearchNavigatorMarquee.OnSearchBgClickListener clickListener) {
        searchNavigator.setmBgClickListener(clickListener);
    }

    private void uploadError(final String message) {

    }
}
