/*
 * Holds the tab component's scene list and selected scene, with equals and hashCode based on their
 * values at both levels, so two instances with equal fields compare equal.
 */
package com.alibaba.wireless.detail_dx.component.tab;

import com.alibaba.wireless.detail.netdata.offerdatanet.tab.SceneItemModel;
import com.alibaba.wireless.roc.data.ComponentData;

import java.util.List;
import java.util.Objects;

public class TabComponentData implements ComponentData {
    public Data data;
    public String componentType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TabComponentData)) return false;
        TabComponentData that = (TabComponentData) o;
        return Objects.equals(componentType, that.componentType) &&
                Objects.equals(data, that.data);
    }

    @Override
    public int hashCode() {
        return Objects.hash(componentType, data);
    }

    public static class Data {
        public List<SceneItemModel> sceneList;
        public SceneItemModel selectedScene;

        /**
         * Finds the selected scene by comparing scene keys in order. For example, with keys [a, b,
         * c] and selected b, it returns 1. It returns 0 when there is no match.
         */
        public int getCurrentSelectedTabIndex() {
            try {
                for (int i = 0; i < sceneList.size(); i++) {
                    if (sceneList.get(i).getSceneKey().equals(selectedScene.getSceneKey())) {
                        return i;
                    }
                }
                return 0;
            } catch (NullPointerException e) {
                return 0;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Data)) return false;
            Data data = (Data) o;
            return Objects.equals(sceneList, data.sceneList) &&
                    Objects.equals(selectedScene, data.selectedScene);
        }

        @Override
        public int hashCode() {
            return Objects.hash(sceneList, selectedScene);
        }
    }
}
