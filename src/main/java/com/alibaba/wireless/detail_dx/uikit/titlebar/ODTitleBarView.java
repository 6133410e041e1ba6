package com.alibaba.wireless.detail_dx.uikit.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;
import com.alibaba.wireless.widget.layout.MenuInfo;
import com.alibaba.wireless.widget.view.RedDotImageView;

import java.util.List;

/**
 * The detail page's title bar: the app's title bar over the page's image (transparent), with the
 * detail's buttons (cart, share, search) and the more menu.
 */
public class ODTitleBarView extends AlibabaTitleBarView {

    public ODTitleBarView(Context context) {
        super(context);
    }

    public ODTitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The detail's buttons (ODMenuInfo), in order. */
    public void setBarMenu(List<? extends MenuInfo> menus) {
        if (menus != null) {
            setBarMenu(new ODTitleItemAdapter(menus));
        }
    }

    /** The bar lies over the page: no background of its own. */
    public void setTransTitleBar() {
        mIsTitleTranspant = true;
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideMoreBtn() {
        setMoreBtnVisibility(View.GONE);
    }

    /** Drops the unread mark of the more button. */
    public void hideMoreRedDot() {
        View more = findViewById(R.id.v5_common_more_btn);
        if (more instanceof RedDotImageView) {
            ((RedDotImageView) more).setUnReadNum(0, false);
        }
    }

    /** Stops the animation the share button plays to draw attention. */
    public void closeShareMenuAnim() {
        clearAnimations(this);
    }

    private static void clearAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clearAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
