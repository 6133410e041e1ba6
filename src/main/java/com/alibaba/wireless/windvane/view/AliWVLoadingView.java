/*
 * Shows a loading indicator by inflating a layout into this view, then setting its background, its
 * label and its spinner icon and starting a rotation animation. The constructor applies the light
 * theme and the default label, so the spinner turns as soon as the view exists. Calling initView
 * again restyles the same child views and restarts the animation.
 */
package com.alibaba.wireless.windvane.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.lite.R;

public class AliWVLoadingView extends RelativeLayout {

    private final TextView textView;
    private final RelativeLayout relativeLayout;
    private final ImageView ivLoading;

    public AliWVLoadingView(Context context) {
        this(context, null);
    }

    public AliWVLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wv_loading_layout, this);
        relativeLayout = findViewById(R.id.layout_wv_loading);
        textView = findViewById(R.id.tv_wv_loading);
        ivLoading = findViewById(R.id.img_wv_loading);
        // Runs after the three lookups above, because initView writes to all of those child views.
        initView("light", null);
    }

    /**
     * 初始化视图
     *
     * @param theme 皮肤 dark 深色，默认（light）浅色
     * @param text  提示文字，默认 "正在加载..."
     */
    public void initView(String theme, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("正在加载...");
        }
        // Any theme other than exactly "dark" gets the light styling, including null and "Dark".
        if ("dark".equals(theme)) {
            // 深色
            relativeLayout.setBackgroundResource(R.drawable.loading_dialog_bg_dark);
            textView.setTextColor(Color.parseColor("#666666"));
            ivLoading.setImageResource(R.drawable.icon_loading_dark);
        } else {
            // 浅色
            relativeLayout.setBackgroundResource(R.drawable.loading_dialog_bg);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            ivLoading.setImageResource(R.drawable.icon_loading);
        }

        // 执行动画
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotating);
        // Each call loads a new animation and starts it on the icon, replacing one already running
        // there.
        ivLoading.startAnimation(operatingAnim);
    }

}
