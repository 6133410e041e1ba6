// Stand-in for the Taobao UIKit: FrameLayout with attachable features, used in layouts; it carries a CommonAssembleFeature (the page-state overlay) from the start.
package com.taobao.uikit.feature.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.taobao.uikit.feature.callback.DetachedWindowCallback;
import com.taobao.uikit.feature.callback.FinishInflateCallback;
import com.taobao.uikit.feature.features.AbsFeature;
import com.taobao.uikit.feature.features.CommonAssembleFeature;
import java.util.ArrayList;
import java.util.List;

public class TCommonAssembleLayout extends FrameLayout {
    private final List<AbsFeature<?>> features = new ArrayList<>();

    public TCommonAssembleLayout(Context context) {
        super(context);
        addFeature(new CommonAssembleFeature());
    }

    public TCommonAssembleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFeature(new CommonAssembleFeature());
    }

    public TCommonAssembleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addFeature(new CommonAssembleFeature());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean addFeature(AbsFeature feature) {
        if (feature == null || features.contains(feature)) return false;
        feature.setHost(this);
        features.add(feature);
        return true;
    }

    public AbsFeature<?> findFeature(Class<?> clazz) {
        for (AbsFeature<?> f : features) if (clazz.isInstance(f)) return f;
        return null;
    }

    public boolean removeFeature(Class<?> clazz) {
        AbsFeature<?> f = findFeature(clazz);
        return f != null && features.remove(f);
    }

    @Override
    protected void onFinishInflate() {
        for (AbsFeature<?> f : new ArrayList<>(features)) if (f instanceof FinishInflateCallback) ((FinishInflateCallback) f).beforeFinishInflate();
        super.onFinishInflate();
        for (AbsFeature<?> f : new ArrayList<>(features)) if (f instanceof FinishInflateCallback) ((FinishInflateCallback) f).afterFinishInflate();
    }

    @Override
    protected void onDetachedFromWindow() {
        for (AbsFeature<?> f : new ArrayList<>(features)) if (f instanceof DetachedWindowCallback) ((DetachedWindowCallback) f).beforeOnDetachedFromWindow();
        super.onDetachedFromWindow();
        for (AbsFeature<?> f : new ArrayList<>(features)) if (f instanceof DetachedWindowCallback) ((DetachedWindowCallback) f).afterOnDetachedFromWindow();
    }
}
