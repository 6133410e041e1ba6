/*
 * Top bar of the photo picker, with two layouts: a send mode with a back button and a category
 * button, and a normal mode with a cancel button and a title. One listener is attached to the
 * three buttons. A trailing arrow on the category button shows whether the category list is
 * folded, or it is removed when there is nothing to choose.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

public class PhotoPickerHeader extends AlibabaInflateView {
    private ImageView btnBackSend;
    private TextView btnCancelNormal;
    private TextView btnCategorySend;
    private TextView titleNormal;

    public PhotoPickerHeader(Context context) {
        this(context, null);
    }

    public PhotoPickerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoPickerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateView() {
        return R.layout.ac_photopick_header;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        btnBackSend = findViewById(R.id.btn_back_send);
        btnCategorySend = findViewById(R.id.btn_category_send);
        btnCancelNormal = findViewById(R.id.btn_cancel_normal);
        titleNormal = findViewById(R.id.title_normal);

    }

    public void initUIMode(View.OnClickListener listener, boolean sendMode) {
        btnBackSend.setOnClickListener(listener);
        btnCategorySend.setOnClickListener(listener);
        btnCancelNormal.setOnClickListener(listener);
        // Each view belongs to exactly one mode, so the two groups never appear together.
        btnBackSend.setVisibility(sendMode ? VISIBLE : GONE);
        btnCategorySend.setVisibility(sendMode ? VISIBLE : GONE);
        btnCancelNormal.setVisibility(sendMode ? GONE : VISIBLE);
        titleNormal.setVisibility(sendMode ? GONE : VISIBLE);
    }

    /**
     * Sets the arrow but does not change clickability, so it does not undo the setClickable(false)
     * in showNoCategoryDrawableFold.
     */
    public void showCategoryDrawableFold(boolean fold) {
        Drawable drawable;
        if (fold) {
            drawable = getResources().getDrawable(R.drawable.ic_fold);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_unfold);
        }
        // setCompoundDrawables draws using the bounds already on the drawable, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        btnCategorySend.setCompoundDrawables(null, null, drawable, null);
    }

    public void showNoCategoryDrawableFold() {
        // Clears all four compound drawables and stops taps on the category button.
        btnCategorySend.setCompoundDrawables(null, null, null, null);
        btnCategorySend.setClickable(false);
    }

    public void updateCategory(String title) {
        btnCategorySend.setText(title);

    }

    public ImageView getBtnBackSend() {
        return btnBackSend;
    }

    public TextView getBtnCancelNormal() {
        return btnCancelNormal;
    }


    public TextView getBtnCategorySend() {
        return btnCategorySend;
    }

    public TextView getTitleNormal() {
        return titleNormal;
    }
}
