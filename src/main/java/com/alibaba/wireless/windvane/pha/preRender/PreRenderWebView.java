package com.alibaba.wireless.windvane.pha.preRender;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.windvane.web.AliWebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A web view that loads a page ahead of time, before any screen shows it. realUrl is the page it
 * was asked to render; a page that later takes it over points it at its activity with
 * setOuterContext. templatePreload marks a view that only warmed a template and is being thrown
 * away.
 */
public class PreRenderWebView extends AliWebView {

    protected String realUrl;
    private boolean templatePreload;
    private final Map<String, String> preRenderProps = new HashMap<>();

    public PreRenderWebView(Context context) {
        super(context);
    }

    public PreRenderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreRenderWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

    public boolean getTemplatePreload() {
        return templatePreload;
    }

    public void setTemplatePreload(boolean templatePreload) {
        this.templatePreload = templatePreload;
    }

    public void setPreRenderProps(Map<String, String> props) {
        preRenderProps.clear();
        if (props != null) {
            preRenderProps.putAll(props);
        }
    }

    public Map<String, String> getPreRenderProps() {
        return Collections.unmodifiableMap(preRenderProps);
    }

    /** True when the pre-render was asked to stay until it is cleared by key. */
    public boolean isResident() {
        return "true".equals(preRenderProps.get("preloadResident"));
    }
}
