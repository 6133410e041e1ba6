/*
 * Starts user login by choosing between the native login flow and a web login page. login() and
 * loginAuto() follow the same decision order. A stored pre-login type is honored first. Devices
 * without Taobao SSO v2 support but with a SIM card get the native one-key or SMS page, and all
 * others get the web page through AliMemberHelper. The two methods differ in the loginSource they
 * pass, empty versus auto, and in the setup done before choosing.
 */
package com.alibaba.lite.login;

import android.net.Uri;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.utils.NetworkUtil;
import com.alibaba.lite.R;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAppProvider;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.PreLoginInfoStorage;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.login4android.Login;

import java.util.HashMap;

public class LoginHelper {
    /**
     * Base address of the web login page; both methods rebuild it with Uri.Builder, and
     * loginAuto() adds a query parameter to it.
     */
    public static final String loginPageUrl = "https://m.portal.example/pass.html";

    /**
     * Interactive login: does nothing unless the data provider is a B2BAppProvider, because every
     * branch below casts it to that type. It applies the login theme before any page opens.
     */
    public static void login() {
        if (!(DataProviderFactory.getDataProvider() instanceof B2BAppProvider)) {
            return;
        }
        ((B2BAppProvider) DataProviderFactory.getDataProvider()).setLoginStyle(
                R.style.AliUserAppThemeBase1
        );
        // A stored pre-login type wins over the device checks; a type other than simLogin or
        // smsLogin, or a missing type, falls through to the checks below.
        if (PreLoginInfoStorage.getInstance().getPreLoginInfo() != null) {
            HashMap<String, String> stringHashMap = PreLoginInfoStorage.getInstance().getPreLoginInfo();
            if ("simLogin".equals(stringHashMap.get("loginType"))) {
                ((B2BAppProvider)DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
                Bundle bundle = new Bundle();
                // checkEnv decides whether the one-key page can be used; when it fails the user
                // gets the SMS page, though one-key login has already been enabled.
                if (NetworkUtil.checkEnv(AppUtil.getApplication())) {
                    bundle.putString("pageLoginType", "pageOnekeyLogin");
                } else {
                    bundle.putString("pageLoginType", "pageSmsLogin");
                }
                bundle.putString("loginSource", "");
                Login.login(true, bundle);
                return;
            } else if ("smsLogin".equals(stringHashMap.get("loginType"))) {
                ((B2BAppProvider)DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
                Bundle bundle = new Bundle();
                bundle.putString("pageLoginType", "pageSmsLogin");
                bundle.putString("loginSource", "");
                Login.login(true, bundle);
                return;
            }
        }
        // The native page is used only when Taobao SSO v2 is unavailable and a SIM card is
        // present; for example, a device that supports SSO, or one with no SIM, gets the web page.
        if (!SsoLogin.isSupportTBSsoV2(AppUtil.getApplication()) &&
                NetworkUtil.hasSimCard(AppUtil.getApplication())) {
            Bundle bundle = new Bundle();
            if (NetworkUtil.checkEnv(AppUtil.getApplication())) {
                ((B2BAppProvider)DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
                bundle.putString("pageLoginType", "pageOnekeyLogin");
            } else {
                bundle.putString("pageLoginType", "pageSmsLogin");
            }
            bundle.putString("loginSource", "");
            Login.login(true, bundle);
        } else {
            // Without native login, the web page is opened with its address passed as both URL and
            // nav_url.
            Uri.Builder builder = Uri.parse(loginPageUrl).buildUpon();
            HashMap<String, String> params = new HashMap<>();
            params.put("URL", builder.toString());
            params.put("nav_url", builder.toString());
            params.put("loginSource", "");
            AliMemberHelper.getService().loginWithParams(true, params);
        }
    }

    /**
     * Automatic variant: every path tags loginSource as auto. Unlike login(), it neither checks
     * the provider type nor sets the login style before casting.
     */
    public static void loginAuto() {
        if (PreLoginInfoStorage.getInstance().getPreLoginInfo() != null) {
            HashMap<String, String> stringHashMap = PreLoginInfoStorage.getInstance().getPreLoginInfo();
            if ("simLogin".equals(stringHashMap.get("loginType"))) {
                ((B2BAppProvider)DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
                Bundle bundle = new Bundle();
                if (NetworkUtil.checkEnv(AppUtil.getApplication())) {
                    bundle.putString("pageLoginType", "pageOnekeyLogin");
                } else {
                    bundle.putString("pageLoginType", "pageSmsLogin");
                }
                bundle.putString("loginSource", "auto");
                Login.login(true, bundle);
                return;
            } else if ("smsLogin".equals(stringHashMap.get("loginType"))) {
                ((B2BAppProvider)DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
                Bundle bundle = new Bundle();
                bundle.putString("pageLoginType", "pageSmsLogin");
                bundle.putString("loginSource", "auto");
                Login.login(true, bundle);
                return;
            }
        }
        // Same device test as login(), but one-key login is enabled before checkEnv, so it stays
        // enabled on the SMS fallback.
        if (!SsoLogin.isSupportTBSsoV2(AppUtil.getApplication()) &&
                NetworkUtil.hasSimCard(AppUtil.getApplication())) {
            ((B2BAppProvider)DataProviderFactory.getDataProvider()).enableOneKeyLogin(true);
            Bundle bundle = new Bundle();
            if (NetworkUtil.checkEnv(AppUtil.getApplication())) {
                bundle.putString("pageLoginType", "pageOnekeyLogin");
            } else {
                bundle.putString("pageLoginType", "pageSmsLogin");
            }
            bundle.putString("loginSource", "auto");
            Login.login(true, bundle);
        } else {
            Uri.Builder builder = Uri.parse(loginPageUrl).buildUpon();
            // loginSource=auto is also added to the page address, so URL and nav_url carry it as a
            // query parameter as well as the separate loginSource entry.
            builder.appendQueryParameter("loginSource", "auto");
            HashMap<String, String> params = new HashMap<>();
            params.put("URL", builder.toString());
            params.put("nav_url", builder.toString());
            params.put("loginSource", "auto");
            AliMemberHelper.getService().loginWithParams(true, params);
        }
    }
}
