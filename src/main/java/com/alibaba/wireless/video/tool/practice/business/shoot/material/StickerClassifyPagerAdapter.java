/*
 * Gives a ViewPager one StickerPresenter view per category and caches the presenters by position
 * in a SparseArray. When the pager drops a page and later shows it again, the cached presenter and
 * the stickers it loaded are reused. handleDestroy is the only place presenters are destroyed;
 * after it, the next instantiateItem creates fresh ones.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.video.tool.practice.base.BasePresenter;
import com.taobao.taopai.material.bean.MaterialCategoryBean;

import java.util.List;

/**
 * One sticker page per category: a page's presenter is created (and loads its stickers) when the
 * pager first shows the page, and kept until the panel is destroyed.
 */
public class StickerClassifyPagerAdapter extends PagerAdapter {
    private final List<MaterialCategoryBean> mList;
    private final OnStickerCallback mCallback;
    private final SparseArray<StickerPresenter> mPresenters = new SparseArray<>();

    public StickerClassifyPagerAdapter(List<MaterialCategoryBean> list, OnStickerCallback callback) {
        mList = list;
        mCallback = callback;
    }

    /**
     * Returns null for a position whose page has not been shown yet.
     */
    public BasePresenter getPresenter(int position) {
        return mPresenters.get(position);
    }

    public void handleDestroy() {
        for (int i = 0; i < mPresenters.size(); i++) {
            // Each cached presenter is destroyed once, and the cache is then emptied so no
            // presenter can be destroyed twice.
            mPresenters.valueAt(i).performDestroy();
        }
        mPresenters.clear();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        StickerPresenter presenter = mPresenters.get(position);
        if (presenter == null) {
            presenter = new StickerPresenter(container.getContext(), mList.get(position), mCallback);
            mPresenters.put(position, presenter);
            // performCreate runs only when the presenter is first made, not when a cached page is
            // added again.
            presenter.performCreate();
        }
        View view = presenter.getView();
        // The presenter's view is reused across instantiations, so destroyItem must have removed
        // it first; adding a view that still has a parent throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the presenter stays cached and alive.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).getName();
    }
}
