/*
 * Static clipboard helpers on the application context from AppUtil: ctrlC puts plain text on the
 * primary clip, ctrlV reads the first item back as text, and canCV reports whether a clip with
 * items exists. Each returns early, with nothing, "" or false, when the context, the clipboard
 * service or the clip is missing.
 */
package com.alibaba.wireless.yuanbao.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;

public class ClipBoardHelper {

    public static void ctrlC(String text, boolean showToast) {
        Context context = AppUtil.getApplication().getApplicationContext();
        // Null or empty text is ignored, so an existing clip is never replaced with nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "AiText" is only the clip's label; the copied content is text.
        final ClipData clipData = ClipData.newPlainText("AiText", text);
        if (clipboardManager != null && clipData != null) {
            clipboardManager.setPrimaryClip(clipData);
            if (showToast) {
                ToastUtil.showToast("文本已复制");
            }
        }
    }

    public static CharSequence ctrlV() {
        Context context = AppUtil.getApplication().getApplicationContext();
        if (context == null) {
            return "";
        }
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return "";
        }
        final ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip == null || primaryClip.getItemCount() <= 0) {
            return "";
        } else {
            final ClipData.Item item = primaryClip.getItemAt(0);
            // coerceToText turns non-text items such as URIs or intents into text, so a present
            // item always yields a CharSequence.
            final CharSequence content = item.coerceToText(context);
            return content;
        }
    }

    /**
     * An instance method, unlike the other two, so callers need an object. True means a clip with
     * at least one item exists, not that it holds text.
     */
    public boolean canCV() {
        Context context = AppUtil.getApplication().getApplicationContext();
        if (context == null) {
            return false;
        }
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return false;
        }
        final ClipData primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip == null || primaryClip.getItemCount() <= 0) {
            return false;
        } else {
            return true;
        }

    }

}
