package com.alibaba.wireless.mvvm.model;

/** The adapter of a bound list; a ListItemClickEvent carries the one whose item was clicked. */
public interface IListAdapter {
}
