/*
 * Shows the page as a bottom sheet: after the base setup, fl_render is resized to a fraction of
 * the screen height and a tap on empty_area closes the activity. The fraction comes from the
 * heightRatio query parameter and defaults to 0.9, and the bottom slide animation is used on entry
 * and on finish.
 */
package com.alibaba.wireless.weex2.container;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.DisplayUtil;

public class Weex2HalfScreenActivity extends Weex2Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base onCreate, so this slide replaces any animation chosen by
        // transAnimation.
        overridePendingTransition(R.anim.weex2_half_screen_bottom_in, R.anim.weex2_half_screen_bottom_out);
        FrameLayout flRender = findViewById(R.id.fl_render);
        ViewGroup.LayoutParams layoutParams = flRender.getLayoutParams();
        float heightRatio = 0.9F;
        // A non-numeric heightRatio throws NumberFormatException, which is caught and leaves 0.9;
        // heightRatio=0.6 on a 2000px screen gives a 1200px render area.
        try {
            if (!TextUtils.isEmpty(weexUrl)) {
                Uri uri = Uri.parse(weexUrl);
                String ratioStr = uri.getQueryParameter("heightRatio");
                if (!TextUtils.isEmpty(ratioStr)) {
                    heightRatio = Float.parseFloat(ratioStr);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        layoutParams.height = (int) ((float) DisplayUtil.getScreenHeight() * heightRatio);
        flRender.setLayoutParams(layoutParams);

        findViewById(R.id.empty_area).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weex2_half_screen;
    }

    @Override
    public void finish() {
        super.finish();
        // Set after the base finish, so it replaces the transAnimation exit animation.
        overridePendingTransition(R.anim.weex2_half_screen_bottom_in, R.anim.weex2_half_screen_bottom_out);
    }
}
