/*
 * Holds per-page state on top of an Android Context: an EventBus, an EventCenter, an options map,
 * a weak fragment reference, tracking info in UTInfo, and URL and scene identifiers. Most setters
 * store values without checks. The exceptions are the page id, which ignores empty input, and the
 * scene name, which is derived from the render URL on demand and cached.
 */
package com.alibaba.wireless.roc.component.page;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.event.core.EventCenter;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.Map;

public class PageContext extends ContextWrapper {

    private EventBus mBus;
    private EventCenter eventCenter;
    private Map<String,String>mOption;
    private WeakReference<Fragment> fragmentWeakReference;

    public PageContext(Context baseContext) {
        super(baseContext);
    }

    private String renderUrl;
    private String protocolPageId;
    private String sceneName;

    public static class UTInfo {
        // 页面ID。
        public String pageId;
        public boolean useNewExpose;
    }

    /**
     * Public and mutable in place; isUseNewExpose and the page id accessors read this object
     * directly.
     */
    public UTInfo utInfo = new UTInfo();

    public void attachEventBus(EventBus bus) {
        mBus = bus;
    }

    public EventBus getEventBus() {
        return mBus;
    }

    public void setEventCenter(EventCenter eventCenter){
        this.eventCenter=eventCenter;
    }
    public EventCenter getEventCenter() {
        return eventCenter;
    }

    public Map<String,String> getOption() {
        return mOption;
    }
    public void setOption(Map<String,String> option) {
        mOption=option;
    }

    public WeakReference<Fragment> getFragmentWeakRef() {
        return fragmentWeakReference;
    }

    public void setFragmentWeakRef(WeakReference<Fragment> fragmentWeakReference) {
        this.fragmentWeakReference = fragmentWeakReference;
    }


    public boolean isUseNewExpose() {
        return utInfo.useNewExpose;
    }


    /**
     * Returns an empty string instead of null when no id was set, so callers need no null check.
     */
    public String getPageId() {
        if (TextUtils.isEmpty(utInfo.pageId)) {
            return "";
        }
        return utInfo.pageId;
    }

    public void setPageId(String pageId) {
        // Null or empty ids are ignored, so an id once set cannot be cleared through this method.
        if (!TextUtils.isEmpty(pageId)) {
            utInfo.pageId = pageId;
        }
    }

    public void setProtocolPageId(String pageId) {
        this.protocolPageId = pageId;
    }

    public String getProtocolPageId() {
        return this.protocolPageId;
    }

    /**
     * Resolves in order: the cached sceneName, then the sceneName query parameter of renderUrl,
     * then renderUrl itself. For a render URL ending in ?sceneName=home it returns and caches
     * "home". Without that parameter it returns the whole URL and caches null, so the URL is
     * parsed again on the next call.
     */
    public String getSceneName() {
        if (!TextUtils.isEmpty(sceneName)) {
            return sceneName;
        }
        if (!TextUtils.isEmpty(renderUrl)) {
            Uri renderUri = Uri.parse(renderUrl);
            String sceneName = renderUri.getQueryParameter("sceneName");
            this.sceneName = sceneName;
            return TextUtils.isEmpty(sceneName) ? renderUrl : sceneName;
        } else {
            // A null or empty renderUrl is returned unchanged.
            return renderUrl;
        }
    }

    public String getRenderUrl() {
        return renderUrl;
    }

    public void setRenderUrl(String renderUrl) {
        this.renderUrl = renderUrl;
    }


}
