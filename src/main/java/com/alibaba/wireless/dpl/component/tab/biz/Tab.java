/*
 * Holds a tab's display data and forwards visible changes to the owning layout: setText, setIcon
 * and setCustomView store the value and, once the tab has a position, ask the parent to refresh
 * that index. Selection is not stored here; select and isSelected both go through the parent by
 * comparing positions. The tab-pick sizes use -1 as their starting value.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.view.View;

/**
 * One tab of a {@link DPLTabLayout}: its text, icon, optional custom view, tag and position.
 * Changes are pushed to the tab's view through {@link DPLTabLayout#updateTab(int)}.
 */
public class Tab {
    /**
     * Marks a tab not yet placed; such a tab skips view refreshes and never counts as selected.
     */
    public static final int INVALID_POSITION = -1;

    private final DPLTabLayout mParent;
    private CharSequence mText;
    private int mIconResId;
    private View mCustomView;
    private Object mTag;
    private int mPosition = INVALID_POSITION;

    private boolean mTabPickFalg;
    private boolean mTabPickMajor;
    private float mTabPickMajorSize = -1;
    private float mTabPickSize = -1;

    public Tab(DPLTabLayout parent) {
        mParent = parent;
    }

    public DPLTabLayout getParent() {
        return mParent;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    public CharSequence getText() {
        return mText;
    }

    public Tab setText(CharSequence text) {
        mText = text;
        updateView();
        return this;
    }

    public int getIcon() {
        return mIconResId;
    }

    public Tab setIcon(int iconResId) {
        mIconResId = iconResId;
        updateView();
        return this;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public Tab setCustomView(View view) {
        mCustomView = view;
        updateView();
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Tab setTag(Object tag) {
        // Unlike the other setters this one does not refresh the view.
        mTag = tag;
        return this;
    }

    public boolean isTabPickFalg() {
        return mTabPickFalg;
    }

    public void setTabPickFalg(boolean tabPickFalg) {
        mTabPickFalg = tabPickFalg;
    }

    public boolean isTabPickMajor() {
        return mTabPickMajor;
    }

    public void setTabPickMajor(boolean tabPickMajor) {
        mTabPickMajor = tabPickMajor;
    }

    public float getTabPickMajorSize() {
        return mTabPickMajorSize;
    }

    public void setTabPickMajorSize(float size) {
        mTabPickMajorSize = size;
    }

    public float getTabPickSize() {
        return mTabPickSize;
    }

    public void setTabPickSize(float size) {
        mTabPickSize = size;
    }

    /** Selects this tab in its layout. */
    public void select() {
        mParent.selectTab(this);
    }

    public boolean isSelected() {
        // The second check stops an unplaced tab from matching a selected position of -1.
        return mParent.getSelectedTabPosition() == mPosition && mPosition != INVALID_POSITION;
    }

    private void updateView() {
        // Skips the refresh while the tab has no position, for example when text is set before the
        // tab is placed.
        if (mPosition >= 0) {
            mParent.updateTab(mPosition);
        }
    }
}
