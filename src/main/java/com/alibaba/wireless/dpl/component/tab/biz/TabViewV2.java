/*
 * Builds a tab view from a TabV2 and its owning layout's settings, and keeps the view in step with
 * the tab. The constructor applies the layout's background, padding and orientation, then calls
 * update. update either installs the tab's custom view or (re)creates a text view plus an optional
 * icon. setSelected forwards the state to a custom view and switches the built-in text between
 * bold and normal. getContentView chooses the view the indicator tracks: the custom content first,
 * then the text, then the tab view itself.
 */
package com.alibaba.wireless.dpl.component.tab.biz;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view of one {@link TabV2} inside a {@link DPLTabLayoutV2}: an optional icon and a text, or
 * the tab's {@link ICustomView}. Text size, colours and paddings come from the owning layout.
 */
public class TabViewV2 extends LinearLayout {

    /** A view supplied by the caller to draw a tab itself. */
    public interface ICustomView {
        /** The view added to the tab; the selection indicator follows its bounds. */
        View getContentView();

        /** Called whenever the tab's data changes. */
        void update(TabV2 tab);

        /**
         * Called on every setSelected of the tab view, and at the end of each update with the tab
         * view's current selection.
         */
        void setSelected(boolean selected);
    }

    /**
     * Final, so every update reads the same tab.
     */
    private final TabV2 mTab;
    /**
     * When a custom view is installed, this holds its content only if that content is a TextView;
     * otherwise it is null.
     */
    private TextView mTextView;
    private ImageView mIconView;
    private ICustomView mCustomView;

    /**
     * mTab must be assigned before update runs, because update reads everything from it.
     */
    public TabViewV2(Context context, TabV2 tab) {
        super(context);
        mTab = tab;
        setGravity(Gravity.CENTER);
        DPLTabLayoutV2 parent = tab.getParent();
        if (parent != null) {
            if (parent.mTabBackgroundResId != 0) {
                setBackgroundResource(parent.mTabBackgroundResId);
            }
            setPadding(parent.mTabPaddingStart, parent.mTabPaddingTop, parent.mTabPaddingEnd, parent.mTabPaddingBottom);
            // A layout value of 0 places the icon beside the text; any other value stacks them.
            // Without a layout the tab is always vertical.
            setOrientation(parent.mTabIconOrientation == 0 ? HORIZONTAL : VERTICAL);
        } else {
            setOrientation(VERTICAL);
        }
        update();
    }

    public TabV2 getTab() {
        return mTab;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /** The view whose bounds the selection indicator follows. */
    public View getContentView() {
        if (mCustomView != null && mCustomView.getContentView() != null) {
            return mCustomView.getContentView();
        }
        // Falls back to the tab view itself when there is neither a custom content view nor a text
        // view.
        return mTextView != null ? mTextView : this;
    }

    /** Rebuilds the view from the tab's current text, icon and custom view. */
    public final void update() {
        final ICustomView custom = mTab.getCustomView();
        if (custom != null) {
            View content = custom.getContentView();
            // The content is re-parented only when the custom view object changes, so repeated
            // updates with the same custom view keep its children in place.
            if (custom != mCustomView && content != null) {
                ViewParent old = content.getParent();
                // A view can have only one parent, so the content is detached from any other
                // parent before it is added here.
                if (old instanceof ViewGroup && old != this) {
                    ((ViewGroup) old).removeView(content);
                }
                removeAllViews();
                addView(content);
            }
            mCustomView = custom;
            mTextView = content instanceof TextView ? (TextView) content : null;
            // Dropping the icon reference means that after switching back from a custom view, a
            // new icon view is created.
            mIconView = null;
            custom.update(mTab);
            custom.setSelected(isSelected());
            return;
        }
        if (mCustomView != null) {
            // Clearing the children also detaches the old text view; the check below then sees a
            // foreign parent and creates a new one.
            removeAllViews();
            mCustomView = null;
        }
        if (mTextView == null || mTextView.getParent() != this) {
            mTextView = new TextView(getContext());
            mTextView.setMaxLines(2);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setGravity(Gravity.CENTER);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        DPLTabLayoutV2 parent = mTab.getParent();
        if (parent != null) {
            if (parent.mTabTextColors != null) {
                mTextView.setTextColor(parent.mTabTextColors);
            }
            // The size is in pixels. Example: a layout size of 42 with the pick flag set, major on
            // and a major size of 48 gives 48. If the chosen pick size is 0, the size stays 42.
            float size = parent.mTabTextSize;
            if (mTab.isTabPickFalg()) {
                float pick = mTab.isTabPickMajor() ? mTab.getTabPickMajorSize() : mTab.getTabPickSize();
                if (pick > 0) {
                    size = pick;
                }
            }
            if (size > 0) {
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        mTextView.setText(mTab.getText());
        // Empty or null text hides the text view, leaving just the icon.
        mTextView.setVisibility(TextUtils.isEmpty(mTab.getText()) ? GONE : VISIBLE);

        int icon = mTab.getIcon();
        if (icon != 0) {
            if (mIconView == null) {
                mIconView = new ImageView(getContext());
                int iconSize = parent != null && parent.mTabIconSize > 0 ? parent.mTabIconSize : LayoutParams.WRAP_CONTENT;
                // Inserted at index 0 so the icon comes before the text, to its left or above it
                // depending on orientation.
                addView(mIconView, 0, new LayoutParams(iconSize, iconSize));
            }
            mIconView.setImageResource(icon);
            mIconView.setVisibility(VISIBLE);
        } else if (mIconView != null) {
            mIconView.setVisibility(GONE);
        }
        // Reapplies the bold state, because a rebuilt text view starts out normal.
        applyBold(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // Must be read before super.setSelected, which changes isSelected.
        final boolean changed = isSelected() != selected;
        super.setSelected(selected);
        if (mCustomView != null) {
            mCustomView.setSelected(selected);
        }
        if (changed) {
            // The bold typeface is changed only on a real change; the custom view is told every
            // time.
            applyBold(selected);
        }
    }

    private void applyBold(boolean selected) {
        // Custom views style their own selection.
        if (mTextView == null || mCustomView != null) {
            return;
        }
        DPLTabLayoutV2 parent = mTab.getParent();
        // Bold only when the layout asks for bold text and this tab is selected.
        boolean bold = parent != null && parent.mTabTextIsBold && selected;
        mTextView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
