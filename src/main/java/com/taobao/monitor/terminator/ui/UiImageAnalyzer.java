/*
 * Detects pages on which most sizable images are blank. Each ImageView other than HImageView whose
 * pixel area is at least that of a 50dp square is keyed by its window position and size. A map
 * records whether any view seen under that key had a drawable, and a key never goes back from true
 * to false. A string tag under APM_UI_KEY equal to ERROR or START adds the view's class name to an
 * error list. result() reports when there are at least four keys and fewer than 30% of them hold
 * an image, with the collected error sources placed before the counts.
 */
package com.taobao.monitor.terminator.ui;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;
import com.taobao.monitor.terminator.utils.DeviceUtils;
import com.taobao.monitor.terminator.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiImageAnalyzer implements UiAnalyzer {

    /**
     * Converted to pixels once, at class load.
     */
    private static final int DP50 = DeviceUtils.dp2px(50);
    private static final String ERROR = "ERROR";
    private static final String START = "START";

    /**
     * Tag key under which a status string is read from the view.
     */
    private static final int APM_UI_KEY = -308; // View上图片状态标记的Key

    private final List<String> errors = new ArrayList<>(); // 存储bitmap Error信息
    private final Map<String,Boolean> viewFeatures = new HashMap<>(); // View特征 -> 是否有图片

    @Override
    public void analysis(View view) {
        TrackInstrument.trackViewOnClick(getClass(), view);
        if (!isImage(view)){
            return;
        }

        if (isSmallView(view)){
            return;
        }

        Drawable drawable = ((ImageView) view).getDrawable();
        // 取包装内的真实Drawable
        if (Build.VERSION.SDK_INT >= 23 && drawable instanceof DrawableWrapper){
            drawable = ((DrawableWrapper) drawable).getDrawable();
        }

        // 记录该位置的View是否有图片
        analysisBitmap(view,drawable);

        // 读取View上的图片状态标记
        Object token = view.getTag(APM_UI_KEY);
        if (token instanceof String){
            analysisToken(view, (String) token);
        }
    }

    // 是否是小的View
    private boolean isSmallView(View view){
        // Compares areas only; e.g. with DP50 = 150 the limit is 22500, so a 200x100 view is
        // skipped while a 150x150 view is kept.
        return (view.getWidth() * view.getHeight()) < (DP50 * DP50);
    }

    private void analysisBitmap(View view,Drawable drawable){
        String feature = view2Feature(view);
        Boolean innerFeature = viewFeatures.get(feature);
        // The first sighting stores whether a drawable exists, and later sightings can only
        // upgrade false to true, so a spot seen once with an image counts as having one.
        if (innerFeature == null){
            if (drawable != null){
                viewFeatures.put(feature,true);
            }else {
                viewFeatures.put(feature,false);
            }
        }else if (!innerFeature){
            if (drawable != null){
                viewFeatures.put(feature,true);
            }
        }
    }

    // 无法根据View大小进行计算
    // 采用位置信息以及大小
    private String view2Feature(View view) {
        int[] absLocationInWindow = ViewUtils.getAbsLocationInWindow(view, view.getRootView());
        // E.g. a view at (10, 200) sized 300x400 gets the key "10200300400".
        return "" + absLocationInWindow[0] + absLocationInWindow[1] + view.getWidth() + view.getHeight();
    }

    private void analysisToken(View view, String token){
        // An ERROR tag records the bare class name, a START tag records it with an IMAGE_ERROR
        // prefix, and any other string is ignored.
        if (ERROR.equals(token)){
            errors.add(view.getClass().getSimpleName());
        }else if (START.equals(token)){
            errors.add("IMAGE_ERROR" + view.getClass().getSimpleName());
        }
    }

    @Override
    public UiAnalyzerResult result() {
        int imageCount = viewFeatures.size();
        int validImageCount = 0; // 有效总量
        for (Boolean validImage : viewFeatures.values()) {
            if (validImage != null && validImage){
                validImageCount++;
            }
        }

        // The 1.0f forces float division; e.g. 5 keys with 1 image gives 0.2, which is reported,
        // while 3 blank keys are not, since there are fewer than four.
        if ((imageCount >=4) && ((1.0f * validImageCount / imageCount) < 0.3f)){
            StringBuilder builder = new StringBuilder();
            for (String errorSource : errors) {
                builder.append(errorSource).append(" ");
            }
            builder.append(String.format("the images not show!(imageCount:%s;validImageCount:%s)",imageCount,validImageCount));
            return new UiAnalyzerResult("70%以上的图片空白",builder.toString());
        }
        return null;
    }

    private boolean isImage(View view){
        if (view.getClass().getSimpleName().equals("HImageView")){
            return false;
        }
        return view instanceof ImageView;
    }

}
