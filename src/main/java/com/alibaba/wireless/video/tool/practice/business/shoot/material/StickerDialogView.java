/*
 * Builds the panel's frame in code: a vertical LinearLayout with a close icon at the end of its
 * first row and a FrameLayout that holds whichever content view is set. The close button closes
 * nothing by itself. It reports the panel's material type to the dialog callback, and with no
 * callback set the tap does nothing.
 */
package com.alibaba.wireless.video.tool.practice.business.shoot.material;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.video.tool.practice.common.ui.DrawableBgUtil;
import com.alibaba.wireless.video.tool.practice.common.ui.UIConst;

/**
 * The sticker panel's frame: a dark sheet with rounded top corners, a close button at its top right
 * and the panel content below it.
 */
public class StickerDialogView extends LinearLayout {

    public interface OnDialogCallback {
        void onDialogClose(int index);
    }

    /**
     * The material type given at construction, passed back unchanged as the index of onDialogClose
     * so that one callback can tell panels apart.
     */
    private final int mMaterialType;
    private OnDialogCallback mDialogCallback;
    private final FrameLayout mContent;

    public StickerDialogView(Context context, int materialType) {
        super(context);
        mMaterialType = materialType;
        setOrientation(VERTICAL);
        setBackground(DrawableBgUtil.getRoundRectShapeDrawable(UIConst.dp12, UIConst.dp12, 0, 0, UIConst.color_242424));

        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.icon_close);
        close.setContentDescription(context.getString(R.string.sticker_panel_close));
        LayoutParams closeParams = new LayoutParams(UIConst.dp18, UIConst.dp18);
        closeParams.gravity = Gravity.END;
        closeParams.setMargins(0, UIConst.dp12, UIConst.dp12, 0);
        addView(close, closeParams);
        close.setOnClickListener(v -> {
            if (mDialogCallback != null) {
                mDialogCallback.onDialogClose(mMaterialType);
            }
        });

        mContent = new FrameLayout(context);
        // The content height is fixed at two fifths of the screen height, whatever the content
        // asks for; for example, a 2400 px tall screen gives 960 px, with the multiply done before
        // the integer divide.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().heightPixels * 2 / 5));
    }

    public void setDialogCallback(OnDialogCallback callback) {
        mDialogCallback = callback;
    }

    public void setContentView(View view) {
        // Holds one content view at a time: the old view is removed before the new one fills the
        // frame.
        mContent.removeAllViews();
        mContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
