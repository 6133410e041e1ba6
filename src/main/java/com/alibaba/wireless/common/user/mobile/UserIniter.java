/*
 * Sets up the login SDK for the app. It registers a receiver for login broadcasts, builds a
 * B2BAppProvider with the app key, env type and Alipay SSO settings, and hands it to Login.init
 * for the matching env. It then installs the custom login fragments and the half-screen login
 * activity and refreshes SSO support info; in debug builds only, it also loads the SDK debug tools
 * by reflection. AliMemberServiceSupport.init calls it with envType 2 or 3.
 */
package com.alibaba.wireless.common.user.mobile;

import android.app.Application;
import android.content.Context;

import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.common.api.LoginApprearanceExtensions;
import com.alibaba.wireless.CustomHalfUserLoginActivity;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BActionReceiver;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAliUserMobileRegisterFragment;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BAppProvider;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BLoginMobileFragment;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BLoginOneKeyFragment;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BLoginRegisterFragment;
import com.alibaba.wireless.common.user.mobile.data.b2b.B2BLoginV2Fragment;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.login.AliSSOLoginSupporter;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.utils.LoginMonitor;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;

import java.lang.reflect.Method;

public class UserIniter {

    public void init(Context context, int envType) {


        String authStr = AppUtil.getAppKey();

        // The receiver is registered before the provider and SDK are set up; if registering fails,
        // the error is printed and setup carries on.
        registerAliuserActionReceiver(context);

        DefaultTaobaoAppProvider b2BAppProvider = new B2BAppProvider();
        b2BAppProvider.setAppkey(authStr);

        b2BAppProvider.setEnvType(envType);
        b2BAppProvider.setMaxHistoryAccount(0);

        b2BAppProvider.setSite(3);

        // The package name decides which Alipay SSO key name is set; every package except the
        // microsupply one gets the 1688 key.
        if ("com.alibaba.wireless.microsupply".equals(AppUtil.getApplication().getPackageName())) {
            b2BAppProvider.setAlipaySsoDesKey("authlogin_caiyuanbao2_ios_aes128");
        } else {
            b2BAppProvider.setAlipaySsoDesKey("authlogin_1688_android_aes128");
        }


        b2BAppProvider.setAlipaySSOEnable(true);


        b2BAppProvider.setIsTaobaoApp(false);

        // envType 1, 2 and 3 select the DEV, PRE and ONLINE login env. Any other value skips
        // Login.init entirely, while the rest of the setup still runs.
        switch (envType) {
            case 1:
                Login.init(AppUtil.getApplication(), AppUtil.getTTID(),
                        AppUtil.getVersionName(), LoginEnvType.DEV, b2BAppProvider);
                break;
            case 2:
                Login.init(AppUtil.getApplication(), AppUtil.getTTID(),
                        AppUtil.getVersionName(), LoginEnvType.PRE, b2BAppProvider);
                break;
            case 3:
                Login.init(AppUtil.getApplication(), AppUtil.getTTID(),
                        AppUtil.getVersionName(), LoginEnvType.ONLINE, b2BAppProvider);
                break;
        }

        LoginMonitor.initLoginModule();

        LoginApprearanceExtensions loginApprearanceExtensions = new LoginApprearanceExtensions() {
            @Override
            public int getActivityEnterAnimation() {
                return 0;
            }


            @Override
            public int getActivityExitAnimation() {
                return 0;
            }

            //是否需要标题栏
            @Override
            public boolean isNeedToolbar() {
                return true;
            }
        };

        //默认使用全自定义UI的页面
        loginApprearanceExtensions.setFullyCustomizeLoginFragment(B2BLoginV2Fragment.class);
        loginApprearanceExtensions.setFullyCustomizeMobileRegisterFragment(B2BAliUserMobileRegisterFragment.class);
        loginApprearanceExtensions.setFullyCustomizedOneKeyLoginFragment(B2BLoginOneKeyFragment.class);
        loginApprearanceExtensions.setFullyCustomizeMobileLoginFragment(B2BLoginMobileFragment.class);
        loginApprearanceExtensions.setFullyCustomizedTwoStepMobileRegisterFragment(B2BLoginRegisterFragment.class);

        //半屏登录页面
        loginApprearanceExtensions.setUserLoginActivity(CustomHalfUserLoginActivity.class);


        AliUserLogin.setLoginAppreanceExtions(loginApprearanceExtensions);

        // Refreshes the Taobao and Alipay SSO availability that AliMemberServiceSupport checks
        // before choosing a login route; the update is asynchronous, so checks made straight after
        // init may not see the result yet.
        AliSSOLoginSupporter.getInstance().asyncUpdateSSOSupportInfo();

        initLoginDebugTools(context);

    }

    private void registerAliuserActionReceiver(Context context){
        //注册登录事件接收
        try {
            LoginBroadcastHelper.registerLoginReceiver(context, new B2BActionReceiver());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Works only when Global.isDebug is true. The debug tools class is looked up by name and its
     * static init is called with the application context; a build without that class just prints
     * the ClassNotFoundException and continues.
     */
    private void initLoginDebugTools(Context context) {
        try {
            if (!Global.isDebug()) {
                return;
            }
            Method method = Class.forName("com.taobao.login4android.debugtools.DebugToolsInitializer")
                    .getDeclaredMethod("init", Application.class);
            method.setAccessible(true);
            method.invoke(null, context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
