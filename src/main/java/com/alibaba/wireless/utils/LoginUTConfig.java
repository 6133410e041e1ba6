/*
 * Supplies the string labels for login pages and buttons, plus isRemember, which reports remember
 * when PreLoginInfoStorage holds pre-login info and usual otherwise. The fields are grouped by
 * page: the unified, SMS, password and one-key login pages, an other-methods group and a guide
 * group. None of the fields is final, so any code can reassign a label at runtime, and every later
 * reader sees the new value.
 */
package com.alibaba.wireless.utils;

import com.alibaba.wireless.user.PreLoginInfoStorage;

public class LoginUTConfig {

    /**
     * 预登录条件
     */
    public static String isRemember() {
        // Only a null check decides the result; the content of the stored pre-login info is not
        // inspected.
        if (PreLoginInfoStorage.getInstance().getPreLoginInfo() != null) {
            return "remember";
        }//非空即记住
        else {
            return "usual";
        }
    }

    /**
     * 页面标识
     */
    public static String PAGE_UNIFY_LOGIN = "Page_UnifyLogin";
    /**
     * Each page identifier begins with Page_, the same prefix that PreSceneManager refuses to
     * store on its own.
     */
    public static String PAGE_ONE_KEY_LOGIN = "Page_OnekeyLogin";
    public static String PAGE_SMS_LOGIN = "Page_SmsLogin";
    public static String PAGE_PASSWORD_LOGIN = "Page_PasswordLogin";

    /**
     * 统一登录页面参数
     */
    public static String PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY = "MainButton_Alipay";
    /**
     * Buttons on the unified page come in pairs, a plain label and one with an _Agree suffix, for
     * Alipay and Taobao in both main and bottom positions.
     */
    public static String PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY_AGREE = "MainButton_Alipay_Agree";
    public static String PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO = "MainButton_Taobao";
    public static String PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO_AGREE = "MainButton_Taobao_Agree";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_PHONE = "BottomButton_Phone";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_PASSWORD = "BottomButton_Password";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO = "BottomButton_Taobao";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE = "BottomButton_Taobao_Agree";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_REGISTER = "BottomButton_Register";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY = "BottomButton_Alipay";
    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE = "BottomButton_Alipay_Agree";

    public static String PAGE_UNIFY_LOGIN_AGREEMENT_CHECKBOX = "Agreement_CheckBox";

    public static String PAGE_UNIFY_LOGIN_AGREEMENT_AGREEMENT_LIST = "Agreement_AgreementList";

    /**
     * Success labels reuse the button label with a _LoginSuccess suffix; for example,
     * MainButton_Alipay becomes MainButton_Alipay_LoginSuccess.
     */
    public static String PAGE_UNIFY_LOGIN_MAIN_BUTTON_ALIPAY_LOGIN_SUCCESS = "MainButton_Alipay_LoginSuccess";

    public static String PAGE_UNIFY_LOGIN_MAIN_BUTTON_TAOBAO_LOGIN_SUCCESS = "MainButton_Taobao_LoginSuccess";

    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS = "BottomButton_Alipay_LoginSuccess";

    public static String PAGE_UNIFY_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS = "BottomButton_Taobao_LoginSuccess";

    /**
     * 短信登录页面参数
     */
    public static String PAGE_SMS_LOGIN_MAIN_BUTTON_SRSJH = "MainButton_ShuRuShouJiHao";
    /**
     * Several SMS values match values on other pages exactly, such as BottomButton_Password and
     * BottomButton_Taobao_LoginSuccess, so a label alone does not tell which page produced it.
     */
    public static String PAGE_SMS_LOGIN_MAIN_BUTTON_SRYZM = "MainButton_ShuRuYanZhengMa";
    public static String PAGE_SMS_LOGIN_MAIN_BUTTON_LOGIN_BUTTON = "MainButton_LoginButton";
    /**
     * MainButton_LoginSuccess is the same string for the SMS and password pages.
     */
    public static String PAGE_SMS_LOGIN_MAIN_BUTTON_LOGIN_SUCCESS = "MainButton_LoginSuccess";
    public static String PAGE_SMS_LOGIN_MAIN_BUTTON_AGREE = "MainButton_Agree";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_PASSWORD = "BottomButton_Password";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO = "BottomButton_Taobao";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_REGISTER = "BottomButton_Register";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY = "BottomButton_Alipay";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE = "BottomButton_Taobao_Agree";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE = "BottomButton_Alipay_Agree";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS = "BottomButton_Taobao_LoginSuccess";
    public static String PAGE_SMS_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS = "BottomButton_Alipay_LoginSuccess";

    /**
     * 密码登录页面参数
     */
    public static String PAGE_PASSWORD_LOGIN_MAIN_BUTTON_SRZH = "MainButton_ShuRuZhangHao";
    /**
     * The password page repeats the SMS page's structure: two input labels, a login button, a
     * success label, an agree label and the same bottom buttons, except that Phone replaces
     * Password.
     */
    public static String PAGE_PASSWORD_LOGIN_MAIN_BUTTON_SRMM = "MainButton_ShuRuMiMa";
    public static String PAGE_PASSWORD_LOGIN_MAIN_BUTTON_LOGIN_BUTTON = "MainButton_LoginButton";
    public static String PAGE_PASSWORD_LOGIN_MAIN_BUTTON_LOGIN_SUCCESS = "MainButton_LoginSuccess";
    public static String PAGE_PASSWORD_LOGIN_MAIN_BUTTON_AGREE = "MainButton_Agree";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_PHONE = "BottomButton_Phone";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO = "BottomButton_Taobao";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_REGISTER = "BottomButton_register";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY = "BottomButton_Alipay";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE = "BottomButton_Taobao_Agree";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE = "BottomButton_Alipay_Agree";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS = "BottomButton_Taobao_LoginSuccess";
    public static String PAGE_PASSWORD_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS = "BottomButton_Alipay_LoginSuccess";

    /**
     * 一键登录页面参数
     */
    public static String PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL = "MainButton_YiJianDengLu";
    /**
     * The one-key page has its own main button with agree and success variants, alongside bottom
     * buttons whose values match those on the other pages.
     */
    public static String PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL_AGREE = "MainButton_YiJianDengLu_argee";
    public static String PAGE_ONE_KEY_LOGIN_MAIN_BUTTON_YJDL_LOGIN_SUCCESS = "MainButton_YiJianDengLu_LoginSuccess";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_PASSWORD = "BottomButton_Password";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO = "BottomButton_Taobao";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY = "BottomButton_Alipay";
    /**
     * This label has no MainButton_ or BottomButton_ prefix.
     */
    public static String PAGE_ONE_KEY_LOGIN_QTSJHDL = "QiTaShouJiHaoDengLu";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_REGISTER = "BottomButton_Register";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO_AGREE = "BottomButton_Taobao_Agree";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY_AGREE = "BottomButton_Alipay_Agree";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_TAOBAO_LOGIN_SUCCESS = "BottomButton_Taobao_LoginSuccess";
    public static String PAGE_ONE_KEY_LOGIN_BOTTOM_BUTTON_ALIPAY_LOGIN_SUCCESS = "BottomButton_Alipay_LoginSuccess";

    /**
     * 其它登录方式埋点
     */
    public static String QTFS_PHONE = "QiTadDengLuFangShiFuCeng_Phone";
    /**
     * These labels share one prefix and differ only in the suffix naming the method, which matches
     * the suffixes used for bottom buttons.
     */
    public static String QTFS_PASSWORD = "QiTadDengLuFangShiFuCeng_Password";
    public static String QTFS_TAOBAO = "QiTadDengLuFangShiFuCeng_Taobao";
    public static String QTFS_REGISTER = "QiTadDengLuFangShiFuCeng_Register";
    public static String QTFS_ALIPAY = "QiTadDengLuFangShiFuCeng_Alipay";


    /**
     * 登录引导页埋点
     */
    public static String SYFT_PHONE = "ShouYeFuTiao_Phone";
    /**
     * Labels in this group cover phone, password, Taobao and Alipay, with agree and success
     * variants only for Taobao and Alipay.
     */
    public static String SYFT_PASSWORD = "ShouYeFuTiao_Password";
    public static String SYFT_TAOBAO = "ShouYeFuTiao_Taobao";
    public static String SYFT_ALIPAY = "ShouYeFuTiao_Alipay";
    public static String SYFT_TAOBAO_AGREE = "ShouYeFuTiao_Taobao_Agree";
    public static String SYFT_TAOBAO_LOGIN_SUCCESS = "ShouYeFuTiao_Taobao_LoginSuccess";
    public static String SYFT_ALIPAY_AGREE = "ShouYeFuTiao_Alipay_Agree";
    public static String SYFT_ALIPAY_LOGIN_SUCCESS = "ShouYeFuTiao_Alipay_LoginSuccess";
}
