package com.alibaba.wireless.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.Handler_;

public class HomeNavigatorMarqueeWordBar extends BaseHomeNavigatorView  implements HotWordsNavigator.OnTagClickListener {
    private AlibabaImageView mBackgroundView;
    private SearchNavigatorMarquee searchNavigator;
    private HotWordsNavigator hotWordsNavigator;
    private View hotwordsContainer;
    private TextView hotwordsTitle;
    private AlibabaImageView mSearchGif;
    private String spmC = "";
    private Config config;

    public HomeNavigatorMarqueeWordBar(Context context) {
        this(context, null);
    }

    /**
     * Returns a HomeNavigatorViewNoHotWordBar rather than another marquee bar.
     */
    @Override
    public BaseHomeNavigatorView newAnotherInstance() {
        return new HomeNavigatorViewNoHotWordBar(getContext());
    }

    public HomeNavigatorMarqueeWordBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so the child views exist before any setter can use them.
     */
    public HomeNavigatorMarqueeWordBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * These overrides repeat the base class forwarding unchanged.
     */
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
        getSearchNavigator().setWWIconDrawable(drawable);
    }

    @Override
    public void setReddotNumSize(int px) {
        getSearchNavigator().setReddotNumSize(px);
    }

    @Override
    public void setWhiteBackground() {
        getSearchNavigator().getmWWReddot().setWhiteBackground();
    }

    @Override
    public void setNumColor(int color) {
        getSearchNavigator().getmWWReddot().setNumColor(color);
    }

    @Override
    public void setSearchBackground(Drawable colorDrawable) {
        getSearchNavigator().setSearchBackground(colorDrawable);
    }

    /**
     * Children are looked up after inflation. Registering this bar as tag listener routes hot-word
     * taps to onTagClick.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.v8_navigator_marquee_hotword, this);
        mBackgroundView = (AlibabaImageView) findViewById(R.id.widget_navigator_background);
        searchNavigator = (SearchNavigatorMarquee) findViewById(R.id.search_navigator);
        hotwordsContainer = findViewById(R.id.widget_navigator_hotwords_container);
        hotWordsNavigator = (HotWordsNavigator) findViewById(R.id.widget_navigator_hotwords_words_area);
        hotwordsTitle = (TextView) findViewById(R.id.widget_navigator_hotwords_title);
        hotWordsNavigator.setTagClickListener(this);
    }
    public void setSearchNavigator( SearchNavigatorMarquee.OnSearchClickListener onSearchClickListener){
        searchNavigator.setListener(onSearchClickListener);
    }

    @Override
    public void setSpmc(String spmc) {
        this.spmC = spmc;
        searchNavigator.setSpmc(spmc);
    }

    public void setQuantity(String quantity){
        searchNavigator.setQuantity(quantity);;
    }

    public void setLinkUrl(String linkUrl) {
        searchNavigator.setLinkUrl(linkUrl);
    }

    @Override
    public void initWWIcon(boolean alwaysShow) {
        searchNavigator.prepareWWIcon(alwaysShow);
    }

    public void setHotWords(JSONArray hotWords) {
        setHotWords(hotWords,false);
    }

    /**
     * The title color is set before the empty check, so it changes even when the row is then
     * hidden. An empty or null list hides the container, and nothing here makes it visible again.
     * A non-empty list goes to the search navigator's marquee.
     */
    public void setHotWords(JSONArray hotWords, boolean isWhite) {
        if (isWhite) {
            hotwordsTitle.setTextColor(Color.parseColor("#ffffff"));
        }else {
            hotwordsTitle.setTextColor(Color.parseColor("#666666"));
        }
        if (hotWords == null || hotWords.size() == 0) {
            hotwordsContainer.setVisibility(GONE);
            return;
        }
        searchNavigator.setWord(hotWords);
    }

    public void stopAnimator(){
        // Stretches the marquee's time interval to Integer.MAX_VALUE, pushing the next rotation as
        // far out as the int range allows.
        searchNavigator.mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
    }

    @Override
    public void setmSearchClick(SearchNavigator.OnSearchClickListener onSearchClickListener) {
        searchNavigator.setmSearchClick(onSearchClickListener);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * config must be non-null because the posted task dereferences it. The two nested posts defer
     * the work, so the bar's height is copied to the background view later rather than during this
     * call, when the bar may not yet be laid out.
     */
    @Override
    public void setConfig(final Config config) {
        searchNavigator.setConfig(config);
        this.config = config;
        post(new Runnable() {
            @Override
            public void run() {
                Handler_.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams params = mBackgroundView.getLayoutParams();
                        params.height = HomeNavigatorMarqueeWordBar.this.getHeight();
                        mBackgroundView.setLayoutParams(params);
                        // Priority: a background image URL wins, after clearing any drawable; then
                        // a parsed background color; then plain white. An unparsable color string
                        // makes Color.parseColor throw inside the posted task.
                        if (!TextUtils.isEmpty(config.backgroundImage)) {
                            mBackgroundView.setImageDrawable(null);
                            mBackgroundView.setImageUrl(config.backgroundImage);
                        } else if(!TextUtils.isEmpty(config.backgroundColor)){
                            mBackgroundView.setImageDrawable(new ColorDrawable(Color.parseColor(config.backgroundColor)));
                        }else{
                            mBackgroundView.setImageDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));

                        }

                    }
                });

            }
        });
    }

    /**
     * A tap may both navigate and record. A linkUrl key opens that URL, and a word key is passed
     * to DataTrack.updateNextPageProperty under home_search_hot_a_word_click.
     */
    @Override
    public void onTagClick(int position, JSONObject item) {
        if (item.containsKey("linkUrl")) {
            Nav.from(getContext()).to(Uri.parse(item.getString("linkUrl")));
        }
        if (item.containsKey("word")) {
            DataTrack.getInstance().updateNextPageProperty(getContext(),
                    "home_search_hot_a_word_click",item.getString("word"));
        }
    }

    @Override
    public void toDockStatus() {
        // Only the hot-word row is hidden; the search navigator stays as it is.
        hotwordsContainer.setVisibility(View.GONE);
    }

    /**
     * When isImage is true, backgroundStyle is an image URL bound to the background image view via
     * ImageService. Otherwise it is a color string applied to the search navigator, not to the
     * background view. Parsing or binding failures are caught and passed to uploadError with a url
     * or color reason.
     */
    public void setBackgroundStyle(String backgroundStyle, boolean isImage) {
        try {
            if (isImage) {
                ImageService imageService = ServiceManager.get(ImageService.class);
                if (imageService == null) {
                    uploadError("imageService is null");
                    return;
                }
                imageService.bindImage(mBackgroundView, backgroundStyle);
            } else {
                int color = Color.parseColor(backgroundStyle);
                searchNavigator.setBackgroundColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadError(isImage?"url error" : "color error");
        }
    }

    private void uploadError(String reason) {
    }

    @Override
    public BaseSearchNavigator getSearchNavigator() {
        return searchNavigator;
    }

    public void setBgClickListener(SearchNavigatorMarquee.OnSearchBgClickListener onSearchBgClickListener) {
        searchNavigator.setmBgClickListener(onSearchBgClickListener);
    }

    /**
     * Looks up the divider on every call, so it returns null if the inflated layout has no view
     * with that id.
     */
    public View getDividerView(){
        return findViewById(R.id.divider);
    }
}
