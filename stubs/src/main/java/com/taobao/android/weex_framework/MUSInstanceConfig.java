// Stand-in for the Weex 2 (MUS) SDK: options for a new instance, kept as set.
package com.taobao.android.weex_framework;

import com.taobao.android.weex_framework.performance.IApmGenerator;
import com.taobao.android.weex_framework.ui.ISplashView;
import java.util.Map;

/**
 * Only keeps the options as set; with no engine here none of them changes rendering, and
 * MUSDKInstance reads just the create-view listener.
 */
public class MUSInstanceConfig {
    public enum MUSRenderType { MUSRenderTypeUnicorn, MUSRenderTypePlatform }

    public enum RenderMode { surface, texture, image }

    private MUSRenderType musRenderType = MUSRenderType.MUSRenderTypeUnicorn;
    private RenderMode renderMode = RenderMode.surface;
    private boolean useDomAPI;
    private boolean opaque = true;
    private boolean forceNewWXF;
    private boolean abTestWMCore;
    private IApmGenerator apmGenerater;
    private Map<String, Long> apmStandardMap;
    private IMUSOnCreateViewListener onCreateViewListener;
    private ISplashView splashView;
    private String unicornTraceMethods;

    public MUSRenderType getMusRenderType() { return musRenderType; }
    public void setMusRenderType(MUSRenderType t) { this.musRenderType = t; }
    public RenderMode getRenderMode() { return renderMode; }
    public void setRenderMode(RenderMode m) { this.renderMode = m; }
    public boolean isUseDomAPI() { return useDomAPI; }
    public void setUseDomAPI(boolean v) { this.useDomAPI = v; }
    public boolean isOpaque() { return opaque; }
    public void setOpaque(boolean v) { this.opaque = v; }
    public boolean isForceNewWXF() { return forceNewWXF; }
    public void setForceNewWXF(boolean v) { this.forceNewWXF = v; }
    public boolean isABTestWMCore() { return abTestWMCore; }
    public void setIsABTestWMCore(boolean v) { this.abTestWMCore = v; }
    public IApmGenerator getApmGenerater() { return apmGenerater; }
    public void setApmGenerater(IApmGenerator g) { this.apmGenerater = g; }
    public Map<String, Long> getApmStandardMap() { return apmStandardMap; }
    public void setApmStandardMap(Map<String, Long> m) { this.apmStandardMap = m; }
    public IMUSOnCreateViewListener getOnCreateViewListener() { return onCreateViewListener; }
    public void setOnCreateViewListener(IMUSOnCreateViewListener l) { this.onCreateViewListener = l; }
    public ISplashView getSplashView() { return splashView; }
    public void setSplashView(ISplashView v) { this.splashView = v; }
    public String getUnicornTraceMethods() { return unicornTraceMethods; }
    public void setUnicornTraceMethods(String methods) { this.unicornTraceMethods = methods; }
}
