// Stand-in for the login UI SDK: the app's choice of login pages and animations.
package com.ali.user.mobile.common.api;

public class LoginApprearanceExtensions {
    private Class<?> fullyCustomizeLoginFragment;
    private Class<?> fullyCustomizeMobileRegisterFragment;
    private Class<?> fullyCustomizedOneKeyLoginFragment;
    private Class<?> fullyCustomizeMobileLoginFragment;
    private Class<?> fullyCustomizedTwoStepMobileRegisterFragment;
    private Class<?> userLoginActivity;

    public int getActivityEnterAnimation() {
        return 0;
    }

    public int getActivityExitAnimation() {
        return 0;
    }

    public boolean isNeedToolbar() {
        return false;
    }

    public Class<?> getFullyCustomizeLoginFragment() {
        return fullyCustomizeLoginFragment;
    }

    public void setFullyCustomizeLoginFragment(Class<?> c) {
        this.fullyCustomizeLoginFragment = c;
    }

    public Class<?> getFullyCustomizeMobileRegisterFragment() {
        return fullyCustomizeMobileRegisterFragment;
    }

    public void setFullyCustomizeMobileRegisterFragment(Class<?> c) {
        this.fullyCustomizeMobileRegisterFragment = c;
    }

    public Class<?> getFullyCustomizedOneKeyLoginFragment() {
        return fullyCustomizedOneKeyLoginFragment;
    }

    public void setFullyCustomizedOneKeyLoginFragment(Class<?> c) {
        this.fullyCustomizedOneKeyLoginFragment = c;
    }

    public Class<?> getFullyCustomizeMobileLoginFragment() {
        return fullyCustomizeMobileLoginFragment;
    }

    public void setFullyCustomizeMobileLoginFragment(Class<?> c) {
        this.fullyCustomizeMobileLoginFragment = c;
    }

    public Class<?> getFullyCustomizedTwoStepMobileRegisterFragment() {
        return fullyCustomizedTwoStepMobileRegisterFragment;
    }

    public void setFullyCustomizedTwoStepMobileRegisterFragment(Class<?> c) {
        this.fullyCustomizedTwoStepMobileRegisterFragment = c;
    }

    public Class<?> getUserLoginActivity() {
        return userLoginActivity;
    }

    public void setUserLoginActivity(Class<?> c) {
        this.userLoginActivity = c;
    }
}
