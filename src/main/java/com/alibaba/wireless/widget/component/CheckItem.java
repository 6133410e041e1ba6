/*
 * Shows a vertical image-over-text item, inflated from a layout and styled through AliCheckItem
 * attributes, whose selected state flips on each click. setSelected pushes the state to both child
 * views and reports it to an OnCheckedChangeListener. setIconDrawable downloads a normal and a
 * selected icon separately; each callback stores its drawable and posts to the view, and only once
 * both are present does the image receive a state-list drawable that switches with selection.
 */
package com.alibaba.wireless.widget.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.ImageUtil;

public class CheckItem extends LinearLayout implements View.OnClickListener {

    private TextView mText;
    private ImageView mImg;
    /**
     * Filled in from separate downloads in either order; the image is set only after both are
     * non-null.
     */
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    /**
     * Own record of the checked state, used by onClick to toggle it; the layout view itself is not
     * marked selected.
     */
    private boolean isSelected = false;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CheckItem(Context context) {
        this(context, null);
    }

    public CheckItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the child views into this layout, so the findViewById calls below only work
        // after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.v5_home_check_item, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        mText = (TextView) findViewById(R.id.v5_check_txt);
        mImg = (ImageView) findViewById(R.id.v5_check_img);

        // Both init methods read from this array before it is recycled, so no attribute can be
        // read after ta.recycle().
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AliCheckItem, defStyle, 0);
        initTextView(ta);
        initImageView(ta);

        ta.recycle();

        setOnClickListener(this);
    }

    /**
     * Sets the text and image states but not this layout's own View state, since super is not
     * called.
     */
    @Override
    public void setSelected(boolean selected) {
        mText.setSelected(selected);
        mImg.setSelected(selected);
        isSelected = selected;

        // The listener fires on every call, even when the value does not change, including calls
        // from onClick.
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(CheckItem.this, selected);
        }
    }

    public void setIconDrawable(String normalUrl, String selectedUrl) {
        setIconDrawable(normalUrl, selectedUrl, 0, 0);
    }

    /**
     * Starts two independent downloads. When width and height are both non-zero, each decoded
     * bitmap that differs from that size is scaled to it. A bitmap that fails to decode leaves its
     * slot empty, so the state-list icon is never built.
     */
    public void setIconDrawable(String normalUrl, String selectedUrl, final int width, final int height) {
        ImageService imageService = ServiceManager.get(ImageService.class);
        imageService.asynDownloadImageData(normalUrl, new ImageDataListener() {
            @Override
            public void onResponse(byte[] imageData, boolean isImmediate) {
                Bitmap bitmap = ImageUtil.convertBytesToBitmap(imageData);
                if (bitmap == null)
                    return;
                if (width != 0 && height != 0
                        && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                    bitmap = ImageUtil.scaleToSize(bitmap, width, height);
                }
                final Bitmap finalImage = bitmap;
                // Updates the drawable and the ImageView through post, so the field and the image
                // are changed in the view's queued work rather than in the download callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        normalDrawable = new BitmapDrawable(getResources(), finalImage);
                        normalDrawable.setBounds(0, 0, finalImage.getWidth(), finalImage.getHeight());
                        setIconDrawable();
                    }
                });
            }
        });

        imageService.asynDownloadImageData(selectedUrl, new ImageDataListener() {
            @Override
            public void onResponse(byte[] imageData, boolean isImmediate) {
                Bitmap bitmap = ImageUtil.convertBytesToBitmap(imageData);
                if (bitmap == null)
                    return;
                if (width != 0 && height != 0
                        && (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
                    bitmap = ImageUtil.scaleToSize(bitmap, width, height);
                }
                final Bitmap finalImage = bitmap;
                post(new Runnable() {
                    @Override
                    public void run() {
                        selectedDrawable = new BitmapDrawable(getResources(), finalImage);
                        selectedDrawable.setBounds(0, 0, finalImage.getWidth(), finalImage.getHeight());
                        setIconDrawable();
                    }
                });
            }
        });
    }

    /**
     * Does nothing until both icons have arrived; the second download to finish is the one that
     * builds the combined drawable.
     */
    private void setIconDrawable() {
        if (normalDrawable != null && selectedDrawable != null) {
            StateListDrawable Drawable = new StateListDrawable();
            // The negated state matches any unselected state and the plain state matches selected,
            // so each state maps to exactly one icon.
            Drawable.addState(new int[]{-android.R.attr.state_selected},
                    normalDrawable);
            Drawable.addState(new int[]{android.R.attr.state_selected},
                    selectedDrawable);
            mImg.setImageDrawable(Drawable);
        }
    }

    public void setText(String txt) {
        mText.setText(txt);
    }

    /**
     * Goes through TextView.setTextSize(float), so the size is taken in scaled pixels (sp), unlike
     * the pixel size applied from XML in initTextView.
     */
    public void setTextSize(int size) {
        mText.setTextSize(size);
    }

    /**
     * Takes a colour resource id, not a colour value, and applies it as a state list so the text
     * colour follows selection.
     */
    public void setTextColor(int id) {
        ColorStateList colorStateList = getContext().getResources().getColorStateList(id);
        if (colorStateList != null) {
            mText.setTextColor(colorStateList);
        }
    }

    public void setImageBackground(int id) {
        mImg.setBackgroundResource(id);
    }

    public void setImageSrc(int id) {
        mImg.setImageResource(id);
    }

    public ImageView getImageView() {
        return mImg;
    }

    public TextView getTextView() {
        return mText;
    }

    private void initTextView(TypedArray ta) {
        ColorStateList textColor = ta.getColorStateList(R.styleable.AliCheckItem_ali_text_color);
        if (textColor != null) {
            mText.setTextColor(textColor);
        }

        String text = ta.getString(R.styleable.AliCheckItem_text);
        if (!TextUtils.isEmpty(text)) {
            mText.setText(text);
        }

        // The attribute is already converted to pixels, so the size is applied in px to avoid
        // scaling it a second time.
        int textSize = ta.getDimensionPixelSize(R.styleable.AliCheckItem_text_size, 0);
        if (textSize != 0) {
            mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    private void initImageView(TypedArray ta) {
        // The img_weight attribute is applied as the image width.
        int imgWidth = ta.getDimensionPixelSize(R.styleable.AliCheckItem_img_weight, 0);
        int imgHeight = ta.getDimensionPixelSize(R.styleable.AliCheckItem_img_height, 0);

        // The cast requires the image's layout params to be LinearLayout params; a width, height
        // or divine value of 0 keeps what the layout file gave.
        LayoutParams imglLayoutParams = (LayoutParams) mImg.getLayoutParams();
        if (imgWidth != 0) {
            imglLayoutParams.width = imgWidth;
        }
        if (imgHeight != 0) {
            imglLayoutParams.height = imgHeight;
        }
        // A non-zero divine value sets only the bottom margin, which is the gap between the image
        // and the text below it.
        int divine = ta.getDimensionPixelSize(R.styleable.AliCheckItem_divine, 0);
        if (divine != 0) {
            imglLayoutParams.setMargins(0, 0, 0, divine);
        }

        // The params are written back only if at least one of the three values changed them.
        if (imgHeight != 0 || imgWidth != 0 || divine != 0) {
            mImg.setLayoutParams(imglLayoutParams);
        }

        Drawable drawable = ta.getDrawable(R.styleable.AliCheckItem_img_background);
        if (drawable != null) {
            mImg.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Each click inverts the stored state, so two taps in a row bring the item back to where it
     * started.
     */
    @Override
    public void onClick(View v) {
        setSelected(!isSelected);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckItem checkItem, boolean isChecked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
}
