/*
 * A serializable bean for one scene tab with value-based equality: two instances are equal when
 * all five fields match. equals and hashCode use the same fields, so instances behave consistently
 * as set members or map keys.
 */
package com.alibaba.wireless.detail.netdata.offerdatanet.tab;

import java.io.Serializable;
import java.util.Objects;

/** One scene tab of the legacy detail page (e.g. retail or wholesale): key, name, icon and text style. */
public class SceneItemModel implements Serializable {
    private String sceneKey;
    private String sceneName;
    private String iconUrl;
    private String sceneTextColor;
    /**
     * Stored as a plain int; no unit is applied here.
     */
    private int sceneTextSize;

    public String getSceneKey() {
        return sceneKey;
    }

    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSceneTextColor() {
        return sceneTextColor;
    }

    public void setSceneTextColor(String sceneTextColor) {
        this.sceneTextColor = sceneTextColor;
    }

    public int getSceneTextSize() {
        return sceneTextSize;
    }

    public void setSceneTextSize(int sceneTextSize) {
        this.sceneTextSize = sceneTextSize;
    }

    /**
     * Every field takes part, nulls included, so two tabs that both have a null key and match on
     * the other fields are equal. Because the check uses instanceof, a subclass instance can equal
     * an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SceneItemModel)) return false;
        SceneItemModel that = (SceneItemModel) o;
        return sceneTextSize == that.sceneTextSize && Objects.equals(sceneKey, that.sceneKey)
                && Objects.equals(sceneName, that.sceneName) && Objects.equals(iconUrl, that.iconUrl)
                && Objects.equals(sceneTextColor, that.sceneTextColor);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects always get equal
        // hashes. If one method changed without the other, hashed collections would misbehave.
        return Objects.hash(sceneKey, sceneName, iconUrl, sceneTextColor, sceneTextSize);
    }
}
