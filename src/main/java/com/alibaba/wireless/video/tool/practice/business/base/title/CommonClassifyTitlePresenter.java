/*
 * Wraps a CommonClassifyTitleAdapter in a horizontally scrolling RecyclerView and keeps its own
 * reference to the titles, so the selected title can be looked up from the adapter's selected
 * index. Tab taps go straight from the adapter to the callback given here, while setCurPosition
 * moves the selection without calling that callback.
 */
package com.alibaba.wireless.video.tool.practice.business.base.title;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.video.tool.practice.base.BasePresenter;

import java.util.List;

/**
 * The row of category tabs above a material pager. Its title data is the selected category's
 * title (null before the titles arrive).
 */
public class CommonClassifyTitlePresenter extends BasePresenter {
    private final RecyclerView mTitleView;
    private final CommonClassifyTitleAdapter mAdapter;
    private List<String> mTitles;

    public CommonClassifyTitlePresenter(Context context, CommonClassifyTitleAdapter.OnClassifyTitleCallback callback) {
        super(context);
        mAdapter = new CommonClassifyTitleAdapter(callback);
        mTitleView = new RecyclerView(context);
        mTitleView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mTitleView.setAdapter(mAdapter);
    }

    @Override
    public View getView() {
        return mTitleView;
    }

    public void setTitleData(List<String> titles) {
        mTitles = titles;
        mAdapter.setData(titles);
    }

    public String getTitleData() {
        // Guards against both an unset list and a selected index past the end; for example, index
        // 3 with two titles gives null instead of an exception.
        if (mTitles == null || mAdapter.getSelected() >= mTitles.size()) {
            return null;
        }
        return mTitles.get(mAdapter.getSelected());
    }

    public void setCurPosition(int position) {
        mAdapter.setSelected(position);
        // Scrolls so that the newly selected tab is visible when the row is wider than the screen.
        mTitleView.scrollToPosition(position);
    }
}
