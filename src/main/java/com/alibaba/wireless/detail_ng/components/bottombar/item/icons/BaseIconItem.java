/*
 * Builds the view for one bottom-bar icon item: a frame holding a vertical column (icon, flexible
 * gap, one-line caption) with a small badge image pinned to the frame's top-right corner.
 * createItemView stores the bar data, builds the frame, then the column and the badge, and adds
 * both to the frame. Image URLs and caption text come from the item model, which each builder
 * casts to IconItemModel whenever it is non-null. The icon and caption views are kept in fields so
 * subclasses can repaint them after creation, while click and destroy handling is left empty for
 * subclasses to override.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.item.icons;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bottombar.item.base.IOperateItem;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BaseItemModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.BottomBarModel;
import com.alibaba.wireless.detail_ng.components.bottombar.model.IconItemModel;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.util.DisplayUtil;

/**
 * 图标样式
 */
public class BaseIconItem extends IOperateItem {

    /**
     * Root frame returned by createItemView; each call replaces it with a new one.
     */
    protected ViewGroup mItemRootView;
    protected AlibabaImageView mExtendIconView;
    /**
     * Set by createLinearLayout, so these stay null until createItemView has run; subclasses
     * rebind the icon and rewrite the caption through them.
     */
    protected AlibabaImageView iconImgView;
    protected TextView bottomTextView;
    protected BottomBarModel mComponentData;
    /**
     * Image loader fetched from the service registry when the instance is created; used for every
     * URL binding here and in subclasses.
     */
    protected ImageService is = ServiceManager.get(ImageService.class);
    protected DetailContext detailContext;

    public BaseIconItem(DetailContext detailContext) {
        this.detailContext = detailContext;
    }

    @Override
    public View createItemView(Context mContext, int id, BottomBarModel componentData, BaseItemModel model, ViewGroup parent, boolean enableOldPadding) {
        mComponentData = componentData;
        mItemRootView = createItemRootView(mContext, id);
        mExtendIconView = createExtendIconImage(mContext, model);
        LinearLayout mLinearLayout = createLinearLayout(mContext, model);
        // The column is added before the badge, so in the frame's drawing order the badge sits on
        // top of the column.
        mItemRootView.addView(mLinearLayout);
        mItemRootView.addView(mExtendIconView);
        return mItemRootView;
    }

    protected ViewGroup createItemRootView(Context mContext, int id) {
        FrameLayout mItemRootView =  new FrameLayout(mContext);
        // The 70dp-tall frame holds the 49dp column built below; width wraps the content but never
        // drops under 30dp.
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(70));
        mItemRootView.setMinimumWidth(DisplayUtil.dipToPixel(30));
        // Only items with a positive id get the 9dp left gap, so the item with id 0 starts flush
        // and later items are spaced apart.
        if (id > 0) {
            rootParams.leftMargin = DisplayUtil.dipToPixel(9);
        }
        mItemRootView.setLayoutParams(rootParams);
        return mItemRootView;
    }
    
    protected AlibabaImageView createIconImage(Context mContext, BaseItemModel model) {
        AlibabaImageView mIconView = new AlibabaImageView(mContext);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DisplayUtil.dipToPixel(20), DisplayUtil.dipToPixel(20));
        iconParams.gravity = Gravity.CENTER;
        iconParams.topMargin = DisplayUtil.dipToPixel(13);
        mIconView.setLayoutParams(iconParams);
        // A null model leaves the image empty, and so does an empty icon URL; a non-null model
        // must be an IconItemModel, or the cast throws ClassCastException.
        if (model != null) {
            IconItemModel iconItemModel = (IconItemModel) model;
            if (!TextUtils.isEmpty(iconItemModel.icon)) {
                this.is.bindImage(mIconView, iconItemModel.icon);
            }
        }
        return mIconView;
    }

    protected AlibabaImageView createExtendIconImage(Context mContext, BaseItemModel model) {
        AlibabaImageView mExtendIconView = new AlibabaImageView(mContext);
        mExtendIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams extendIconParams = new FrameLayout.LayoutParams(DisplayUtil.dipToPixel(13), DisplayUtil.dipToPixel(9));
        // The 13x9dp badge is anchored top-right inside the frame, 12dp down, independent of the
        // column's layout.
        extendIconParams.gravity = Gravity.TOP | Gravity.RIGHT;
        extendIconParams.leftMargin = DisplayUtil.dipToPixel(10);
        extendIconParams.topMargin = DisplayUtil.dipToPixel(12);
        mExtendIconView.setLayoutParams(extendIconParams);
        if (model != null) {
            IconItemModel iconItemModel = (IconItemModel) model;
            if (!TextUtils.isEmpty(iconItemModel.extendIcon)) {
                this.is.bindImage(mExtendIconView, iconItemModel.extendIcon);
            }
        }
        return mExtendIconView;
    }

    protected  LinearLayout createLinearLayout(Context mContext, BaseItemModel model) {
        LinearLayout mLinearLayout = new LinearLayout(mContext);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column is fixed at 49dp tall; whatever height the icon and caption leave unused goes
        // to the weighted spacer added below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dipToPixel(49));
        mLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mLinearLayout.setLayoutParams(layoutParams);
        // 图标
        iconImgView =  createIconImage(mContext, model);
        //底部文字
        bottomTextView =  new TextView(mContext);
        bottomTextView.setMaxLines(1);
        bottomTextView.setIncludeFontPadding(false);
        // The caption is black drawn at 60% alpha, 10sp and one line; turning off font padding
        // removes the extra space above and below the glyphs.
        bottomTextView.setTextColor(Color.parseColor("#000000"));
        bottomTextView.setAlpha(0.6f);
        bottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomTextView.setLayoutParams(textParams);
        bottomTextView.setGravity(Gravity.CENTER);
        bottomTextView.setMinimumWidth(DisplayUtil.dipToPixel(30));
        // The caption stays empty when the model is null or its text is empty; FavorIcon relies on
        // this text when deciding whether to rewrite it.
        if (model != null) {
            IconItemModel iconItemModel = (IconItemModel) model;
            if (!TextUtils.isEmpty(iconItemModel.bottomText)) {
                bottomTextView.setText(iconItemModel.bottomText);
            }
        }
        // 添加子View 的占位View
        View space = new View(mContext);
        // Zero height with weight 1 makes the spacer take all leftover column height, pushing the
        // caption to the bottom edge and keeping the icon at the top.
        LinearLayout.LayoutParams spaceLP = new LinearLayout.LayoutParams(1, 0);
        spaceLP.weight = 1;
        space.setLayoutParams(spaceLP);
        // Children go in top to bottom: icon, spacer, caption.
        mLinearLayout.addView(iconImgView);
        mLinearLayout.addView(space);
        mLinearLayout.addView(bottomTextView);
        return mLinearLayout;
    }
    
    /**
     * The base item holds nothing that needs releasing.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * Base items react to no click; subclasses supply the action.
     */
    @Override
    public void onItemClick(View mView, Context mContext, BottomBarModel componentData, BaseItemModel model) {

    }
}
