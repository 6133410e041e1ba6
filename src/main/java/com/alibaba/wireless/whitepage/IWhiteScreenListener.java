package com.alibaba.wireless.whitepage;

/**
 * Told about each page that was left while it still looked blank.
 */
public interface IWhiteScreenListener {

    void onWhiteScreenHappen(WhiteScreenCase whiteScreenCase);
}
