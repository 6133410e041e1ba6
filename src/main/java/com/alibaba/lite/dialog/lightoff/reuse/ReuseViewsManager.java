/*
 * Builds the list of image components for the main page items, reusing one cached component per
 * mediaUrl+index key, and serves them by data index. Concurrent collections back the list and the
 * cache, so the loop in destroy runs over a snapshot of the list.
 */
package com.alibaba.lite.dialog.lightoff.reuse;

import com.alibaba.lite.dialog.lightoff.bean.PageItem;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReuseViewsManager {
    private ConcurrentHashMap<String, ImageComponent> mImageComponentMap = new ConcurrentHashMap<>();

    /**
     * Order matches the items passed to the last buildItems, so a data index maps straight to a
     * component.
     */
    private List<AbReuseComponent> components = new CopyOnWriteArrayList<>();

    private ReuseViewsManager() {}

    public static ReuseViewsManager create() {
        return new ReuseViewsManager();
    }

    /**
     * Ignores empty items or a missing context; otherwise it replaces the whole list and gives
     * each item its own configuration copied from the template.
     */
    public <T extends PageItem> void buildItems(List<T> items, ReuseConfiguration configReuse) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (configReuse == null || configReuse.context == null) {
            return;
        }
        components.clear();
        for (T item : items) {
            ReuseConfiguration config = new ReuseConfiguration();
            config.context = configReuse.context;
            config.itemBean = item;
            config.isWlImageMode = configReuse.isWlImageMode;
            createItems(config);
        }
    }

    public AbReuseComponent getCurComponent(int pos) {
        if (components != null && pos < components.size()) {
            return components.get(pos);
        }
        return null;
    }

    private void createItems(ReuseConfiguration config) {
        if (config != null && config.itemBean != null) {
            //创建图片item
            createImageItem(config);
        }
    }

    public void restoreComponentState(int position, int dataIndex, boolean isImage, int itemType) {
        getComponent(dataIndex);
    }

    private AbReuseComponent getComponent(int dataIndex) {
        if (components != null && !components.isEmpty() && dataIndex < components.size()) {
            return components.get(dataIndex);
        }
        return null;
    }

    /**
     * Makes sure the view exists before returning it; returns null when the index is out of range
     * or the entry is not an ImageComponent.
     */
    public ImageComponent getImageComponent(int dataIndex) {
        if (components != null && !components.isEmpty() && dataIndex < components.size()) {
            AbReuseComponent imageComponent = components.get(dataIndex);
            if (imageComponent instanceof ImageComponent) {
                ImageComponent realImageComponent = (ImageComponent) imageComponent;
                realImageComponent.checkImageViewInit();
                return realImageComponent;
            }
        }
        return null;
    }

    /**
     * The key is mediaUrl plus index, so "a.jpg" and 3 give "a.jpg3". A cache hit gets the new
     * item and mode but keeps its first context; a miss creates, initialises and caches a new
     * component.
     */
    private void createImageItem(ReuseConfiguration config) {
        PageItem itemBean = config.itemBean;
        String key = itemBean.mediaUrl + itemBean.index;
        ImageComponent imageComponent = mImageComponentMap.get(key);
        if (imageComponent != null) {
            if (imageComponent.mReuseConfiguration != null) {
                imageComponent.mReuseConfiguration.itemBean = itemBean;
                imageComponent.mReuseConfiguration.isWlImageMode = config.isWlImageMode;
            }
            components.add(imageComponent);
        } else {
            imageComponent = ImageComponent.create();
            imageComponent.initComponent(config);
            components.add(imageComponent);
            mImageComponentMap.put(key, imageComponent);
        }
    }

    /**
     * Destroys each component and drops the list; buildItems must not be called afterwards because
     * components becomes null.
     */
    public void destroy() {
        if (components != null && components.size() > 0) {
            for (AbReuseComponent scene : components) {
                scene.destroy();
            }
        }
        components.clear();
        components = null;
    }

}
