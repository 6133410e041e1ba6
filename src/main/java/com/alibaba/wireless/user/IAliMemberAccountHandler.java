package com.alibaba.wireless.user;

import android.content.Intent;

/** Called around the handling of each login broadcast (action name and its intent). */
public interface IAliMemberAccountHandler {
    void before(String code, Intent intent);

    void after(String code, Intent intent);
}
