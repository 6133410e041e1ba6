package com.alibaba.wireless.widget.layout;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

/**
 * A page's title bar: title text or image, the menu entries shown on the bar, the "more" menu,
 * and its background and colour style. Content overlays start below {@link #getMeasureHeight()}.
 */
public interface IAliTitleBarView {

    /** The bar's height in pixels. */
    int getMeasureHeight();

    void setTitle(CharSequence title);

    void setBarTitlePath(String path);

    void setBarTitleImage(Bitmap bitmap);

    void setBarMenu(ArrayList<MenuInfo> menus);

    void setBarMenu(MenuInfo menuInfo);

    void setBarMenuVisibility(MenuInfo info, int visibility);

    void setBarMoreMenu(ArrayList<MenuInfo> menus);

    void setBarMoreMenu(MenuInfo menu);

    void clearMoreMenu();

    void addMoreModel(MenuInfo model);

    void addMoreModelFront(MenuInfo model);

    void removeMoreModel(int position);

    void setBarBackgroundColor(int backgroundColor);

    void setBarBackgroundAlpha(int alpha);

    void setBarBackgroundImage(int resId);

    void setBarBackgroundImage(Bitmap bitmap);

    void setBarBackgroundImage(String path);

    void setBarUIElementColorStyle(int styleType);

    void setCenterCustomView(View view);

    void setAllCustomView(View view);

    void setReturnBtnBackGround(int resId);

    void setMoreBtnBackGround(int resId);
}
