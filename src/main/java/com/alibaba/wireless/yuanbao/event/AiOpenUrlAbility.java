/*
 * Navigates to a URL from the template data and can then close the current chat page. Unlike most
 * abilities here, it declares DXUIAbilityRuntimeContext as its context type, so no cast is needed.
 * Navigation always happens first. Closing happens only when closeAfterOpen is true and the root
 * view's user context is a ChatItemContext whose render reference still resolves.
 */
package com.alibaba.wireless.yuanbao.event;

import android.net.Uri;

import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.yuanbao.core.ChatItemContext;
import com.alibaba.wireless.yuanbao.core.ChatListRender;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.DXUserContext;
import com.taobao.android.dinamicx.eventchain.DXUIAbilityRuntimeContext;

public class AiOpenUrlAbility extends AKBaseAbility<DXUIAbilityRuntimeContext> {

    public static final long AIOPENURL = -3058837456007172200l;

    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, DXUIAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        String url = akBaseAbilityData.getString("url");
        boolean closeAfterOpen = akBaseAbilityData.getBoolean("closeAfterOpen");
        Navn.from().to(Uri.parse(url));
        if (closeAfterOpen) {
            // A missing root view runtime context yields null, which fails the instanceof test and
            // skips closing.
            DXUserContext userContext = akAbilityRuntimeContext.getDXRootViewRuntimeContext() == null ? null : akAbilityRuntimeContext.getDXRootViewRuntimeContext().getUserContext();
            if (userContext instanceof ChatItemContext) {
                ChatListRender chatListRender = ((ChatItemContext) userContext).getChatListRenderRef().get();
                if (chatListRender != null) {
                    chatListRender.closeCurrentPage();
                }
            }
        }

        return new AKAbilityFinishedResult();
    }

    /**
     * Returns a fresh instance on each build call and ignores its argument.
     */
    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiOpenUrlAbility build(Object object) {
            return new AiOpenUrlAbility();
        }
    }
}
