// Stand-in for the login SDK: the default provider apps extend to give their settings.
package com.taobao.login4android.login;

import com.ali.user.mobile.app.dataprovider.DataProvider;

public class DefaultTaobaoAppProvider extends DataProvider {
    public DefaultTaobaoAppProvider() {
        site = 0;
    }
}
