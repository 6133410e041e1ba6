/*
 * A DinamicX frame-layout node that can use a remote image as its background. onSetStringAttribute
 * stores the imageUrl attribute and onClone copies it. On each render, the normal frame-layout
 * rendering runs first. The image is then fetched asynchronously through Phenix and, if it loads
 * as a bitmap, stretched to the node's measured size and set as the background. Creating,
 * measuring and event binding are left to the parent class.
 */
package com.alibaba.wireless.yuanbao.view.dxview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class DXAIImageFrameLayoutWidgetNode extends DXFrameLayoutWidgetNode {
    public static final long DXAIIMAGEFRAMELAYOUT_AIIMAGEFRAMELAYOUT = -2513992739994051096L;
    /**
     * onSetStringAttribute stores the string only when the attribute id equals this constant.
     */
    public static final long DXAIIMAGEFRAMELAYOUT_IMAGEURL = 3520785955321526846L;
    private String imageUrl;

    @Override
    public DXWidgetNode build(Object param) {
        return new DXAIImageFrameLayoutWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean hasAttr) {
        // Other node types are ignored, including the parent's clone step.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXAIImageFrameLayoutWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, hasAttr);
        DXAIImageFrameLayoutWidgetNode widgetNode = (DXAIImageFrameLayoutWidgetNode) dxWidgetNode;
        this.imageUrl = widgetNode.imageUrl;
    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        // Base rendering runs first; the image background arrives later and replaces any
        // background it set.
        super.onRenderView(context, view);
        if (view instanceof DXNativeFrameLayout) {
            DXNativeFrameLayout frameLayout = (DXNativeFrameLayout) view;
            // A null or empty URL starts no fetch and leaves the background as the base rendering
            // set it.
            if (!TextUtils.isEmpty(imageUrl)) {
                // The size is read at render time and captured for the async callback. A zero size
                // leaves the background as it is, because createScaledBitmap rejects it.
                final int width = getMeasuredWidth();
                final int height = getMeasuredHeight();

                // Only a success listener is attached, so a failed load leaves the background
                // unchanged.
                Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                        Drawable drawable = succPhenixEvent.getDrawable();
                        // Drawables other than BitmapDrawable are ignored.
                        if (drawable instanceof BitmapDrawable && width > 0 && height > 0) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            // 对Bitmap进行缩放
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);

                            // 设置背景
                            BitmapDrawable backgroundDrawable = new BitmapDrawable(scaledBitmap);
                            // This runs inside the fetch callback, after onRenderView has already
                            // returned.
                            frameLayout.setBackground(backgroundDrawable);
                        }
                        return false;
                    }
                }).fetch();
            }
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
    protected void onSetStringAttribute(long attrId, String attrVal) {
        if (attrId == DXAIIMAGEFRAMELAYOUT_IMAGEURL) {
            imageUrl = attrVal;
        } else {
            super.onSetStringAttribute(attrId, attrVal);
        }
    }

    /**
     * Gives DinamicX a way to create fresh nodes; the build argument is not used.
     */
    public static class Builder implements IDXBuilderWidgetNode {

        @Override
        public DXWidgetNode build(Object context) {
            return new DXAIImageFrameLayoutWidgetNode();
        }
    }
}
