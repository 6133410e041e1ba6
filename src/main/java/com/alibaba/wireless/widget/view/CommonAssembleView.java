package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * The overlay that shows one page state at a time (loading, no data, no network, ...). A state is
 * named by a {@link CommonViewContexts} type, the class name of its view; each view is built once
 * with its (Context) constructor and kept for the next show.
 */
public class CommonAssembleView extends FrameLayout {

    private static final String TAG = "CommonAssembleView";

    private final Map<String, View> views = new HashMap<>();
    private String currentType;
    private int loadingStyle = -1;

    public CommonAssembleView(Context context) {
        super(context);
    }

    public CommonAssembleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAssembleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the state view of the type (and this overlay), hiding the one shown before. Returns
     * the view for attaching data, or null when the type is empty or its view can't be built; the
     * current state then stays as it was.
     */
    public BaseCommonView show(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        View view = views.get(type);
        if (view == null) {
            view = create(type);
            if (view == null) {
                return null;
            }
            views.put(type, view);
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (currentType != null && !currentType.equals(type)) {
            hide(views.get(currentType));
        }
        currentType = type;
        applyStyle(view);
        setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
        if (view instanceof BaseCommonView) {
            ((BaseCommonView) view).showView();
            return (BaseCommonView) view;
        }
        return null;
    }

    /** Hides the state view of the type if it is the one shown. */
    public void dismiss(String type) {
        if (type != null && type.equals(currentType)) {
            hide(views.get(type));
            currentType = null;
        }
    }

    /** Hiding the overlay (as CommonAssembleFeature.dismissCommon does) dismisses the state it shows. */
    @Override
    public void setVisibility(int visibility) {
        if (visibility != VISIBLE) {
            dismiss(currentType);
        }
        super.setVisibility(visibility);
    }

    /** The type shown now, or null. */
    public String getCurrentType() {
        return currentType;
    }

    /**
     * The style passed to state views that have variants ({@link IViewStyle}), now and when they
     * are shown later.
     */
    public void setLoadingStyle(int style) {
        loadingStyle = style;
        for (View view : views.values()) {
            applyStyle(view);
        }
    }

    private void applyStyle(View view) {
        if (loadingStyle >= 0 && view instanceof IViewStyle) {
            ((IViewStyle) view).setViewStyle(loadingStyle);
        }
    }

    private static void hide(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof BaseCommonView) {
            ((BaseCommonView) view).dismissView();
        }
        view.setVisibility(View.GONE);
    }

    private View create(String type) {
        try {
            Class<?> cls = Class.forName(type);
            if (!View.class.isAssignableFrom(cls)) {
                Log.w(TAG, type + " is not a view");
                return null;
            }
            Constructor<?> constructor = cls.getConstructor(Context.class);
            return (View) constructor.newInstance(getContext());
        } catch (Exception e) {
            Log.w(TAG, "can't build state view " + type, e);
            return null;
        }
    }
}
