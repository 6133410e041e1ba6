/*
 * Builds the ordered list of light-off image components for a set of page items, reusing one
 * cached component per mediaUrl+index key across builds. buildItems replaces or extends the list.
 * The getters look components up by data index, and getImageComponent also makes sure the image
 * view exists.
 */
package com.alibaba.lite.dialog.lightoff.reuse;

import com.alibaba.lite.dialog.lightoff.bean.PageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LightOffReuseViewsManager {

    private ReuseViewsManager mMainReuseManager;
    private List<AbReuseComponent> components = null;
    /**
     * Cache keyed like getId, so the same URL and index give back the same component across
     * builds.
     */
    private HashMap<String, LightOffImageComponent> mImageComponentMap = new HashMap<>();

    private LightOffReuseViewsManager() {}

    public static LightOffReuseViewsManager create() {
        return new LightOffReuseViewsManager();
    }


    public void setMainReuseManager(ReuseViewsManager mainReuseManager) {
        mMainReuseManager = mainReuseManager;
    }

    /**
     * Returns with nothing changed for empty items or a missing context. Each item gets its own
     * configuration copied from the template's context and mode, so components never share one.
     * With isAppend false the list is cleared first; with true, earlier entries stay and new ones
     * follow in item order.
     */
    public <T extends PageItem> void buildItems(List<T> items, ReuseConfiguration configReuse, boolean isAppend) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (configReuse == null || configReuse.context == null) {
            return;
        }
        if (components == null) {
            components = new ArrayList<>();
        }
        if (!isAppend) {
            components.clear();
        }
        for (int i = 0; i < items.size(); i++) {
            ReuseConfiguration config = new ReuseConfiguration();
            config.context = configReuse.context;
            config.itemBean = items.get(i);
            config.isWlImageMode = configReuse.isWlImageMode;
            createItems(config, i);
        }
    }

    public <T extends PageItem> void appendItems(List<T> items, ReuseConfiguration configReuse) {
        buildItems(items, configReuse, true);
    }

    public AbReuseComponent getCurComponent(int pos) {
        if (components != null && pos < components.size()) {
            return components.get(pos);
        }
        return null;
    }

    private void createItems(ReuseConfiguration config, int position) {
        if (config != null && config.itemBean != null) {
            //创建图片item
            createImageItem(config);
        }
    }

    private AbReuseComponent getComponent(int dataIndex) {
        if (components != null && !components.isEmpty() && dataIndex < components.size()) {
            return components.get(dataIndex);
        }
        return null;
    }

    /**
     * Creates the image view lazily before returning it, so callers get a usable view; returns
     * null for an out-of-range index or an entry that is not an image.
     */
    public LightOffImageComponent getImageComponent(int dataIndex) {
        if (components != null && !components.isEmpty() && dataIndex < components.size()) {
            AbReuseComponent imageComponent = components.get(dataIndex);
            if (imageComponent instanceof LightOffImageComponent) {
                LightOffImageComponent realImageComScene = (LightOffImageComponent) imageComponent;
                realImageComScene.checkImageViewInit();
                return realImageComScene;
            }
        }
        return null;
    }

    /**
     * A cached component has its item and mode refreshed but keeps its original context; a key
     * that appears twice in one list adds the same component twice.
     */
    private void createImageItem(ReuseConfiguration config) {
        PageItem itemBean = config.itemBean;
        String key = itemBean.mediaUrl + itemBean.index;
        LightOffImageComponent imageComponent = mImageComponentMap.get(key);
        if (imageComponent != null) {
            if (imageComponent.mReuseConfiguration != null) {
                imageComponent.mReuseConfiguration.itemBean = itemBean;
                imageComponent.mReuseConfiguration.isWlImageMode = config.isWlImageMode;
            }
            components.add(imageComponent);
        } else {
            imageComponent = LightOffImageComponent.create();
            imageComponent.initComponent(config);
            components.add(imageComponent);
            mImageComponentMap.put(key, imageComponent);
        }
    }

    /**
     * Destroys every image component in the list and drops the list; buildItems creates a new list
     * on its next call.
     */
    public void destroy() {
        if (components != null && components.size() > 0) {
            for (AbReuseComponent scene : components) {
                if (scene instanceof LightOffImageComponent) {
                    scene.destroy();
                }
            }
        }
        if (components != null) {
            components.clear();
            components = null;
        }
    }
}
