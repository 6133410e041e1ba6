package com.alibaba.wireless.floatcell.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.wireless.floatcell.container.CybertCellContainer;
import com.alibaba.wireless.floatcell.container.H5CellContainer;
import com.alibaba.wireless.floatcell.container.SingleH5CellContainer;
import com.alibaba.wireless.floatcell.core.FloatConfig;
import com.alibaba.wireless.floatcell.core.ICellContainer;

/**
 * The default container choice: a custom container when a subclass gives one; "cybert" content
 * gets a Cybert container; other content is H5, shared through a single web view when the
 * "singleWebScene" extra names a scene.
 */
public class DefaultCellLayoutAdapter implements ICellContainerAdapter {

    @Override
    public ICellContainer onCreate(Activity activity, FloatConfig floatConfig, Handler handler) {
        ICellContainer custom = onCreateCustomContainer(activity, floatConfig, handler);
        if (custom != null) {
            return custom;
        }
        if ("cybert".equals(floatConfig.getContentType())) {
            return new CybertCellContainer(floatConfig, handler);
        }
        Object scene = floatConfig.getPropExtra() == null ? null : floatConfig.getPropExtra().get("singleWebScene");
        if (scene instanceof String && !TextUtils.isEmpty((String) scene)) {
            return new SingleH5CellContainer(floatConfig, handler);
        }
        return new H5CellContainer(floatConfig, handler);
    }

    /** Subclass hook; null keeps the default choice. */
    protected ICellContainer onCreateCustomContainer(Activity activity, FloatConfig floatConfig, Handler handler) {
        return null;
    }
}
