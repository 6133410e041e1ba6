/*
 * Splits a native page's UI components by the "layoutType" value in each component's style
 * binding, in the same way as CTPageComponent. Top, bottom and float components go to their own
 * lists. Pin and fold components are wrapped together into HeaderComponentTuple objects in a
 * single list. There is no slot case, so a "slot" component takes the default branch and is
 * returned. getAllComponents covers top, main, bottom and float only, and onDestroy also destroys
 * the non-null components held by the tuples.
 */
package com.alibaba.wireless.cybertron.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.cybertron.protocol.multilayer.HeaderComponentTuple;
import com.alibaba.wireless.roc.binding.DataBindingManager;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.converter.Converter;

import java.util.ArrayList;
import java.util.Map;

public class CTPageComponentV2 extends NativePageComponent implements ICTPageComponent {

    protected ArrayList<RocUIComponent> mTopComponents;
    protected ArrayList<RocUIComponent> mBottomComponents;
    protected ArrayList<RocUIComponent> mFloatComponents;

    /**
     * Holds pin and fold components in the order createRocUIComponent sees them, each with its
     * layoutType and arrangement, so one list keeps both kinds apart.
     */
    private ArrayList<HeaderComponentTuple> mHeaderComponentTuples;

    public CTPageComponentV2(Context context, CTPageProtocol pageContainerDO) {
        super(context, pageContainerDO);
    }

    public CTPageComponentV2(Context context, CTPageProtocol pageContainerDO, Map<String, String> params) {
        super(context, pageContainerDO, params);
    }

    public CTPageComponentV2(Context context, CTPageProtocol pageContainerDO, Map<String, String> params, Object groupNames) {
        super(context, pageContainerDO, params, groupNames);
    }

    public CTPageComponentV2(Context context, CTPageProtocol pageContainerDO, Map<String, String> params, Object groupNames, Converter.Factory converterFactory) {
        super(context, pageContainerDO, params, groupNames, converterFactory);
    }

    @Override
    protected void init() {
        // The parent's setup runs first, then the three component lists and the tuple list are
        // created empty.
        super.init();
        mTopComponents = new ArrayList<>();
        mBottomComponents = new ArrayList<>();
        mFloatComponents = new ArrayList<>();
        mHeaderComponentTuples = new ArrayList<>();
    }

    protected DataBindingManager createDataBindingManager() {
        return new PageDataBindingManager(this);
    }

    @Override
    public CTPageProtocol getPageProtocol() {
        return (CTPageProtocol) mPageContainerDO;
    }

    @Override
    public RocUIComponent createRocUIComponent(RocComponent component) {
        RocUIComponent rocUIComponent = super.createRocUIComponent(component);
        if (rocUIComponent != null && component.getComponentDO() != null) {
            Map styleBinding;
            if ((styleBinding = component.getComponentDO().getStyleBinding()) != null) {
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

                        case "pin":
                        case "fold":
                            // The tuple records which of the two layout types it was, together
                            // with the arrangement taken from the component data.
                            HeaderComponentTuple headerComponentTuple = new HeaderComponentTuple(rocUIComponent, layoutType, component.getComponentDO().getArrangement());
                            mHeaderComponentTuples.add(headerComponentTuple);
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

    /**
     * Returns the live list, not a copy; these tuples are not part of getAllComponents.
     */
    public ArrayList<HeaderComponentTuple> getAllHeaderComponentTuples() {
        return mHeaderComponentTuples;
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
        // The parent's cleanup runs first, then the side-list components are destroyed, followed
        // by each tuple's component.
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
        for (HeaderComponentTuple headerComponentTuple : mHeaderComponentTuples) {
            // Each tuple's component is checked for null before it is destroyed.
            if (headerComponentTuple.getRocUIComponent() != null) {
                headerComponentTuple.getRocUIComponent().onDestroy();
            }
        }
    }
}
