/*
 * Parses level names into PeakStatus values, orders them by ascending ratio and converts them to
 * pixel heights. from and fromCustom drop unknown names and duplicates before sorting, and
 * PeakFlow relies on that ascending order as its index order. Heights are the screen height times
 * the ratio unless a level uses a real height. setLegalSupportStatusHeight either clamps a ratio
 * or scales a pixel height.
 */
package com.alibaba.wireless.bottomsheet.core.status;

import android.content.Context;

import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PeakStatusHelper {

    public static PeakStatus getStatus(String status) {
        // A null name throws NullPointerException, because Java switches on a String by calling
        // methods on it.
        switch (status) {
            case "bar":
                return PeakStatus.BAR;
            case "half":
                return PeakStatus.HALF;
            case "nearFull":
                return PeakStatus.NEAR_FULL;
            case "full":
                return PeakStatus.FULL;
            default:
                return PeakStatus.UNKNOWN;
        }
    }

    /**
     * 根据预定义信息获取
     */
    public static List<PeakStatus> from(List<String> values) {
        final List<PeakStatus> custom = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return custom;
        }
        PeakStatus peakStatus;
        for (String value : values) {
            peakStatus = getStatus(value);
            // Unknown names and repeats are dropped, for example ["full", "bar", "full", "x"]
            // becomes [BAR, FULL].
            if (peakStatus != PeakStatus.UNKNOWN && !custom.contains(peakStatus)) {
                custom.add(peakStatus);
            }
        }
        return sortStatus(custom);
    }

    public static List<PeakStatus> fromCustom(Map<String, Float> values) {
        final List<PeakStatus> custom = new ArrayList<>();
        if (values == null || values.isEmpty()) {
            return custom;
        }
        PeakStatus peakStatus;
        for (Map.Entry<String, Float> entry : values.entrySet()) {
            peakStatus = getStatus(entry.getKey());
            // Writes the ratio onto the shared constant and switches it back to ratio mode.
            peakStatus.setRatio(entry.getValue());
            peakStatus.setUseRealHeight(false);
            if (peakStatus != PeakStatus.UNKNOWN && !custom.contains(peakStatus)) {
                custom.add(peakStatus);
            }
        }
        return sortStatus(custom);
    }

    public static PeakStatus genCustom(float ratio) {
        final PeakStatus status = PeakStatusHelper.getStatus("custom");
        status.setRatio(ratio);
        return status;
    }

    public static List<PeakStatus> sortStatus(List<PeakStatus> values) {
        // Sorts in place and returns the same list, and lists with zero or one element are left as
        // they are.
        if (values != null && values.size() > 1) {
            Collections.sort(values, sComparator);
        }
        return values;
    }

    private static final Comparator<PeakStatus> sComparator = (first, second) -> {
        if (first == second) {
            return 0;
        }
        // Orders by ascending ratio, for example BAR at 0.2 before FULL at 1.0.
        return (first.getRatio() > second.getRatio()) ? 1 : -1;
    };

    /**
     * Read once when the class loads, and initScreenHeight can replace it later.
     */
    private static int SCREEN_HEIGHT = DisplayUtil.getScreenHeight();

    /**
     * 获取状态对应的高度
     */
    public static int getPeakHeight(PeakStatus status) {
        return getPeakHeight(status, SCREEN_HEIGHT);
    }

    public static int getPeakHeight(PeakStatus status, int totalHeight) {
        // Truncates toward zero, for example HALF at 0.6 on a 2001px screen gives 1200.
        return !status.isUseRealHeight() ? (int) (totalHeight * status.getRatio()) : status.getRealHeight();
    }

    public static List<PeakStatus> getDefaultSupported() {
        return Arrays.asList(PeakStatus.HALF, PeakStatus.FULL);
    }

    /**
     * 初始化定义屏幕高度
     */
    public static void initScreenHeight(int screenHeight) {
        // Non-positive heights are ignored and the previous value stays.
        if (screenHeight > 0) {
            SCREEN_HEIGHT = screenHeight;
        }
    }

    public static boolean isStatusCustomizationSupported(String status) {
        // Only half and bar accept custom heights.
        return status.equals(PeakStatus.HALF.getName()) ||
                status.equals(PeakStatus.BAR.getName());
    }

    /**
     * 设置合法的支持定义的浮层高度
     * <p>
     * 半层支持[0.6, 1.0], bar层支持的范围为 [0.2, 0.6]
     *
     * @param ratioOrHeight 比例或者是实际的高度
     */
    public static void setLegalSupportStatusHeight(PeakStatus status, float ratioOrHeight) {
        // Values above 1 are taken as heights on a 375-wide base, and the rest as ratios.
        final boolean useRealHeight = ratioOrHeight > 1f;
        final Context context = AppUtil.getApplication();
        final int screenHeight = YtDisplayUtils.getScreenRealHeight(context);
        final int screenWidth = YtDisplayUtils.getScreenRealWidth(context);
        //不大于1则为ratio
        float calculatedRatio = ratioOrHeight;
        if (ratioOrHeight > 1) {
            calculatedRatio = 1.0f * ratioOrHeight / screenHeight;
        }
        if (useRealHeight) {
            //按375宽度基准换算
            final int baseWidth = 375;
            final int realTargetHeight = (int) ratioOrHeight;
            // The height is scaled from a 375-wide base, then capped at the screen height. For
            // example, 300 on a 750px-wide screen gives 600.
            final int realUseHeight = Math.min(screenHeight, (int) (realTargetHeight * screenWidth / (float) baseWidth));
            status.setRealHeight(realUseHeight);
        } else {
            // Out-of-range ratios are clamped, for example half at 0.5 becomes 0.6.
            final float legalRatio = limitLegalSupportStatusHeight(status.getName(), calculatedRatio);
            status.setRatio(legalRatio);
        }
        // The mode flag is set last so it matches the field just written.
        status.setUseRealHeight(useRealHeight);
    }

    public static float limitLegalSupportStatusHeight(String name, float rawRatio) {
        float ratio = rawRatio;
        switch (name) {
            case "half":
                // For example, half at 1.3 becomes 1.0 and bar at 0.7 becomes 0.6, while other
                // names pass through unchanged.
                ratio = Math.max(0.6f, Math.min(rawRatio, 1.0f));
                break;
            case "bar":
                ratio = Math.max(0.2f, Math.min(rawRatio, 0.6f));
                break;
            default:
                break;
        }
        return ratio;
    }
}
