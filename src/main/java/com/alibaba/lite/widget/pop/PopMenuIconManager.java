/*
 * Maps fixed pop-menu item labels to bundled drawable resources, so a menu entry can show a local
 * icon when its label matches. One lazily created shared instance fills the label table once, in
 * its constructor. getDefaultIcon then loads the drawable through the application's resources.
 */
package com.alibaba.lite.widget.pop;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;

public class PopMenuIconManager {

    /**
     * Shared instance, created on the first newInstance call and returned by every later call.
     */
    private static PopMenuIconManager popMenuIconManager;
    private final HashMap<String, Integer> iconMap;

    private PopMenuIconManager() {
        iconMap = new HashMap<>();
        initIconMap();
    }

    /**
     * Checks for null before and after taking the class lock, so only one thread builds the
     * instance and later calls skip the lock.
     */
    public static PopMenuIconManager newInstance() {
        if (popMenuIconManager == null) {
            synchronized (PopMenuIconManager.class) {
                if (popMenuIconManager == null) {
                    popMenuIconManager = new PopMenuIconManager();
                }
            }
        }
        return popMenuIconManager;
    }

    /**
     * Lookups need an exact label match, and several labels share one drawable.
     */
    private void initIconMap() {
        iconMap.put("首页", R.drawable.v11_titleview_icon_home);
        iconMap.put("消息", R.drawable.v11_wave_popup_icon_wangwang);
        iconMap.put("采购车", R.drawable.v11_menu_icon_cart);
        iconMap.put("搜索", R.drawable.v11_titleview_search);
        iconMap.put("阿牛智服", R.drawable.v11_detail_more_icon_aniu);
        iconMap.put("意见反馈", R.drawable.v11_feedback_icon);
        iconMap.put("举报", R.drawable.v11_report_icon);
        iconMap.put("我的二维码", R.drawable.v11_titleview_icon_mycode);
        iconMap.put("产品二维码", R.drawable.v11_titleview_icon_mycode);
        iconMap.put("扫一扫", R.drawable.v11_titleview_icon_sao);
        iconMap.put("反馈/举报", R.drawable.v11_feedback_icon);
        iconMap.put("消息设置", R.drawable.v11_aliww_setting_icon);
        iconMap.put("设置", R.drawable.v11_aliww_setting_icon);
        iconMap.put("联系人", R.drawable.v11_im_bg_relation);
        iconMap.put("找相似", R.drawable.v11_find_similarities);
        iconMap.put("消息已读", R.drawable.v11_message_read);
        iconMap.put("分享", R.drawable.v11_menu_icon_share);
    }

    /**
     * Returns null for an empty or unmapped label, and also when loading the resource throws, so
     * callers must handle a missing icon.
     */
    public Drawable getDefaultIcon(String itemName) {
        if (TextUtils.isEmpty(itemName) || !iconMap.containsKey(itemName)) {
            return null;
        }
        try {
            return AppUtil.getApplication().getResources().getDrawable(iconMap.get(itemName));
        } catch (Exception e) {
            return null;
        }
    }
}
