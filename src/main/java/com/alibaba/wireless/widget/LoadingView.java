/*
 * Shows a loading panel that inflates its own layout, styles its background, label text and text
 * colour for a light or dark look, and plays a looping Lottie animation that loads asynchronously
 * from an asset. The constructor applies the light look once with the default label. initView can
 * be called again later to switch the look or the label.
 */
package com.alibaba.wireless.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.lite.R;

public class LoadingView extends RelativeLayout {
    private LottieAnimationView lottieAnimationView;
    private TextView textView;
    private RelativeLayout relativeLayout;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this view as the root attaches the layout's children to it, so the
        // findViewById lookups below must come after this call.
        LayoutInflater.from(getContext()).inflate(R.layout.new_ali_loading_dialog, this);
        lottieAnimationView = findViewById(R.id.lottie);
        relativeLayout = findViewById(R.id.rl_loading);
        textView = findViewById(R.id.text);
        initView("light", null);
    }

    public void initView(String mode, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        } else {
            textView.setText("正在加载...");
        }
        // Only the exact string "dark" selects the dark look; null or any other value falls back
        // to the light look.
        boolean darkMode = "dark".equals(mode);
        if (darkMode) {
            relativeLayout.setBackgroundResource(R.drawable.ali_loading_bg_dark);
            textView.setTextColor(Color.parseColor("#666666"));
        } else {
            relativeLayout.setBackgroundResource(R.drawable.ali_loading_bg);
            textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The asset loads asynchronously, so the animation starts only when the result listener
        // fires; on failure the message is only logged and the animation view stays empty.
        LottieCompositionFactory.fromAsset(getContext(), darkMode ? "ali_loading_dark.json" : "ali_loading.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition lottieComposition) {
                        lottieAnimationView.setComposition(lottieComposition);
                        lottieAnimationView.loop(true);
                        lottieAnimationView.playAnimation();
                    }
                }).addFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable result) {
                Log.d("test", "onResult: " + result.getMessage());
            }
        });
    }


}
