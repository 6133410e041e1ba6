/*
 * Adds header views to a HeaderLayout and removes them again. Each view it handles is marked with
 * a view tag under TAG_KEY, so clearHeaderView can tell these views apart from the layout's other
 * children. Once a layout is set, onRenderHeaderComponent clears the tagged views before adding,
 * so each call replaces the previous set.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.dpl.component.multilayer.HeaderLayout;

import java.util.List;

/**
 * 为顶层Renderer 提供帮助
 */
public class TopLayerHelper {
    protected HeaderLayout mHeaderLayout;
    /**
     * Header View 的起始 position
     */
    protected int mBasePosition;
    /**
     * Key of the view tag whose value is the tuple's type string.
     */
    protected final int TAG_KEY = -481424985;

    public TopLayerHelper(HeaderLayout headerLayout, int basePosition) {
        mHeaderLayout = headerLayout;
        mBasePosition = basePosition;
    }

    /**
     * 清除 HeaderLayout 上的所有 Header View
     */
    public void clearHeaderView() {
        if (mHeaderLayout == null) {
            return;
        }

        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = mHeaderLayout.getChildCount() - 1; i >= 0; i--) {
            View headerView = mHeaderLayout.getChildAt(i);
            if (headerView.getTag(TAG_KEY) != null) {
                // CT 增加的 Header View
                mHeaderLayout.removeView(headerView);
            }
        }
    }


    /**
     * 将 Pin 或 Fold 类型的 Header 添加到 HeaderLayout，position 按列表顺序递增:
     * 1. pin header: level 2，追加到 HeaderLayout 末尾
     * 2. fold header: level 0，插入到 HeaderLayout 最前
     */
    public void onRenderHeaderComponent(List<HeaderComponentTuple> headerTuples) {
        if (mHeaderLayout == null) {
            return;
        }


        // 删除所有之前的 Header Views
        clearHeaderView();

        if (headerTuples == null
                || headerTuples.size() <= 0) {
            return;
        }

        // position uses the list index i, so skipped tuples still use up a number. With base 10
        // and tuples fold, pin, fold, the positions are 10, 11 and 12. Folds go to index 0, so the
        // final order is fold 12, fold 10, the layout's earlier children, then pin 11.
        for (int i = 0; i < headerTuples.size(); ++i) {
            HeaderComponentTuple tuple = headerTuples.get(i);
            View originView = tuple.getView();

            // HeaderLayout 中需要区别非 HeaderLayout.LayoutParams 类型的 view
            ViewGroup.LayoutParams lp;
            // Views without HeaderLayout.LayoutParams are neither tagged nor added.
            if (!(originView.getLayoutParams() instanceof HeaderLayout.LayoutParams)) {
                continue;
            } else {
                // Tagged before the type is checked, so a type other than fold or pin is tagged
                // and given a position but never added.
                originView.setTag(TAG_KEY, tuple.getType());
                lp = originView.getLayoutParams();
                HeaderLayout.LayoutParams headerLP = (HeaderLayout.LayoutParams) lp;
                headerLP.position = mBasePosition + i;

                if ("fold".equals(tuple.getType())) {
                    headerLP.level = 0;
                    mHeaderLayout.addView(tuple.getView(), 0, headerLP);
                } else if ("pin".equals(tuple.getType())) {
                    headerLP.level = 2;
                    mHeaderLayout.addView(tuple.getView(), headerLP);
                }
            }
        }
    }
}
