/*
 * Base for bottom-bar buttons that builds a ButtonView for a button model and sizes it inside a
 * horizontal LinearLayout, leaving click handling to subclasses. createItemView unwraps an icon
 * model to its button data, picks fixed-width or weighted layout params, applies radius, gap and
 * the isMenuOD flag, then binds the data. Subclasses can swap the view through getButtonView and
 * use the offer data kept from the constructor, for example through getSpmb.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.detail_dx.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.detail_dx.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_dx.bottombar.view.ButtonView;
import com.alibaba.wireless.detail_dx.model.DXOfferDetailData;
import com.alibaba.wireless.util.DisplayUtil;

public abstract class BaseUIOperateItem extends IOperateItem {
  /**
   * Shared height for the buttons built here: 40dp, converted to pixels once when the class loads.
   */
  public static final int RIGHT_BTN_HEIGHT = DisplayUtil.dipToPixel(40);
  protected DXOfferDetailData offerDetailData;

  public BaseUIOperateItem(DXOfferDetailData offerDetailData) {
    this.offerDetailData = offerDetailData;
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDestroy() {

  }

  @Override
  public View createItemView(Context context, int serialNumber, BottomBarModel bottomBarModel, BaseItemModel baseItemModel, ViewGroup parent, boolean isFixWidth) {

    ButtonItemModel buttonItemModel;

    // Icon models carry their button settings in data, so both model kinds end up as one
    // ButtonItemModel.
    if (baseItemModel instanceof IconItemModel) {
      buttonItemModel = ((IconItemModel) baseItemModel).data;
    } else {
      buttonItemModel = (ButtonItemModel) baseItemModel;
    }


    ButtonView btn = getButtonView(context);

    LinearLayout.LayoutParams layoutParams;
    if (isFixWidth) {
      // Fixed width defaults to 90dp; a non-empty buttonWidth is read as a dp number, so "110"
      // gives 110dp.
      float width = 90.0f;
      if (!TextUtils.isEmpty(buttonItemModel.buttonWidth)) {
        width = Float.parseFloat(buttonItemModel.buttonWidth);
      }
      layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dipToPixel(width), RIGHT_BTN_HEIGHT);
      layoutParams.rightMargin = DisplayUtil.dipToPixel(9);
    } else {
      layoutParams = new LinearLayout.LayoutParams(0, RIGHT_BTN_HEIGHT);

      layoutParams.weight = 1f;

      // Only a weight strictly between 0 and 1, other than 0.5, splits the row unevenly. With 0.6
      // the first button gets 0.6 and the second 0.4, while later buttons and all other cases keep
      // weight 1.
      if (bottomBarModel.operationBtnWeight > 0 && bottomBarModel.operationBtnWeight < 1 && bottomBarModel.operationBtnWeight != 0.5) {
        if (serialNumber == 0) {
          layoutParams.weight = bottomBarModel.operationBtnWeight;
        } else if (serialNumber == 1) {
          layoutParams.weight = 1 - bottomBarModel.operationBtnWeight;
        }
      }
    }

    if (buttonItemModel.radius > 0) {
      btn.setRadius(buttonItemModel.radius);
    }



    // The gap is a left margin on the second button only, so it sits between the first two
    // buttons.
    if (serialNumber == 1) {
      if (bottomBarModel.operationGap > 0) {
        layoutParams.leftMargin = DisplayUtil.dipToPixel(bottomBarModel.operationGap);
      }
    }

    btn.setLayoutParams(layoutParams);
    btn.setMenuOD(bottomBarModel.isMenuOD);

    btn.bindData(buttonItemModel);

    return btn;
  }

  protected String getSpmb() {
    try {
      if (offerDetailData != null && offerDetailData.getLayoutProtocolObject() != null) {
        JSONObject layoutJson = offerDetailData.getLayoutProtocolObject();
        if (layoutJson != null && !layoutJson.isEmpty()) {
          String spmb = layoutJson.getString("spmb");
          // Keeps the first two dot-separated parts plus a trailing dot, so "a.b.c" becomes
          // "a.b.". Any exception, including one from a missing key, ends at the fixed prefix
          // below.
          String[] spmbSplit = spmb.split("\\.");
          if (spmbSplit.length >= 2) {
            return spmbSplit[0] + "." + spmbSplit[1] + ".";
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "a262eq.8239380.";
  }

  protected ButtonView getButtonView(Context context) {
    return new ButtonView(context);
  }

  protected int bgColor() {
    return 0;
  }

  protected int textColor() {
    return 0;
  }
}
