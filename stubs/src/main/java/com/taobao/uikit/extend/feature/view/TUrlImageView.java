// Stand-in for the Taobao UIKit: ImageView that keeps the url it should show; no network, so no image is fetched. Used in layouts.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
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

    private IPhenixListener<SuccPhenixEvent> succListener;
    private boolean autoRelease = true;

    /** Listener for a successful load; no image is fetched here, so it is kept but not called. */
    public TUrlImageView succListener(IPhenixListener<SuccPhenixEvent> listener) {
        this.succListener = listener;
        return this;
    }

    private boolean keepImageIfShownInLastScreen;
    private boolean enableLayoutOptimize;

    /** Whether an image shown on the previous screen is kept instead of released when the view scrolls off. */
    public void keepImageIfShownInLastScreen(boolean keep) { this.keepImageIfShownInLastScreen = keep; }
    public boolean isKeepImageIfShownInLastScreen() { return keepImageIfShownInLastScreen; }

    /** Whether setting a same-size image skips a layout request. */
    public void setEnableLayoutOptimize(boolean enable) { this.enableLayoutOptimize = enable; }
    public boolean isEnableLayoutOptimize() { return enableLayoutOptimize; }

    /** Whether the image is released when the view leaves the window. */
    public void setAutoRelease(boolean autoRelease) { this.autoRelease = autoRelease; }

    /** Drawable shown until an image arrives (here: while the view has no image). */
    public void setPlaceHoldForeground(Drawable drawable) {
        if (drawable != null && getDrawable() == null) setImageDrawable(drawable);
    }

    /** Resource shown until an image arrives (here: while the view has no image); 0 means none. */
    public void setPlaceHoldImageResId(int resId) {
        if (resId != 0 && getDrawable() == null) setImageResource(resId);
    }
}
