/*
 * Builds the view for one Tab of a DPLTabLayout, reading background, paddings, orientation, text
 * colours, text size, icon size and the bold flag straight from the parent's fields. The
 * constructor sets up the container and then calls update. update either installs the tab's custom
 * view in place of the built-in children, or builds a text view with an optional icon placed
 * before it. update must be called again after the tab changes. setSelected keeps the bold state
 * in step, and getContentView supplies the view the selection indicator measures against.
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
 * The view of one {@link Tab} inside a {@link DPLTabLayout}: an optional icon and a text, or the
 * tab's custom view. Text size, colours and paddings come from the owning layout.
 */
public class TabView extends LinearLayout {
    private final Tab mTab;
    private TextView mTextView;
    private ImageView mIconView;
    private View mCustomView;

    public TabView(Context context, Tab tab) {
        super(context);
        mTab = tab;
        setGravity(Gravity.CENTER);
        DPLTabLayout parent = tab.getParent();
        if (parent != null) {
            if (parent.mTabBackgroundResId != 0) {
                setBackgroundResource(parent.mTabBackgroundResId);
            }
            setPadding(parent.mTabPaddingStart, parent.mTabPaddingTop, parent.mTabPaddingEnd, parent.mTabPaddingBottom);
            // Icon orientation 0 places the icon and text side by side; any other value stacks
            // them.
            setOrientation(parent.mTabIconOrientation == 0 ? HORIZONTAL : VERTICAL);
        } else {
            // Without a parent the tab gets no background or padding and stacks its children
            // vertically.
            setOrientation(VERTICAL);
        }
        update();
    }

    public Tab getTab() {
        return mTab;
    }

    public TextView getmTextView() {
        return mTextView;
    }

    /** The view whose bounds the selection indicator follows. */
    public View getContentView() {
        if (mCustomView != null) {
            return mCustomView;
        }
        return mTextView != null ? mTextView : this;
    }

    /** Rebuilds the view from the tab's current text, icon and custom view. */
    public final void update() {
        final View custom = mTab.getCustomView();
        if (custom != null) {
            // A custom view that is already installed is not reinstalled. Otherwise it is first
            // detached from any previous parent, because addView rejects a view that already has
            // one, and all built-in children are cleared.
            if (custom != mCustomView) {
                ViewParent old = custom.getParent();
                if (old instanceof ViewGroup) {
                    ((ViewGroup) old).removeView(custom);
                }
                removeAllViews();
                addView(custom);
                mCustomView = custom;
            }
            // The text view comes from the custom view itself or from its android.R.id.text1
            // child, and may be null. applyBold does nothing while a custom view is installed.
            mTextView = custom instanceof TextView ? (TextView) custom : custom.findViewById(android.R.id.text1);
            mIconView = null;
            return;
        }
        if (mCustomView != null) {
            removeView(mCustomView);
            mCustomView = null;
        }
        // A new text view is needed on first use, or after a custom view's removeAllViews dropped
        // the old one, since that one no longer has this view as its parent.
        if (mTextView == null || mTextView.getParent() != this) {
            mTextView = new TextView(getContext());
            mTextView.setMaxLines(2);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTextView.setGravity(Gravity.CENTER);
            addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        DPLTabLayout parent = mTab.getParent();
        if (parent != null) {
            if (parent.mTabTextColors != null) {
                mTextView.setTextColor(parent.mTabTextColors);
            }
            float size = parent.mTabTextSize;
            // A positive pick size replaces the layout's size. With the pick flag set and major
            // true, a major size of 42 is used instead of the parent's size. A non-positive pick
            // keeps the parent size.
            if (mTab.isTabPickFalg()) {
                float pick = mTab.isTabPickMajor() ? mTab.getTabPickMajorSize() : mTab.getTabPickSize();
                if (pick > 0) {
                    size = pick;
                }
            }
            if (size > 0) {
                // Sizes are applied as raw pixels.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        mTextView.setText(mTab.getText());
        // Empty or null text hides the text view, so an icon-only tab keeps no blank space.
        mTextView.setVisibility(TextUtils.isEmpty(mTab.getText()) ? GONE : VISIBLE);

        int icon = mTab.getIcon();
        if (icon != 0) {
            if (mIconView == null) {
                mIconView = new ImageView(getContext());
                int iconSize = parent != null && parent.mTabIconSize > 0 ? parent.mTabIconSize : LayoutParams.WRAP_CONTENT;
                // Index 0 places the icon before the text. Without a positive icon size from the
                // parent, the icon wraps its content.
                addView(mIconView, 0, new LayoutParams(iconSize, iconSize));
            }
            mIconView.setImageResource(icon);
            mIconView.setVisibility(VISIBLE);
        } else if (mIconView != null) {
            // The icon view is hidden rather than removed, so it is reused if an icon is set
            // again.
            mIconView.setVisibility(GONE);
        }
        applyBold(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        // Computed before super.setSelected changes the state. The custom view is always told, but
        // bold is reapplied only on a real change.
        final boolean changed = isSelected() != selected;
        super.setSelected(selected);
        if (mCustomView != null) {
            mCustomView.setSelected(selected);
        }
        if (changed) {
            applyBold(selected);
        }
    }

    private void applyBold(boolean selected) {
        if (mTextView == null || mCustomView != null) {
            return;
        }
        DPLTabLayout parent = mTab.getParent();
        // Bold requires both the parent's bold flag and selection; every other case, including a
        // missing parent, uses the normal typeface.
        boolean bold = parent != null && parent.mTabTextIsBold && selected;
        mTextView.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
    }
}
