/*
 * The component is a container whose view is a vertical LinearLayout. Every data change calls
 * renderChildren, which destroys the previous children and builds new ones through
 * ComponentRegister, so mChildren and the layout's child views stay in the same order. onDestroy
 * destroys the children before the component itself, and getChildren hands out a copy of the list.
 */
package com.alibaba.wireless.cybertron.component.bottomcontainer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.register.ComponentRegister;

import java.util.ArrayList;
import java.util.List;

/**
 * "BottomContainer": a bar fixed under the page that stacks child components. Its data lists them
 * under "children", each {"componentType": registered type, "data": the child's data}; children of
 * unregistered types are skipped. With no child the bar is hidden.
 */
public class CTBottomContainerComponent extends RocUIComponent<JSONObject> {

    /**
     * Children owned by this bar, in the same order as their views in the host layout.
     */
    protected final List<RocUIComponent> mChildren = new ArrayList<>();

    public CTBottomContainerComponent(Context context) {
        super(context);
        isContainer = true;
    }

    @Override
    public Class<JSONObject> getTransferClass() {
        return JSONObject.class;
    }

    @Override
    protected View createView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The width fills the parent and the height wraps, so the bar is as tall as its stacked
        // children.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    protected void onDataChange() {
        renderChildren();
    }

    /**
     * Rebuilds the children from the data; returns how many were shown.
     */
    protected int renderChildren() {
        // The cast relies on createView having returned the LinearLayout.
        ViewGroup host = (ViewGroup) getView();
        // Old views are removed and old children destroyed before the list is cleared, so a
        // rebuild leaves no stale view or undestroyed component.
        host.removeAllViews();
        for (RocUIComponent child : mChildren) {
            child.onDestroy();
        }
        mChildren.clear();
        // Null data or a missing "children" key leaves the bar empty, and it is then hidden.
        JSONArray children = mData == null ? null : mData.getJSONArray("children");
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                JSONObject item = children.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                // A null entry, or a null from ComponentRegister.get for the entry's type, skips
                // that entry.
                RocUIComponent child = ComponentRegister.get(item.getString("componentType"));
                if (child == null) {
                    continue;
                }
                child.setData(item.get("data"));
                mChildren.add(child);
                host.addView(child.getView());
            }
        }
        // For example, three entries with one unregistered type give two children, a visible bar
        // and a return value of 2.
        host.setVisibility(mChildren.isEmpty() ? View.GONE : View.VISIBLE);
        return mChildren.size();
    }

    public List<RocUIComponent> getChildren() {
        // A copy, so callers cannot change the owned list.
        return new ArrayList<>(mChildren);
    }

    @Override
    public void onDestroy() {
        for (RocUIComponent child : mChildren) {
            child.onDestroy();
        }
        mChildren.clear();
        super.onDestroy();
    }
}
