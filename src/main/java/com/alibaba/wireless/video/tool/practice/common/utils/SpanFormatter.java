package com.alibaba.wireless.video.tool.practice.common.utils;

import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String.format for styled text: each "%s" (or "%N$s") of the format takes the next (or Nth)
 * argument with its spans kept; "%%" is a percent sign.
 */
public final class SpanFormatter {
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private SpanFormatter() {
    }

    public static SpannableStringBuilder format(CharSequence format, Object... args) {
        SpannableStringBuilder out = new SpannableStringBuilder(format);
        Matcher m = PLACEHOLDER.matcher(format);
        int shift = 0;
        int next = 0;
        while (m.find()) {
            CharSequence value;
            if ("%".equals(m.group(2))) {
                value = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object arg = args[index];
                value = arg instanceof CharSequence ? (CharSequence) arg : String.valueOf(arg);
            }
            out.replace(m.start() + shift, m.end() + shift, value);
            shift += value.length() - (m.end() - m.start());
        }
        return out;
    }
}
