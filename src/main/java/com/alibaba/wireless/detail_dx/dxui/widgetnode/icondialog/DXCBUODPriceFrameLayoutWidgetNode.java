/*
 * DinamicX frame-layout node that takes an image URL attribute and, on each render, loads the
 * image with Phenix. The loaded image is stretched to the node's measured size and set as the
 * view's background. The URL arrives through onSetStringAttribute, is copied across clones and is
 * read in onRenderView. Loads finish asynchronously and views may be rendered again, so each
 * render stores a fresh token for its view in a shared weak-keyed map. A finished load is applied
 * only if its token is still the latest for that view.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.icondialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXFrameLayoutWidgetNode;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class DXCBUODPriceFrameLayoutWidgetNode extends DXFrameLayoutWidgetNode {

    /**
     * Identifiers for this widget and its image URL attribute; only the second is compared in this
     * class.
     */
    public static final long DXCBUODPRICEFRAMELAYOUT_CBUODPRICEFRAMELAYOUT = -1733130019063237410l;
    public static final long DXCBUODPRICEFRAMELAYOUT_IMAGEURL = 3520785955321526846l;
    private String imageUrl;
    // Latest render token per view; a load whose token is no longer current is not applied.
    private static final Map<View, Object> RENDER_TOKENS = Collections.synchronizedMap(new WeakHashMap<View, Object>());

    public DXCBUODPriceFrameLayoutWidgetNode() {
    }

    @Override
    public DXWidgetNode build(Object param) {
        return new DXCBUODPriceFrameLayoutWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode oldWidgetNode, boolean isClone) {
        // Only a node of this same type is copied; for any other type, neither the base state nor
        // the URL is carried over.
        if (oldWidgetNode != null && oldWidgetNode instanceof DXCBUODPriceFrameLayoutWidgetNode) {
            super.onClone(oldWidgetNode, isClone);
            DXCBUODPriceFrameLayoutWidgetNode oldOne = (DXCBUODPriceFrameLayoutWidgetNode) oldWidgetNode;
            this.imageUrl = oldOne.imageUrl;
        }
    }

    @Override
    protected View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // The token is recorded even when the URL is empty, so a render without an image still
        // invalidates a load running from an earlier render of the same view.
        final Object token = new Object();
        if (view instanceof DXNativeFrameLayout) {
            RENDER_TOKENS.put(view, token);
        }
        if (view instanceof DXNativeFrameLayout && !TextUtils.isEmpty(imageUrl)) {
            final DXNativeFrameLayout weakView = (DXNativeFrameLayout) view;
            // The size is read now, before the asynchronous load. A zero size leaves the
            // background, because createScaledBitmap throws on it.
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();
            //利用phenix加载imageUrl，拿到BitmapDrawable
            Phenix.instance().load(imageUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent event) {
                    BitmapDrawable drawable = event.getDrawable();
                    // The token check drops a load that finished after the view was rendered
                    // again. Width and height were taken at render time, so a later resize doesn't
                    // change the scaling.
                    if (drawable != null && width > 0 && height > 0 && RENDER_TOKENS.get(weakView) == token) {
                        //将drawable缩放到View的宽度和高度，更改View的背景
                        BitmapDrawable result = new BitmapDrawable(Bitmap.createScaledBitmap(drawable.getBitmap(), width, height, true));
                        weakView.setBackground(result);
                    }
                    return false;
                }
            }).fetch();
        }
    }

    @Override
    protected void onBindEvent(Context context, View view, long eventType) {
        super.onBindEvent(context, view, eventType);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackground(View targetView) {
        super.setBackground(targetView);
    }

    @Override
    protected void onSetStringAttribute(long attrsId, String attrsValue) {
        // Unknown ids go to the base class. The URL is only stored here and takes effect at the
        // next render.
        if (attrsId == DXCBUODPRICEFRAMELAYOUT_IMAGEURL) {
            this.imageUrl = attrsValue;
        } else {
            super.onSetStringAttribute(attrsId, attrsValue);
        }
    }

    /**
     * Factory that returns a fresh node on each build call, the same as the node's own build
     * override.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object param) {
            return new DXCBUODPriceFrameLayoutWidgetNode();
        }
    }
}
