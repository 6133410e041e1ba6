package com.alibaba.wireless.login;

import android.app.Activity;

import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.AliMemberService;

/**
 * Sign-in with the app's own account: hands over to the member service's login flow, which
 * chooses the login screen itself, so no activity is needed.
 */
public class AlibabaLogin implements ILogin {

    @Override
    public void login(Activity activity) {
        AliMemberService service = AliMemberHelper.getService();
        if (service != null) {
            service.login(true);
        }
    }
}
