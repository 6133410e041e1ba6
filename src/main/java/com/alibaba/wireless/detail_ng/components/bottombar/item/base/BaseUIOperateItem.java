/*
 * Builds a bottom-bar operation button and lays it out in a horizontal LinearLayout. It casts the
 * item to ButtonItemModel, gets a ButtonView from the overridable getButtonView factory, and sizes
 * it either at a fixed dip width or by layout weight. Subclasses supply onItemClick and may
 * override the factory and the two color hooks. The stored DetailContext backs getSpmb and is
 * available to subclasses.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.util.DisplayUtil;

public abstract class BaseUIOperateItem extends IOperateItem {
    protected DetailContext detailContext;

    /**
     * The 42 dip height is converted to pixels once, when the class loads, and is shared by both
     * the fixed-width and the weighted branch.
     */
    public static final int RIGHT_BTN_HEIGHT = DisplayUtil.dipToPixel(42);

    public BaseUIOperateItem(DetailContext detailContext) {
        this.detailContext = detailContext;
    }

    protected ButtonView getButtonView(Context context) {
        return new ButtonView(context);
    }

    protected @ColorInt
    int textColor() {
        return 0;
    }

    protected @ColorInt
    int bgColor() {
        return 0;
    }

    protected String getSpmb() {
        return detailContext.getSpmb();
    }


    @Override
    public View createItemView(Context context, int index, BottomBarModel model, BaseItemModel item, ViewGroup parent, boolean isFixWidth) {

        // Callers must pass a ButtonItemModel here; any other BaseItemModel fails this cast with a
        // ClassCastException.
        ButtonItemModel itemModel = (ButtonItemModel) item;
        ButtonView button = getButtonView(context);
        ViewGroup.LayoutParams lp;
        if (isFixWidth) {
            // The width is in dip and defaults to 90 when buttonWidth is null or empty. A value of
            // "120" gives 120 dip, and a non-numeric string makes parseFloat throw
            // NumberFormatException.
            float buttonWidth = 90;
            if (!TextUtils.isEmpty(itemModel.buttonWidth)) {
                buttonWidth = Float.parseFloat(itemModel.buttonWidth);
            }
            lp = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(buttonWidth), RIGHT_BTN_HEIGHT);
            ((LinearLayout.LayoutParams)lp).rightMargin = DisplayUtil.dipToPixel(9);
        } else {
            // A zero width with weight 1 lets every weighted button share the row's spare width
            // equally.
            lp = new LinearLayout.LayoutParams(0, RIGHT_BTN_HEIGHT);
            ((LinearLayout.LayoutParams)lp).weight = 1;
            // Only a split strictly between 0 and 1, other than the even 0.5, changes the weights.
            // For example, 0.3 gives the first button weight 0.3 and the second 0.7, a 30/70 split
            // when they are the only two buttons. Buttons at index 2 and beyond keep weight 1.
            if (model.operationBtnWeight > 0 && model.operationBtnWeight < 1 && model.operationBtnWeight != 0.5f) {
                if (index == 0)
                    ((LinearLayout.LayoutParams)lp).weight = model.operationBtnWeight;
                else if (index == 1)
                    ((LinearLayout.LayoutParams)lp).weight = 1 - model.operationBtnWeight;

            }
        }

        if (itemModel.radius > 0) {
            button.setRadius(itemModel.radius);
        }

        // The gap is added only to the left of the second button, so it separates exactly the
        // first pair.
        if (index == 1 && model.operationGap > 0) {
            ((LinearLayout.LayoutParams)lp).leftMargin = DisplayUtil.dipToPixel(model.operationGap);
        }
        ((LinearLayout.LayoutParams)lp).topMargin = DisplayUtil.dipToPixel(10);
        button.setLayoutParams(lp);
        button.bindData(itemModel);
        return button;
    }

    @Override
    public void onDestroy() {

    }
}
