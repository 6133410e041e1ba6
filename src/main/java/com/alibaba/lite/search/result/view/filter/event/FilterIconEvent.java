package com.alibaba.lite.search.result.view.filter.event;

/**
 * 点击筛选的 icon，事件
 */
public class FilterIconEvent {
}
