/*
 * A single lazily created instance maps fixed menu labels to drawable resource ids, filled once in
 * the private constructor, and turns a label into a Drawable through the application's resources.
 * Callers obtain the instance from newInstance and then call getDefaultIcon, which returns null
 * for an empty, null or unmapped label.
 */
package com.alibaba.wireless.widget.pop;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;

public class PopMenuIconManager {
    /**
     * Holds the shared instance; it is written only inside the synchronized block in newInstance.
     */
    private static PopMenuIconManager popMenuIconManager;

    // 菜单名称到默认图标资源的映射
    private final HashMap<String, Integer> iconMap = new HashMap<>();

    private PopMenuIconManager() {
        initIconMap();
    }

    /**
     * Despite the name, every call after the first returns the same object; the second null check
     * inside the lock stops two threads that both saw null from each building an instance.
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
     * Several labels share one drawable, for example both QR-code labels, both settings labels,
     * and the feedback and combined feedback/report labels; putting a key that already exists
     * would replace its earlier id.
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
     * Only mapped labels reach the resource load, and any exception thrown while loading is
     * swallowed and reported as null, just like a missing label, so callers must always handle
     * null.
     */
    public Drawable getDefaultIcon(String menuName) {
        if (!TextUtils.isEmpty(menuName) && iconMap.containsKey(menuName)) {
            try {
                return AppUtil.getApplication().getResources().getDrawable(iconMap.get(menuName));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
