package com.alibaba.wireless.cybertron.component.list.paging;

import java.util.Map;

/**
 * Paging state of a list component: it reads each loaded page and answers the parameters of the
 * next request.
 *
 * @param <T> the page data type
 */
public interface Paging<T> {

    /**
     * @param loadType 1 for a first load or refresh (the state starts over), 0 for a load-more page
     */
    void process(T data, int loadType);

    Map<String, Object> getNextPageParam();

    boolean isHaveMore();

    int getCurrentItemNum();
}
