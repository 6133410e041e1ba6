/*
 * Stacks all of a page's UI components vertically in an inflated LinearLayout and sets up the tab
 * component among them. A CTTabBaseComponent gets the root fragment of a TabSDKInstance as its
 * parent, and its data from the ComponentDO at the same index under the page's root component. The
 * last such component is kept for getTabComponent and destroyed along with the renderer.
 */
package com.alibaba.wireless.cybertron.render;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.component.tab.CTTabBaseComponent;
import com.alibaba.wireless.cybertron.container.TabSDKInstance;
import com.alibaba.wireless.cybertron.model.CTTabListDO;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.roc.model.ComponentDO;
import com.alibaba.wireless.util.AppUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class TabRenderer extends AbstractRenderer {

    private CTTabBaseComponent mTabComponent;
    private EventBus mEventBus;
    private Map<String, String> mOptions;
    private Context context;
    private Fragment mParent;

    public TabRenderer(LayoutProtocolDO layoutProtocolDO, CTSDKInstance instance) {
        super(layoutProtocolDO, instance);
        // The event bus, options and context are taken only for a PageContext. The parent fragment
        // comes only from a TabSDKInstance and otherwise stays null.
        if (instance.getContext() instanceof PageContext) {
            mEventBus = ((PageContext) instance.getContext()).getEventBus();
            mOptions = instance.getOptions();
            context = instance.getContext();

        }
        if(instance instanceof TabSDKInstance){
            mParent = ((TabSDKInstance)instance).getRootFragment();
        }
    }

    @Override
    protected View render(NativePageComponent pageComponent) {
        LinearLayout stubLayout = (LinearLayout) LayoutInflater.from(AppUtil.getApplication()).inflate(R.layout.linearlayout_host_layout, null);
        // Index i must line up with the root component's children, because the same index picks
        // the tab's ComponentDO.
        for (int i = 0; i < pageComponent.getUIComponents().size(); i++) {
            RocUIComponent component = pageComponent.getUIComponents().get(i);
            View view = component.getView();
            if (component instanceof CTTabBaseComponent) {
                // When several tab components exist, each is configured, but only the last stays
                // in mTabComponent.
                mTabComponent = (CTTabBaseComponent) component;
                ComponentDO componentDO = pageComponent.getPageConfig().getRootComponent().getChildren().get(i);
                setCTTabComponent(mTabComponent, componentDO);
            }
            stubLayout.addView(view);
            component.attachComponent(component);
            component.flushView();
            component.setUsing(true);
        }
        return stubLayout;
    }

    /**
     * Sets the parent fragment first, even when it is null. Non-empty component data is passed as
     * is. Otherwise, if extra info exists and the data is non-null, any object parsed from the
     * data is merged over the extra info, with data keys winning. The result is then converted to
     * a CTTabListDO. Any exception is caught and only its stack trace is printed.
     */
    private void setCTTabComponent(CTTabBaseComponent tabComponent, ComponentDO wrapComponentDO) {
        tabComponent.setParentFragment(mParent);
        try {
            if (!TextUtils.isEmpty(wrapComponentDO.getComponentData())) {
                tabComponent.setData(wrapComponentDO.getComponentData());
            } else {
                JSONObject extra = wrapComponentDO.getExtraInfo();
                if (extra != null) {
                    if (wrapComponentDO.getComponentData() != null) {
                        JSONObject jsonData = JSON.parseObject(wrapComponentDO.getComponentData());
                        if (jsonData != null) {
                            extra.putAll(jsonData);
                        }
                        tabComponent.setData(JSON.parseObject(extra.toJSONString(), CTTabListDO.class));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CTTabBaseComponent getTabComponent() {
        return mTabComponent;
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Override
    public boolean removeComponent(RocUIComponent uiComponent) {
        return super.removeComponent(uiComponent);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only the kept tab component is destroyed here. Clearing the field makes a second destroy
        // skip it.
        if (mTabComponent != null) {
            mTabComponent.onDestroy();
            mTabComponent = null;
        }
    }
}
