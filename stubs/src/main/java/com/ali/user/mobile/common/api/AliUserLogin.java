// Stand-in for the login UI SDK: keeps the appearance extensions the app installs.
package com.ali.user.mobile.common.api;

public class AliUserLogin {
    private static volatile LoginApprearanceExtensions sExtensions;

    public static void setLoginAppreanceExtions(LoginApprearanceExtensions extensions) {
        sExtensions = extensions;
    }

    public static LoginApprearanceExtensions getAppreanceExtentions() {
        return sExtensions;
    }
}
