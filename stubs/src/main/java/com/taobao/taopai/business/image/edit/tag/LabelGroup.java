// Stand-in for the Taopai image editor: the layer of stickers laid over the picture's shown area.
package com.taobao.taopai.business.image.edit.tag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class LabelGroup extends FrameLayout {
    private final Rect imageRect = new Rect();

    public LabelGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addStickerView(View sticker) {
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void updateImageRect(Rect rect) {
        imageRect.set(rect);
    }

    public Rect getImageRect() {
        return imageRect;
    }
}
