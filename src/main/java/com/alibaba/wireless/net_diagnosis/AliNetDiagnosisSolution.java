/*
 * Builds the styled help text shown when the diagnosis finds no network, and writes it into a
 * TextView. The static block creates six SpannableString pieces in order. Darker #222222 text
 * marks the heading and the settings menu paths, and lighter #666666 is used for the body text.
 * The heading is 13dip and every other piece is 12dip. setup clears the view and appends the
 * pieces in list order, so neighbouring pieces read as one passage, for example 在设备的 followed by
 * “设置”-“Wi-Fi 网络”.
 */
package com.alibaba.wireless.net_diagnosis;

import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;

public class AliNetDiagnosisSolution {

    /**
     * Shared by every call to setup; filled only in the static block and read in insertion order.
     */
    private static final ArrayList<SpannableString> spannableStringList = new ArrayList<>();

    static {
        int colorHex222222 = Color.parseColor("#222222");
        int colorHex666666 = Color.parseColor("#666666");

        SpannableString ss1 = new SpannableString("您的设备未启用移动网络或 Wi-Fi 网络\n\n");
        // Each span's end offset equals its string's length in chars, for example 23 here and 94
        // for the last piece, so colour and size cover the whole piece; if a string changes, both
        // offsets must change too, because an end past the length makes setSpan throw.
        ss1.setSpan(new ForegroundColorSpan(colorHex222222), 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss1.setSpan(new AbsoluteSizeSpan(13, true), 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringList.add(ss1);

        SpannableString ss2 = new SpannableString("如需要连接到互联网，可以参照以下方法：\n在设备的");
        ss2.setSpan(new ForegroundColorSpan(colorHex666666), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new AbsoluteSizeSpan(12, true), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringList.add(ss2);

        SpannableString ss3 = new SpannableString("“设置”-“Wi-Fi 网络”");
        ss3.setSpan(new ForegroundColorSpan(colorHex222222), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss3.setSpan(new AbsoluteSizeSpan(12, true), 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringList.add(ss3);

        SpannableString ss4 = new SpannableString("设置面板中选择一个可用的Wi-Fi 热点接入。\n\n在设备的");
        ss4.setSpan(new ForegroundColorSpan(colorHex666666), 0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss4.setSpan(new AbsoluteSizeSpan(12, true), 0, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringList.add(ss4);

        SpannableString ss5 = new SpannableString("“设置”-“蜂窝网络”");
        ss5.setSpan(new ForegroundColorSpan(colorHex222222), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss5.setSpan(new AbsoluteSizeSpan(12, true), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringList.add(ss5);

        SpannableString ss6 = new SpannableString("设置面板中启用蜂窝数据（启用后运营商可能会收取数据通信费用）\n\n如果您已接入 Wi-Fi 网络：\n请检查您所连接的 Wi-Fi 热点是否已接入互联网，或该热点是否己允许您的设备访问互联网。");
        ss6.setSpan(new ForegroundColorSpan(colorHex666666), 0, 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss6.setSpan(new AbsoluteSizeSpan(12, true), 0, 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringList.add(ss6);

    }

    public static void setup(TextView tv) {
        if (null == tv) {
            return;
        }

        // setLineHeight exists only from Android P (API 28); older versions keep the view's own
        // line spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            tv.setLineHeight(DisplayUtil.dipToPixel(18.0F));
        }

        // Clearing first stops repeated calls from piling up copies of the text.
        tv.setText("");
        for (SpannableString ss : spannableStringList) {
            tv.append(ss);
        }
    }
}
