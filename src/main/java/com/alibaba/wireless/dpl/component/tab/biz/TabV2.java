/*
 * Holds the state of one tab in a DPLTabLayoutV2. Changes to its text, icon or custom view are
 * forwarded to the parent by position so the tab's view is refreshed, while the tag and tab-pick
 * values are only stored. Until setPosition gives the tab an index, its position is
 * INVALID_POSITION and the setters do not touch the parent.
 */
package com.alibaba.wireless.dpl.component.tab.biz;


/**
 * One tab of a {@link DPLTabLayoutV2}: its text, icon, optional custom view, tag and position.
 * Changes are pushed to the tab's view through {@link DPLTabLayoutV2#updateTab(int)}.
 */
public class TabV2 {
    public static final int INVALID_POSITION = -1;

    private final DPLTabLayoutV2 mParent;
    private CharSequence mText;
    private int mIconResId;
    private TabViewV2.ICustomView mCustomView;
    private Object mTag;
    /**
     * Stays INVALID_POSITION until setPosition is called; both updateView and isSelected treat
     * that as not placed in the layout.
     */
    private int mPosition = INVALID_POSITION;

    private boolean mTabPickFalg;
    private boolean mTabPickMajor;
    /**
     * -1 marks both pick sizes as unset; this class only stores and returns them.
     */
    private float mTabPickMajorSize = -1;
    private float mTabPickSize = -1;

    public TabV2(DPLTabLayoutV2 parent) {
        mParent = parent;
    }

    public DPLTabLayoutV2 getParent() {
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

    public TabV2 setText(CharSequence text) {
        mText = text;
        updateView();
        return this;
    }

    public int getIcon() {
        return mIconResId;
    }

    public TabV2 setIcon(int iconResId) {
        mIconResId = iconResId;
        updateView();
        return this;
    }

    public TabViewV2.ICustomView getCustomView() {
        return mCustomView;
    }

    public void setCustomView(TabViewV2.ICustomView view) {
        mCustomView = view;
        updateView();
    }

    public Object getTag() {
        return mTag;
    }

    /**
     * Unlike setText, setIcon and setCustomView, changing the tag does not refresh the view.
     */
    public TabV2 setTag(Object tag) {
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
        // The second check keeps an unplaced tab from reading as selected when the parent's
        // selected position is also -1.
        return mParent.getSelectedTabPosition() == mPosition && mPosition != INVALID_POSITION;
    }

    private void updateView() {
        // Any negative position skips the refresh, so a setter called before setPosition only
        // stores its value.
        if (mPosition >= 0) {
            mParent.updateTab(mPosition);
        }
    }
}
