/*
 * Builds a native page from a CTPageProtocol and sorts its UI components by the "layoutType" value
 * in each component's style binding. Components tagged top, bottom, float, fold, slot or pin are
 * added to their own lists, and createRocUIComponent returns null for them. Untagged components
 * and those with other values are returned unchanged. init creates the six lists that
 * createRocUIComponent fills and that onDestroy walks. getAllComponents joins the top, main,
 * bottom and float components in that order and leaves out the pin, fold and slot lists, while
 * onDestroy destroys the members of all six lists after the parent's own cleanup.
 */
package com.alibaba.wireless.cybertron.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.converter.Converter;

import java.util.ArrayList;
import java.util.Map;

public class CTPageComponent extends NativePageComponent implements ICTPageComponent {

    /**
     * Filled by createRocUIComponent with components whose layoutType is "top"; the bottom and
     * float lists below are filled the same way for their own values.
     */
    protected ArrayList<RocUIComponent> mTopComponents;
    protected ArrayList<RocUIComponent> mBottomComponents;
    protected ArrayList<RocUIComponent> mFloatComponents;

    /**
     * Pin and fold components are held here and are not included in getAllComponents, though
     * onDestroy still destroys them.
     */
    protected ArrayList<RocUIComponent> mPinComponents;
    protected ArrayList<RocUIComponent> mFoldComponents;

    //info slot 配置
    protected ArrayList<RocUIComponent> mSlotComponents;

    public CTPageComponent(Context context, CTPageProtocol pageContainerDO) {
        super(context, pageContainerDO);
    }

    public CTPageComponent(Context context, CTPageProtocol pageContainerDO, Map<String, String> params) {
        super(context, pageContainerDO, params);
    }

    public CTPageComponent(Context context, CTPageProtocol pageContainerDO, Map<String, String> params, Object groupNames) {
        super(context, pageContainerDO, params, groupNames);
    }

    public CTPageComponent(Context context, CTPageProtocol pageContainerDO, Map<String, String> params, Object groupNames, Converter.Factory converterFactory) {
        super(context, pageContainerDO, params, groupNames, converterFactory);
    }

    @Override
    protected void init() {
        // The parent's setup runs first, then each of the six lists is created empty; the getters
        // return these same lists rather than copies.
        super.init();
        mTopComponents = new ArrayList<>();
        mBottomComponents = new ArrayList<>();
        mFloatComponents = new ArrayList<>();
        mPinComponents = new ArrayList<>();
        mFoldComponents = new ArrayList<>();
        mSlotComponents = new ArrayList<>();
    }

    protected DataBindingManager createDataBindingManager() {
        // Returns a binding manager built around this page.
        return new PageDataBindingManager(this);
    }

    @Override
    public CTPageProtocol getPageProtocol() {
        // The cast holds because every constructor takes the container as a CTPageProtocol.
        return (CTPageProtocol) mPageContainerDO;
    }

    @Override
    public RocUIComponent createRocUIComponent(RocComponent component) {
        RocUIComponent rocUIComponent = super.createRocUIComponent(component);
        if (rocUIComponent != null && component.getComponentDO() != null) {
            Map styleBinding;
            if ((styleBinding = component.getComponentDO().getStyleBinding()) != null) {
                // Expects the layoutType value in the binding to be a String.
                String layoutType = (String) styleBinding.get("layoutType");

                if (!TextUtils.isEmpty(layoutType)) {

                    switch (layoutType) {
                        case "top":
                            mTopComponents.add(rocUIComponent);
                            return null;

                        case "bottom":
                            mBottomComponents.add(rocUIComponent);
                            return null;

                        case "float":
                            mFloatComponents.add(rocUIComponent);
                            return null;

                        case "fold":
                            mFoldComponents.add(rocUIComponent);
                            return null;
                        case "slot":
                            mSlotComponents.add(rocUIComponent);
                            return null;

                        case "pin":
                            mPinComponents.add(rocUIComponent);
                            return null;

                        default:
                            return rocUIComponent;
                    }
                }
            }
        }
        return rocUIComponent;
    }

    @Override
    public ArrayList<RocUIComponent> getBottomComponents() {
        return mBottomComponents;
    }

    @Override
    public ArrayList<RocUIComponent> getTopComponents() {
        return mTopComponents;
    }

    @Override
    public ArrayList<RocUIComponent> getFloatComponents() {
        return mFloatComponents;
    }

    public ArrayList<RocUIComponent> getPinComponents() {
        return mPinComponents;
    }

    public ArrayList<RocUIComponent> getFoldComponents() {
        return mFoldComponents;
    }

    public ArrayList<RocUIComponent> getSlotComponents() {
        return mSlotComponents;
    }

    @Override
    public ArrayList<RocUIComponent> getAllComponents() {
        ArrayList<RocUIComponent> allComponents = new ArrayList<>();
        if (mTopComponents != null && mTopComponents.size() > 0) {
            allComponents.addAll(mTopComponents);
        }
        if (mUIComponents != null && mUIComponents.size() > 0) {
            allComponents.addAll(mUIComponents);
        }
        if (mBottomComponents != null && mBottomComponents.size() > 0) {
            allComponents.addAll(mBottomComponents);
        }
        if (mFloatComponents != null && mFloatComponents.size() > 0) {
            allComponents.addAll(mFloatComponents);
        }

        return allComponents;
    }

    @Override
    public void onDestroy() {
        // The parent's cleanup runs first, then every component in the six side lists is
        // destroyed, including the pin, fold and slot components that getAllComponents leaves out.
        super.onDestroy();
        for (RocUIComponent topComponent : mTopComponents) {
            topComponent.onDestroy();
        }
        for (RocUIComponent rocUIComponent : mFloatComponents) {
            rocUIComponent.onDestroy();
        }
        for (RocUIComponent rocUIComponent : mBottomComponents) {
            rocUIComponent.onDestroy();
        }
        for (RocUIComponent rocUIComponent : mPinComponents) {
            rocUIComponent.onDestroy();
        }
        for (RocUIComponent rocUIComponent : mFoldComponents) {
            rocUIComponent.onDestroy();
        }
        for (RocUIComponent slotComponent : mSlotComponents) {
            slotComponent.onDestroy();
        }
    }
}
