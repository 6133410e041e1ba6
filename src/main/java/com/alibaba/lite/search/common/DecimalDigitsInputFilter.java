/*
 * Input filter that keeps at most two digits after the decimal point. When the field holds only 0,
 * it drops any input except '.', and it turns a '.' typed into an empty field into '0.'.
 */
package com.alibaba.lite.search.common;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalDigitsInputFilter implements InputFilter {   // 使用 InputFilter 精确限制数字输入

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        // 如果当前输入框的内容“0”，则不允许输入除“.”以外的数字
        if ("0".equals(destText) && !".".equals(sourceText)) {
            return "";
        } else if ("".equals(destText) && ".".equals( sourceText)){
            return "0"+source;
        }

        // 限制小数位数
        int index = destText.indexOf('.');
        if (index >= 0) {
            // For dest "1.23": index is 1 and 4 − 1 = 3 > 2, so inserts at dend 2 or later return
            // empty while edits before the point still pass.
            if (index <= 0 || dest.length() - index > 2) {    // 以 . 开头，或已有两位小数
                if (dend > index) { // 禁止在小数点后继续输入
                    return "";
                }
            }
        }
        return source;
    }
}
