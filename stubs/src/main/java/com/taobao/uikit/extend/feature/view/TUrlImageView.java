// Stand-in for the Taobao UIKit: ImageView that keeps the url it should show; no network, so no image is fetched. Used in layouts.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.taobao.uikit.extend.feature.features.PhenixOptions;

public class TUrlImageView extends ImageView {
    private String imageUrl;
    private PhenixOptions options;
    private boolean fadeIn = true;
    private boolean skipAutoSize;
    private Object strategyConfig;

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void registerActivityCallback(Application application) {
    }

    public void setImageUrl(String url) { setImageUrl(url, null); }

    public void setImageUrl(String url, PhenixOptions options) {
        this.imageUrl = url;
        this.options = options;
    }

    public String getImageUrl() { return imageUrl; }
    public PhenixOptions getPhenixOptions() { return options; }
    public void setFadeIn(boolean fadeIn) { this.fadeIn = fadeIn; }
    public boolean isFadeIn() { return fadeIn; }
    public void setSkipAutoSize(boolean skip) { this.skipAutoSize = skip; }
    public boolean isSkipAutoSize() { return skipAutoSize; }
    public void setStrategyConfig(Object config) { this.strategyConfig = config; }
    public Object getStrategyConfig() { return strategyConfig; }
}
