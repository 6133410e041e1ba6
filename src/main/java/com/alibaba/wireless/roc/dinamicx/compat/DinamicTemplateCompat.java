package com.alibaba.wireless.roc.dinamicx.compat;

import android.text.TextUtils;

import com.alibaba.wireless.roc.model.ComponentDO;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/**
 * A component's DinamicX template (name, version, download URL). Two compats are equal when they
 * name the same template version, so a fetched template can be compared with the wanted one.
 */
public class DinamicTemplateCompat {

    private final DXTemplateItem mDXTemplateItem;

    public DinamicTemplateCompat(DXTemplateItem item) {
        this.mDXTemplateItem = item;
    }

    /**
     * Null when the node names no template type.
     */
    public static DinamicTemplateCompat from(ComponentDO componentDO) {
        if (componentDO == null || TextUtils.isEmpty(componentDO.getComponentType())) {
            return null;
        }
        DXTemplateItem item = new DXTemplateItem();
        item.name = componentDO.getComponentType();
        item.templateUrl = componentDO.getTemplateUrl();
        if (!TextUtils.isEmpty(componentDO.getVersion())) {
            try {
                item.version = Long.parseLong(componentDO.getVersion().trim());
            } catch (NumberFormatException e) {
                item.version = -1;
            }
        }
        return new DinamicTemplateCompat(item);
    }

    public DXTemplateItem getDXTemplateItem() {
        return mDXTemplateItem;
    }

    /** Rendered by DinamicX (v3): every template with a DinamicX item is. */
    public boolean isSupportDinamicV3() {
        return mDXTemplateItem != null;
    }

    /**
     * "name_version", e.g. "cell_a_3".
     */
    public String getIdentify() {
        if (mDXTemplateItem == null) {
            return "";
        }
        return mDXTemplateItem.name + "_" + mDXTemplateItem.version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DinamicTemplateCompat)) {
            return false;
        }
        return getIdentify().equals(((DinamicTemplateCompat) o).getIdentify());
    }

    @Override
    public int hashCode() {
        return getIdentify().hashCode();
    }

    @Override
    public String toString() {
        return getIdentify();
    }
}
