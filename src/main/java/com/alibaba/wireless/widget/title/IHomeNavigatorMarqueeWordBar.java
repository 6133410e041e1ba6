package com.alibaba.wireless.widget.title;

import com.alibaba.fastjson.JSONArray;

/**
 * A home title bar whose search box rolls through the hot words (marquee): the words it rolls,
 * its white style, and what a tap on the box or its background does.
 */
public interface IHomeNavigatorMarqueeWordBar {
    void setSearchNavigator(SearchNavigatorMarquee.OnSearchClickListener listener);

    void setHotWords(JSONArray words);

    void setWhiteStyle(boolean isWhiteStyle);

    void setBgClickListener(SearchNavigatorMarquee.OnSearchBgClickListener clickListener);
}
