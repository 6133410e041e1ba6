/*
 * DinamicX frame-layout widget node with an extra imageUrl string attribute. When it renders into
 * a DXNativeFrameLayout, it loads that image with Phenix and sets it as the view's background,
 * stretched to the node's measured size. The attribute arrives through onSetStringAttribute, is
 * carried to copies in onClone, and is read in onRenderView. Both build and the Builder create
 * fresh instances, and the remaining overrides only delegate to the superclass.
 */
package com.alibaba.wireless.detail_ng.view.icondialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class DXCBUODPriceFrameLayoutWidgetNode extends DXFrameLayoutWidgetNode {
    /**
     * Attribute ids as the template engine passes them; the engine compares them by value, and
     * nothing here derives them.
     */
    public static final long DXCBUODPRICEFRAMELAYOUT_CBUODPRICEFRAMELAYOUT = -1733130019063237410L;
    public static final long DXCBUODPRICEFRAMELAYOUT_IMAGEURL = 3520785955321526846L;


    private String imageUrl;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXCBUODPriceFrameLayoutWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // Sources of another type return before even the superclass copy runs, so only nodes of
        // this type are copied.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXCBUODPriceFrameLayoutWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, b);
        // imageUrl is copied after super.onClone, because the superclass does not know this field.
        this.imageUrl = ((DXCBUODPriceFrameLayoutWidgetNode) dxWidgetNode).imageUrl;
    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // Without a URL, or on a view of another type, the background stays as the superclass set
        // it.
        if (view instanceof DXNativeFrameLayout && !TextUtils.isEmpty(imageUrl))
        {
            // Size is captured now, so the async callback scales to the size at render time. A zero
            // size leaves the background, because createScaledBitmap rejects it.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    BitmapDrawable drawable = succPhenixEvent.getDrawable();
                    // A zero width or height keeps the current background.
                    if(drawable != null && width > 0 && height > 0){
                        // Stretches to the node's measured size without keeping the aspect ratio.
                        // For example, a 100x50 image in a 300x300 frame becomes 300x300.
                        Bitmap newBmp = Bitmap.createScaledBitmap(drawable.getBitmap(),width
                                ,height,true);
                        BitmapDrawable newBitMapDrawable = new BitmapDrawable(newBmp);

                        view.setBackground(newBitMapDrawable);
                    }
                    return false;
                }
            }).fetch();
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackground(View view) {
        super.setBackground(view);
    }

    @Override
    protected void onSetStringAttribute(long property, String value) {
        // Any other string attribute goes to the frame layout's own handling.
        if (property == DXCBUODPRICEFRAMELAYOUT_IMAGEURL) {
            this.imageUrl = value;
        } else {
            super.onSetStringAttribute(property, value);
        }
    }

    /**
     * Factory form for the engine; each build returns a new node with no imageUrl set.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object tag) {
            return new DXCBUODPriceFrameLayoutWidgetNode();
        }
    }
}
