/*
 * Static facade for page and event tracking that keeps no state. Most methods forward to the
 * DataTrack singleton and pass an empty page name where one is needed. pageEnter(Activity),
 * pageProperties and the account updates go straight to UTAnalytics, and the deprecated varargs
 * click goes through TBS.Adv.
 */
package com.alibaba.wireless.ut;

import android.app.Activity;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * UT 统一类
 * <ul>
 *     <li>日志通过DataTrack#getInstance进行上传，统一管理</li>
 *     <li>单独runtime 可使用UTAnalytics#getDefaultTracker 可以使用UTAnalytics 统一上报</li>
 * </ul>
 */
public final class UTLog {
    /**
     * 暴露给原生调用，标准化统一采用 page + 无前缀方式传递（自带Page前缀也没关系）
     * @param activity
     * @param pageName 页面名
     */
    public static void pageEnter(final Activity activity, String pageName) {
        DataTrack.getInstance().pageEnter(activity, pageName);
    }

    public static void pageEnter(final Activity activity) {
        // Calls the UTAnalytics default tracker directly, so unlike pageEnter(Activity, String) no
        // page name is given and DataTrack is not involved.
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(activity);
    }

    /**
     * 本方法只会更新页面的PageUrl ，其余额外数据辅助的仍然为原来的数据
     * @param activity 页面
     * @param pageUrl 待更新的pageUrl
     */
    public static void updateH5PageStatus(final Activity activity, String pageUrl) {
        DataTrack.getInstance().updateH5PageStatus(activity, pageUrl);
    }

    public static void pageLeave(final Activity activity) {
        DataTrack.getInstance().pageLeave(activity);
    }

    public static void pageProperty(final Activity activity, String key, String value) {
        DataTrack.getInstance().updatePageProperty(activity, key, value);
    }

    public static void pageProperties(final Activity activity, Map<String, String> properties) {
        // Also bypasses DataTrack, unlike pageProperty, which sends a single key through
        // DataTrack.
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, properties);
    }

    /**
     * 建议使用
     * @param eventId
     */
    public static void pageButtonClick(String eventId) {
        DataTrack.getInstance().viewClick(eventId);
    }

    /**
     *
     * @param pageName pageName
     * @param eventId 本方法需要自定义eventId
     */
    public static void pageButtonClick(String pageName, String eventId) {
        DataTrack.getInstance().viewClick(pageName, eventId);
    }

    public static void viewExpose(String eventId){
        DataTrack.getInstance().viewExpose(eventId);
    }

    public static void viewExpose(String eventId, HashMap<String,String> properties){
        // Uses an empty page name and a duration of 0, the same as the detail exposure path.
        DataTrack.getInstance().viewExpose("",eventId,0L,properties);
    }

    public static void viewExposeWithSpm(String eventId, String spm){
        viewExposeWithSpm(eventId, spm, null);
    }
    /**
     * A caller-supplied map is modified in place: spm-cnt is overwritten with spm, and
     * spm-cnt-source is always set to "weex".
     */
    public static void viewExposeWithSpm(String eventId, String spm, HashMap<String,String> properties){
        if (properties==null){
            properties = new HashMap<>();
        }
        properties.put("spm-cnt", spm);
        properties.put("spm-cnt-source", "weex");
        DataTrack.getInstance().viewExpose("",eventId,0L,properties);
    }

    /**
     * 已经废弃
     * @param eventId
     */
    @Deprecated
    public static void pageButtonClickExt(String eventId, String... properties) {
        // The varargs array is null only when a caller passes an explicit null; a call with no
        // extra arguments gets an empty array and takes the first branch.
        if (properties != null) {
            TBS.Adv.ctrlClicked(CT.Button, eventId, properties);
        } else {
            TBS.Adv.ctrlClicked(CT.Button, eventId);
        }
    }

    public static void pageButtonClickExt(String eventId, HashMap<String, String> properties) {
        DataTrack.getInstance().viewClick("", eventId, properties);
    }

    /**
     * 更新登录账号
     * @param loginUserNick
     * @param loginUserId
     */
    public static void updateLoginUserName(String loginUserNick, String loginUserId) {
        UTAnalytics.getInstance().updateUserAccount(loginUserNick,loginUserId,null);
    }

    /**
     * 更新注册账号，此接口按照之前老的用法
     * @param loginUserAcount 注册用户标签
     */
    public static void updateRegiestUserName(String loginUserAcount) {
        // The registration label is passed as the nick with an empty user id.
        UTAnalytics.getInstance().updateUserAccount(loginUserAcount,"",null);
    }

    /**
     *
     * @param eventId 自定义eventId
     * @param propertyName 单个属性名
     * @param propertyValue 单个属性值
     */
    public static void customEvent(String eventId, String propertyName, String propertyValue) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(propertyName, propertyValue);
        DataTrack.getInstance().customEvent("", eventId, properties);
    }

    public static void customEvent(String eventId, HashMap<String, String> properties) {
        DataTrack.getInstance().customEvent("", eventId, properties);
    }

    @Deprecated
    public static void customEvent(String eventId, Properties customProperties) {
        // stringPropertyNames also includes keys from the Properties defaults but leaves out keys
        // or values that are not Strings, so only those pairs reach the event. A null
        // customProperties throws here.
        HashMap<String, String> properties = new HashMap<>();
        for (String key : customProperties.stringPropertyNames()) {
            String value = customProperties.getProperty(key);
            properties.put(key, value);
        }
        DataTrack.getInstance().customEvent("", eventId, properties);
    }
}
