/*
 * Renders an ImageView whose alpha pulses while the living attribute is 1. The attribute setters
 * store imageUrl and living, onClone copies them between nodes, and onRenderView binds the image
 * through ImageService and starts the pulse. The running ObjectAnimator is kept in the view's tag,
 * which is the state shared with the attach listener set up in onCreateView and with
 * stopAnimation.
 */
package com.alibaba.wireless.roc.dinamicx.v3;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * "LiveImageView" widget (id -743283493374811365): an image that, while "living" is 1, breathes
 * (its alpha pulses) to mark a live broadcast. The image url comes from "imageUrl".
 * The attribute keys below are the ones this build's templates use for those names.
 */
public class DXLiveImageViewWidgetNode extends DXWidgetNode {

    public static final long DXLIVEIMAGEVIEW_LIVEIMAGEVIEW = -743283493374811365L;
    public static final long DXLIVEIMAGEVIEW_IMAGEURL = 4856373547217340851L;
    public static final long DXLIVEIMAGEVIEW_LIVING = 6384953425406734315L;

    /**
     * Both this builder and build(Object) return a fresh node with default attributes.
     */
    public static class Builder implements IDXBuilderWidgetNode {
        @Override
        public DXWidgetNode build(Object tag) {
            return new DXLiveImageViewWidgetNode();
        }
    }

    private String imageUrl;
    /**
     * Defaults to 0, so a template that never sets it gets a still image.
     */
    private int living;

    @Override
    public DXWidgetNode build(Object tag) {
        return new DXLiveImageViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        // Attributes are copied only from another node of this type; for any other node even the
        // base clone is skipped.
        if (!(widgetNode instanceof DXLiveImageViewWidgetNode)) {
            return;
        }
        super.onClone(widgetNode, deepClone);
        DXLiveImageViewWidgetNode other = (DXLiveImageViewWidgetNode) widgetNode;
        this.imageUrl = other.imageUrl;
        this.living = other.living;
    }

    @Override
    protected View onCreateView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Detaching cancels the pulse and reattaching starts it again from the tag, so a detached
        // view does not keep animating.
        imageView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v.getTag() instanceof ObjectAnimator && !((ObjectAnimator) v.getTag()).isStarted()) {
                    ((ObjectAnimator) v.getTag()).start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (v.getTag() instanceof ObjectAnimator) {
                    ((ObjectAnimator) v.getTag()).cancel();
                }
            }
        });
        return imageView;
    }

    @Override
    protected void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        if (!(view instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) view;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageService imageService = ServiceManager.get(ImageService.class);
            if (imageService != null) {
                imageService.bindImage(imageView, imageUrl);
            }
        }
        // Any previous pulse is cancelled and alpha reset to 1 first. A rerender with living
        // changed from 1 to 0 therefore leaves a fully opaque image, and one view never holds two
        // running animators.
        stopAnimation(imageView);
        if (living == 1) {
            // Alpha goes from 1 to 0.5 and back over 1200 ms, repeating until cancelled.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0.5f, 1f);
            animator.setDuration(1200);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            imageView.setTag(animator);
        }
    }

    private static void stopAnimation(ImageView imageView) {
        if (imageView.getTag() instanceof ObjectAnimator) {
            ((ObjectAnimator) imageView.getTag()).cancel();
            imageView.setTag(null);
        }
        imageView.setAlpha(1f);
    }

    @Override
    protected void onSetStringAttribute(long key, String value) {
        // Keys this node does not own fall through to the base node.
        if (key == DXLIVEIMAGEVIEW_IMAGEURL) {
            this.imageUrl = value;
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    @Override
    protected void onSetIntAttribute(long key, int value) {
        if (key == DXLIVEIMAGEVIEW_LIVING) {
            this.living = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }
}
