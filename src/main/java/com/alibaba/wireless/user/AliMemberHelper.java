package com.alibaba.wireless.user;

import com.alibaba.wireless.core.ServiceManager;

/** Shortcut to the registered {@link AliMemberService}. */
public final class AliMemberHelper {

    private AliMemberHelper() {
    }

    /** The registered member service; a logged-out {@link NullAliMemberService} if none starts. */
    public static AliMemberService getService() {
        AliMemberService service = ServiceManager.get(AliMemberService.class);
        return service != null ? service : new NullAliMemberService();
    }
}
