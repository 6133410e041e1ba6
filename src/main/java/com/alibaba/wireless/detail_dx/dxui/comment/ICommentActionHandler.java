package com.alibaba.wireless.detail_dx.dxui.comment;

/** The page that shows the offer's reviews page (a link) over itself. */
public interface ICommentActionHandler {
    void pullUpCommentFragment(String url);

    void hideCommentFragment();
}
