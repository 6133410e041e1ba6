/*
 * An ability-kit action that turns a template's popup-message call into a window event on the
 * shared bus. It finds the page context behind the DinamicX view that fired the action. It then
 * reads an event name and an optional parameter object from the call's params. It posts a
 * WindowHashBridgeEvent keyed by that page context's hash code, so subscribers can tell which page
 * sent it. Every path finishes synchronously and never uses the callback.
 */
package com.alibaba.wireless.actwindow.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.roc.component.ComponentContext;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AliPopupMessageAbility extends AKBaseAbility {

    public static final String ALIPOPUPMESSAGE = "6248282704445726718";

    public static class Builder implements AKIBuilderAbility {

        @Override
        public AliPopupMessageAbility build(Object modelData) {
            // Creates a new ability on each build; the model data is not used.
            return new AliPopupMessageAbility();
        }
    }

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData data, AKAbilityRuntimeContext abilityContext, AKIAbilityCallback abilityCallback) {
        DXRuntimeContext dxRuntimeContext = null;
        // Only a DinamicX UI runtime context can yield the root view's runtime context. For any
        // other context type, dxRuntimeContext stays null and the ability finishes below without
        // posting.
        if (abilityContext instanceof DXUIAbilityRuntimeContext && null != abilityContext) {
            DXUIAbilityRuntimeContext dxuiAbilityRuntimeContext = (DXUIAbilityRuntimeContext) abilityContext;
            DXRuntimeContext dxRootViewRuntimeContext = dxuiAbilityRuntimeContext.getDXRootViewRuntimeContext();
            dxRuntimeContext = dxRootViewRuntimeContext;
        }
        PageContext pageContext = this.getPageContext(dxRuntimeContext);
        if (pageContext == null) {
            return new AKAbilityFinishedResult();
        }

        // eventParams is read as a nested JSON object and is null when absent; only the event name
        // is required for posting.
        String eventName = data.getParams().getString("eventName");
        JSONObject eventParams = data.getParams().getJSONObject("eventParams");
        Log.i("pop_window", "AliPopupMessageAbility " + data.getParams().toJSONString());
        if (!TextUtils.isEmpty(eventName)) {
            // The key is pageContext.hashCode(), the same key DXAliPopupMessageEventHandler uses,
            // so events from one page reach the same listeners whichever path sent them.
            WindowEventCenter.getInstance().getBus().post(WindowHashBridgeEvent.newEvent(pageContext.hashCode(), eventName, eventParams));
        }

        return new AKAbilityFinishedResult();
    }

    /**
     * Resolves the page context from the runtime context's Context. A ComponentContext hands over
     * its page context and a PageContext is used directly. Anything else, or a null input, gives
     * null.
     */
    private PageContext getPageContext(DXRuntimeContext dxRuntimeContext) {
        PageContext pageContext = null;
        if (dxRuntimeContext != null && dxRuntimeContext.getContext() != null) {
            Context context = dxRuntimeContext.getContext();
            if (context instanceof ComponentContext) {
                pageContext = ((ComponentContext) context).getPageContext();
            } else if (context instanceof PageContext) {
                pageContext = (PageContext) context;
            }
        }

        return pageContext;
    }

}
