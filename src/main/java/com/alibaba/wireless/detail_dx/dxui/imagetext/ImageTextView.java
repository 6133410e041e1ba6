/*
 * Builds an image-and-text row at runtime inside a LinearLayout. Sizes, margin and text size are
 * stored first through setContent or the setters, then read when setImage or setText creates a
 * child. They must therefore be set before those calls, and later changes do not affect children
 * already added. The image is always inserted at index 0 and text is appended at the end, so the
 * image precedes the text whichever call comes first. An empty URL or empty text adds nothing.
 */
package com.alibaba.wireless.detail_dx.dxui.imagetext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;

public class ImageTextView extends LinearLayout {
    private Context context;
    private float imgWidth,imgHeight,textMarginLeft,textSize;
    /**
     * Only stores the string. setContent saves it without changing the layout direction; only
     * setOrientation(String) applies it to the LinearLayout.
     */
    private String Orientation;

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    public ImageTextView(Context context) {
        super(context);
        this.context = context;


    }


    public void setImage(String url){
        if(!TextUtils.isEmpty(url)){
            appendImageView(url);
        }
    }

    public void setText(String text){
        if(!TextUtils.isEmpty(text)){
            appendTextView(text);
        }
    }


    /**
     * All values are used as raw pixels, for the image layout params, the text left margin and the
     * paint text size.
     */
    public void setContent(float width,float height,float marginLeft,float textSize,String orientation){
        this.imgWidth = width;
        this.imgHeight = height;
        this.textMarginLeft = marginLeft;
        this.textSize = textSize;
        this.Orientation = orientation;

    }





    private void appendTextView(String text) {
        if(!TextUtils.isEmpty(text)){
            TextView textView = new TextView(this.context);
            textView.setTextIsSelectable(true);
            textView.setText(text);
            textView.setGravity(Gravity.LEFT);
            // The size is set on the paint rather than through TextView.setTextSize, so it is
            // applied as plain pixels with no sp scaling.
            textView.getPaint().setTextSize(textSize);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The cast truncates fractional pixels; for example, a margin of 7.9 becomes 7.
            layoutParams.leftMargin = (int)textMarginLeft;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }

    }


    private void appendImageView(String pic) {
        AlibabaImageView imageView = new AlibabaImageView(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)this.imgWidth,(int) this.imgHeight);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        ImageService service = ServiceManager.get(ImageService.class);
        addView(imageView, 0);
        service.bindImage(imageView, pic);
    }



    public void setContext(Context context) {
        this.context = context;
    }

    public void setImgWidth(float imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setImgHeight(float imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setTextMarginLeft(float textMarginLeft) {
        this.textMarginLeft = textMarginLeft;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * This overloads LinearLayout's int version, and the calls below resolve to that int version.
     * Any string other than "VERTICAL", in any case and including null, gives a horizontal layout.
     */
    public void setOrientation(String orientation) {
        this.Orientation = orientation;
        if("VERTICAL".equalsIgnoreCase(orientation)){
            setOrientation(LinearLayout.VERTICAL);
        }else{
            setOrientation(LinearLayout.HORIZONTAL);
        }

    }
}
