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

public class OldHomeNavigatorMarqueeWordBar extends BaseHomeNavigatorView implements HotWordsNavigator.OnTagClickListener {

    private String spmC = "";


    private SearchNavigatorMarquee searchNavigator;
    private HotWordsNavigator hotWordsNavigator;
    private View hotwordsContainer;
    private TextView hotwordsTitle;
    private AlibabaImageView mSearchGif;
    private AlibabaImageView mBackgroundView;


    public OldHomeNavigatorMarqueeWordBar(Context context) {
        this(context, null);
    }

    /**
     * Returns a different view type without the hot-word bar, not a copy of this view.
     */
    @Override
    public BaseHomeNavigatorView newAnotherInstance() {
        return new HomeNavigatorViewNoHotWordBar(getContext());
    }

    public OldHomeNavigatorMarqueeWordBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OldHomeNavigatorMarqueeWordBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setPhotoIconDrawable(StateListDrawable sd) {
        getSearchNavigator().setPhotoIconDrawable(sd);
    }

    @Override
    public void setScanIconDrawable(StateListDrawable sd) {
        getSearchNavigator().setScanIconDrawable(sd);
    }

    @Override
    public void setSearchIconDrawable(StateListDrawable sd) {
        getSearchNavigator().setSearchIconDrawable(sd);
    }

    @Override
    public void setWWIconDrawable(StateListDrawable sd) {
        getSearchNavigator().setWWIconDrawable(sd);
    }

    @Override
    public void setReddotNumSize(int size) {
        getSearchNavigator().setReddotNumSize(size);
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
    public void setSearchBackground(Drawable drawable) {
        getSearchNavigator().setSearchBackground(drawable);
    }

    private void init() {
        // The ids looked up below must exist in this layout; the casts tie each id to the view
        // type expected here.
        LayoutInflater.from(getContext()).inflate(R.layout.v8_navigator_marquee_hotword, this);

        mBackgroundView = (AlibabaImageView)findViewById(R.id.widget_navigator_background);

        searchNavigator = (SearchNavigatorMarquee)findViewById(R.id.search_navigator);
        hotwordsContainer = findViewById(R.id.widget_navigator_hotwords_container);
        hotWordsNavigator = (HotWordsNavigator)findViewById(R.id.widget_navigator_hotwords_words_area);
        hotwordsTitle = (TextView)findViewById(R.id.widget_navigator_hotwords_title);
        hotWordsNavigator.setTagClickListener(this);
    }

    @Override
    public void setSpmc(String spmc) {
        this.spmC = spmc;
        searchNavigator.setSpmc(spmc);

    }

    public void setQuantity(String quantity) {
        searchNavigator.setQuantity(quantity);
    }

    public void setLinkUrl(String linkUrl) {
        searchNavigator.setLinkUrl(linkUrl);
    }

    @Override
    public void initWWIcon(boolean isNewStyle) {
        searchNavigator.prepareWWIcon(isNewStyle);
    }

    /**
     * 设置热词
     */

    public void setHotWords(JSONArray words) {

        setHotWords(words, false);
    }

    /**
     * The title colour is set before the size check, so it applies even when the strip is then
     * hidden. Null, empty or one-word lists hide the whole container. With two words, both go to
     * the strip and the search bar's words stay as they were. With exactly three, all go to the
     * search bar and only the strip is hidden, so the title remains. With five, three go to the
     * search bar and the remaining two go to the strip.
     */
    public void setHotWords(JSONArray words, boolean isWhiteHotWords) {
        //白色样式-hotwords标题设置为白色
        if (isWhiteHotWords) {
            hotwordsTitle.setTextColor(Color.parseColor("#ffffff"));
            //普通样式-hotwords标题为灰色
        } else {
            hotwordsTitle.setTextColor(Color.parseColor("#666666"));
        }

        if (words == null || words.size() == 0 || words.size() == 1) {
            hotwordsContainer.setVisibility(GONE);
            return;
        } else {
            hotwordsContainer.setVisibility(VISIBLE);
            //前3个热词给搜索框轮播，其余给热词区
            if (words.size() >= 3) {
                JSONArray tempWord = new JSONArray();
                tempWord.add(words.get(0));
                tempWord.add(words.get(1));
                tempWord.add(words.get(2));
                searchNavigator.setWord(tempWord);
                if (words.size() == 3) {
                    hotWordsNavigator.setVisibility(GONE);
                } else {
                    // Each removal at index 0 shifts the list, so three calls drop exactly the
                    // words already given to the search bar. This changes the caller's array in
                    // place.
                    words.remove(0);
                    words.remove(0);
                    words.remove(0);
                    hotWordsNavigator.setWord(words, 1, isWhiteHotWords);
                }

            } else {
                hotWordsNavigator.setWord(words, 1, isWhiteHotWords);
            }
        }
    }

    public void stopAnimator() {
        // Reaches into the inner search bar's public container field and sets the largest int
        // value as its interval.
        searchNavigator.mMarqueeTimerContainer.setTimeInterval(Integer.MAX_VALUE);
    }

    @Override
    public void setmSearchClick(SearchNavigator.OnSearchClickListener mSearchClick) {
        searchNavigator.setmSearchClick(mSearchClick);
    }

    @Override
    public void setConfig(Config config) {
        searchNavigator.setConfig(config);
    }


    /**
     * Navigation and tracking run independently: an item with only linkUrl navigates without
     * tracking, and one with neither key does nothing.
     */
    @Override
    public void onTagClick(int position, JSONObject item) {
        if (item.containsKey("linkUrl")) {
            Nav.from(getContext()).to(Uri.parse(item.getString("linkUrl")));
        }
        if (item.containsKey("word")) {
            DataTrack.getInstance().updateNextPageProperty(getContext(), "home_search_hot_a_word_click", item.getString("word"));

        }
    }

    @Override
    public void toDockStatus() {
        hotwordsContainer.setVisibility(GONE);
    }

    /**
     * When isImage is true, style is an image address bound through ImageService. Otherwise it is
     * a colour string such as "#FF0000" applied to the search bar, not to the background view. Any
     * exception, including a bad colour string, is caught and reported as a url or colour error,
     * and nothing is applied.
     */
    public void setBackgroundStyle(String style, boolean isImage) {
        try {
            if (isImage) {
                ImageService imageService = ServiceManager.get(ImageService.class);
                if (imageService == null) {
                    uploadError("imageService is null");
                    return;
                }
                imageService.bindImage(mBackgroundView, style);
            } else {
                int v = Color.parseColor(style);
                searchNavigator.setBackgroundColor(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
            uploadError(isImage ? "url error" : "color error");
        }

    }

    @Override
    public BaseSearchNavigator getSearchNavigator() {
        return searchNavigator;
    }

    public View getDividerView() {
        return findViewById(R.id.divider);
    }

    private void uploadError(String msg) {

    }

}
