// Stand-in for the login UI SDK: page navigation service.
package com.ali.user.mobile.service;

import android.content.Context;

import com.ali.user.mobile.model.RegistParam;

public interface NavigatorService {
    void openRegisterPage(Context context, RegistParam param);
}
