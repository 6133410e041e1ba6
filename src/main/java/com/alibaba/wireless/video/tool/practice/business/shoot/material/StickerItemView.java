/*
 * Builds a sticker cell once in the constructor and refreshes it from a MaterialData on each
 * bindData call. The constructor stacks a full-size icon under a centred 20 dp state view, inside
 * a 4 dp padding. bindData loads the logo, then sets the background and selected state, the state
 * view's visibility and the click listener. These four are rewritten on every call, so a reused
 * cell never keeps another sticker's selection or tap target.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.video.tool.practice.common.ui.DrawableBgUtil;
import com.alibaba.wireless.video.tool.practice.common.ui.MaterialStateView;
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst;

/**
 * One sticker cell: its icon on a dark square, a red frame while selected and a spinner while its
 * resource downloads. A tap reports the sticker.
 */
public class StickerItemView extends FrameLayout {

    /**
     * Extends the dialog's callback, so an implementation must also provide that interface's
     * methods, and one object can serve both.
     */
    public interface OnItemViewCallback extends StickerDialogView.OnDialogCallback {
        void onStickerItemClick(MaterialData data);
    }

    /**
     * FIT_CENTER keeps the logo's aspect ratio inside the padded square.
     */
    private final ImageView mIcon;
    /**
     * Added after the icon, so it draws on top of it.
     */
    private final MaterialStateView mStateView;

    public StickerItemView(Context context) {
        super(context);
        // The 4 dp inset is wider than the selected stroke width (dp3 / 2, integer division), so
        // the icon does not cover the red frame.
        setPadding(UIConst.dp4, UIConst.dp4, UIConst.dp4, UIConst.dp4);
        mIcon = new ImageView(context);
        mIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mIcon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStateView = new MaterialStateView(context);
        LayoutParams stateParams = new LayoutParams(UIConst.dp20, UIConst.dp20);
        stateParams.gravity = Gravity.CENTER;
        addView(mStateView, stateParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square cells: as high as the grid column is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * data and its mMaterialDetail must be non-null. The click lambda captures this data and
     * callback, so the next bindData replaces both.
     */
    public void bindData(MaterialData data, boolean selected, OnItemViewCallback callback) {
        ImageService imageService = ServiceManager.get(ImageService.class);
        // Without an image service the icon is left as it was, which on a reused cell is the
        // previous logo.
        if (imageService != null) {
            imageService.bindImage(mIcon, data.mMaterialDetail.getLogoUrl());
        }
        setContentDescription(data.mMaterialDetail.getName());
        // The selected form passes the same colour twice, so its fill matches the unselected one.
        // Only the extra stroke width and colour arguments differ.
        setBackground(selected
                ? DrawableBgUtil.getFullRectBg(new int[]{UIConst.color_353638, UIConst.color_353638}, UIConst.dp4, UIConst.dp3 / 2, UIConst.color_FB393F)
                : DrawableBgUtil.getFullRectBg(UIConst.color_353638, UIConst.dp4));
        // View.setSelected also passes the state down to the child views.
        setSelected(selected);
        mStateView.setVisibility(data.mIsLoading ? View.VISIBLE : View.GONE);
        setOnClickListener(v -> callback.onStickerItemClick(data));
    }
}
