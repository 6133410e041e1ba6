/*
 * Maps Android permission names to short user-facing texts that explain why the app asks for each
 * permission, and joins the texts for one request into a single message. The constructor fills the
 * map once, and transfer only reads it. transfer builds a message only when the context's package
 * name equals the fixed value. It returns the caller's default text when the package does not
 * match or when none of the requested permissions has a text.
 */
package com.alibaba.wireless.permission;

import android.content.Context;

import java.util.HashMap;

public class PermissionTransfer {

    private HashMap<String, String> permissionsMap;

    public PermissionTransfer() {
        permissionsMap = new HashMap<String, String>();
        // Several keys share one text: both location permissions use the same text, as do the
        // three storage permissions. A request for both location permissions therefore produces
        // the same line twice.
        permissionsMap.put("android.permission.READ_CONTACTS", "“手机阿里”想访问您的通讯录，为了帮您找到亲友中谁也在淘宝一起买买买");
        permissionsMap.put("android.permission.CAMERA", "“手机阿里”想访问您的相机，为了帮您扫描二维码或商品和互动等功能");
        permissionsMap.put("android.permission.READ_PHONE_STATE", "“手机阿里”想访问您的电话状态，为了帮您提供个性化服务");
        permissionsMap.put("android.permission.WRITE_EXTERNAL_STORAGE", "“手机阿里”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.ACCESS_COARSE_LOCATION", "“手机阿里”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        permissionsMap.put("android.permission.ACCESS_FINE_LOCATION", "“手机阿里”想访问您的位置，为了提供附近的商品、店铺及优惠资讯");
        permissionsMap.put("android.permission.RECORD_AUDIO", "“手机阿里”想访问您的麦克风，为了帮您用语音搜索卖家商品等功能");
        permissionsMap.put("android.permission.READ_EXTERNAL_STORAGE", "“手机阿里”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.WRITE_MEDIA_STORAGE", "“手机阿里”想访问您的手机存储，为了把图片等资源保存到您的手机");
        permissionsMap.put("android.permission.GET_ACCOUNTS", "“手机阿里”想访问您的手机账号列表，为了将您的淘宝账号保存在您的手机");
    }

    public String transfer(Context context, String[] premissions, String defaultMsg) {
        // Any other package gets defaultMsg back unchanged, whatever permissions are passed.
        if ("com.alibaba.wireless".equals(context.getPackageName())) {
            StringBuilder stringBuilder = new StringBuilder();
            for (String permission : premissions) {
                // Null entries and permissions missing from the map are skipped without adding a
                // separator.
                if (permission != null) {
                    String permitssionMsg = permissionsMap.get(permission);
                    if (permitssionMsg != null) {
                        // Newlines go only between texts, never before the first one. Example:
                        // CAMERA, an unknown name, then RECORD_AUDIO gives the camera text, a
                        // newline, then the microphone text.
                        if (stringBuilder.length() != 0) {
                            stringBuilder.append("\n");
                            stringBuilder.append(permitssionMsg);
                        } else {
                            stringBuilder.append(permitssionMsg);
                        }
                    }
                }
            }
            // An empty builder means no requested permission had a text, so the default is used.
            if (stringBuilder.length() != 0) {
                return stringBuilder.toString();
            }
        }
        return defaultMsg;
    }
}
