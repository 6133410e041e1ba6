/*
 * Supplies agreement consent text, a map from each bracketed agreement title to its page, and
 * styled spans over those titles. The titles and the map are static and can be replaced through
 * setters. getSpan searches the text for each map key, so keys must match the text exactly,
 * brackets included. checkCookie separately inspects the WebView cookie store to decide whether
 * the session cookies it requires are in place and consistent.
 */
package com.alibaba.wireless.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.MapUtil;
import com.alibaba.wireless.widget.view.AliUrlSpan;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CommonUtil {
    private static Map<String, String> protocolItems;
    private static String Title;

    /**
     * A title given by setTitle is what getTitle and getTitleNew both return; until then each
     * returns its own default.
     */
    public static String getTitle() {
        if (TextUtils.isEmpty(Title)) {
            return "我已充分理解，1688平台是一个商业贸易采购平台，而并非面向消费者的消费购买市场，我同意《1688AI版服务条款》  《隐私政策》 《淘宝平台服务协议》 《支付宝服务协议》，并已清晰理解上述文件中粗体或下划线标示条款，愿同步创建支付宝账户。";
        }
        return Title;
    }

    public static String getTitleNew() {
        if (TextUtils.isEmpty(Title)) {
            return "我同意《1688AI版服务条款》  《隐私政策》 《淘宝平台服务协议》 《支付宝服务协议》";
        }
        return Title;
    }

    /**
     * A non-empty title is appended as one more bracketed item after the fixed list. A span for it
     * therefore needs a map key in the same 《title》 form.
     */
    public static String getTitleOneKey(String title){
        if (!TextUtils.isEmpty(title)){
            return "我同意《1688AI版服务条款》  《隐私政策》 《淘宝平台服务协议》 《支付宝服务协议》 "+ "《"+title+"》";
        } else {
            return "我同意《1688AI版服务条款》  《隐私政策》 《淘宝平台服务协议》 《支付宝服务协议》";
        }
    }

    public static String getContentDialog() {
        return "为了更好地保障您的合法权益，请您阅读并同意以下协议《1688AI版服务条款》 《隐私政策》 《淘宝平台服务协议》 《支付宝服务协议》";
    }

    public static Map<String, String> getProtocolItems() {
        // Refills the defaults whenever the map is null or empty, so setProtocolItems(null) or an
        // empty map brings them back on the next call. The same instance is returned each time, so
        // edits made by callers persist.
        if(MapUtil.isEmpty(protocolItems)) {
            protocolItems = new HashMap<>();
            protocolItems.put("《1688AI版服务条款》", "https://terms.alicdn.com/legal-agreement/terms/b_platform_service_agreement/20250523134254659/20250523134254659.html");
            protocolItems.put("《隐私政策》", "https://terms.alicdn.com/legal-agreement/terms/privacy_policy_full/20250523131437770/20250523131437770.html");
            protocolItems.put("《淘宝平台服务协议》", "https://terms.alicdn.com/legal-agreement/terms/TD/TD201609301342_19559.html");
            protocolItems.put("《支付宝服务协议》", "https://render.alipay.com/p/f/fd-jm7jym6r/alipay/multi-agreement.html");
        }
        return protocolItems;
    }

    public static void setTitle(String title) {
        Title = title;
    }

    public static void setProtocolItems(Map<String, String> protocolItems) {
        CommonUtil.protocolItems = protocolItems;
    }

    public static SpannableString getSpan(String source, Map<String, String> keys, final String color, final boolean setUnderlineText) {
        SpannableString spannableString = new SpannableString(source);
        if (null != keys) {
            // Only the first occurrence of each key is marked. A key missing from source gives
            // index -1, setSpan throws, and the catch skips that key while the remaining keys are
            // still processed.
            Iterator it = keys.keySet().iterator();
            while (it.hasNext()) {
                try {
                    String key = (String) it.next();
                    int index = source.indexOf(key);
                    // AliUrlSpan is built from the key's mapped page. The ClickableSpan over the
                    // same range only restyles the text, and its click handler is empty.
                    AliUrlSpan yellowSpan = new AliUrlSpan(keys.get(key));
                    spannableString.setSpan(yellowSpan,
                            index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ClickableSpan(){
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            // super applies the paint's link color and underline, and these lines
                            // then override them. color must be a string Color.parseColor accepts,
                            // for example "#FF6600"; an empty value keeps the link color.
                            if (!TextUtils.isEmpty(color)) {
                                ds.setColor(Color.parseColor(color));
                            }
                            ds.setUnderlineText(setUnderlineText);
                        }

                        @Override
                        public void onClick(@NonNull View view) {

                        }
                    }, index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
        return spannableString;
    }

    // 检测cookie是否种遍
    public static boolean checkCookie() {
        CookieManager cookieManager = null;
        // Any exception from getInstance is logged, and the method then returns false as if there
        // were no cookies.
        try {
            cookieManager = CookieManager.getInstance();
        } catch (Exception e) {
            Log.e("CommonUtils", "checkCookie: ", e);
        }
        if (null == cookieManager) {
            return false;
        }
        final String cookieStr = cookieManager.getCookie("http://www.1688.com" );
        if (TextUtils.isEmpty(cookieStr)) {
            return false;
        }

        String cookies[] = cookieStr.split(";" );
        if (null == cookies || cookies.length == 0) {
            return false;
        }

        Map<String, String> cookieValues = new HashMap<>();
        Set<String> cookieKeys = new HashSet<>();
        cookieKeys.add("sid");
        cookieKeys.add("_wap_session_id_");
        cookieKeys.add("cookie2");
        cookieKeys.add("cookie17");

        for (int i = 0; i < cookies.length; i++) {
            String cookieItem = cookies[i];
            if (!TextUtils.isEmpty(cookieItem)) {
                // Only "name=value" items that split into exactly two parts count. "a=b=c" gives
                // three parts and "a=" gives one, so both are ignored. A repeated name keeps its
                // last value.
                String[] tmpValue = cookieItem.trim().split("=");
                if (null != tmpValue && tmpValue.length == 2) {
                    if (cookieKeys.contains(tmpValue[0]) && !TextUtils.isEmpty(tmpValue[1])) {
                        cookieValues.put(tmpValue[0], tmpValue[1]);
                    }
                }

            }
        }

        // The check passes only if sid and _wap_session_id_ are both present and equal. For
        // example, "sid=abc; _wap_session_id_=abc" passes, while "sid=abc; _wap_session_id_=xyz"
        // returns false.
        if (!cookieValues.containsKey("sid")) {
            Log.e("AliMemberServiceSupport", "sid is null");
            return false;
        }
        Log.e("AliMemberServiceSupport", "sid is present");


        if (!cookieValues.containsKey("_wap_session_id_")) {
            Log.e("AliMemberServiceSupport", "_wap_session_id_ is null");
            return false;
        }

        Log.e("AliMemberServiceSupport", "_wap_session_id_ is present");
        if (!cookieValues.get("sid").equals(cookieValues.get("_wap_session_id_"))) {
            Log.e("AliMemberServiceSupport", "_wap_session_id_ is not same sid");
            return false;
        }

        // A missing cookie2 or cookie17 is only logged; the method still returns true.
        if (!cookieValues.containsKey("cookie2") || !cookieValues.containsKey("cookie17")) {
            Log.e("AliMemberServiceSupport", "cookie2 is " + (cookieValues.containsKey("cookie2") ? "present" : "null") +
                    "cookie17 is " + (cookieValues.containsKey("cookie17") ? "present" : "null"));
        }

        return true;

    }
}
