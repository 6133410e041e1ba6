package com.alibaba.wireless.image.fresco.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.image.phenix.view.PhenixImageView;

/**
 * The app's network image view (layouts and code name it by this name): the Phenix-backed
 * {@link PhenixImageView}, which binds its URL through the registered ImageService after layout.
 */
public class AlibabaImageView extends PhenixImageView {

    public AlibabaImageView(Context context) {
        super(context);
    }

    public AlibabaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
