/*
 * Holds one header entry: a UI component with its type and arrangement, plus the view shown for it
 * once rendered. A second form, built from a view and a list of tuples, stands for a group of
 * sub-headers shown in one container and has no component of its own.
 */
package com.alibaba.wireless.cybertron.protocol.multilayer;

import android.view.View;

import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.data.ComponentData;

import java.util.List;

public class HeaderComponentTuple<T extends ComponentData> {

    private RocUIComponent<T> rocUIComponent;
    private String type;
    private String arrangement;
    /**
     * Null until set, either by the renderer or by the group constructor.
     */
    private View view;
    private List<HeaderComponentTuple<T>> subComponentList;

    public HeaderComponentTuple(RocUIComponent<T> rocUIComponent, String type) {
        this.rocUIComponent = rocUIComponent;
        this.type = type;
        // A null arrangement means the renderer does not treat this header as grid.
        arrangement = null;
    }

    public HeaderComponentTuple(RocUIComponent<T> rocUIComponent, String type, String arrangement) {
        this.rocUIComponent = rocUIComponent;
        this.type = type;
        this.arrangement = arrangement;
    }

    /**
     * The list must not be empty, since the type is copied from its first tuple; an empty list
     * throws IndexOutOfBoundsException.
     */
    public HeaderComponentTuple(View view, List<HeaderComponentTuple<T>> subComponentList) {
        this.type = subComponentList.get(0).getType();
        this.view = view;
        this.subComponentList = subComponentList;
    }

    public RocUIComponent<T> getRocUIComponent() {
        return rocUIComponent;
    }

    public void setRocUIComponent(RocUIComponent<T> rocUIComponent) {
        this.rocUIComponent = rocUIComponent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public List<HeaderComponentTuple<T>> getSubComponentList() {
        return subComponentList;
    }

    public void setSubComponentList(List<HeaderComponentTuple<T>> subComponentList) {
        this.subComponentList = subComponentList;
    }
}
