/*
 * Turns a layout protocol into a native page component and then into a view, reporting timing to
 * the monitor and tracing and the outcome to the instance's render listener. The protocol is
 * converted in two steps: createPageConfig adapts it to a page config, and createPageComponent
 * builds the component through a factory. Rendering can start on the thread pool
 * (renderInHighPriorityThread) or be posted to the handler (asyncRender, which runs renderView);
 * both store the component in pageComponent, which destroy later releases. The base render returns
 * null, so without a subclass override every render ends in the component-size error callback.
 * reRender either refreshes in place or destroys and rebuilds when the protocol changes.
 */
package com.alibaba.wireless.cybertron.render;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.cache.ContainerCache;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.CybertronConfig;
import com.alibaba.wireless.cybertron.adapter.LayoutProtocolAdapter;
import com.alibaba.wireless.cybertron.common.CTErrorCode;
import com.alibaba.wireless.cybertron.factory.IPageComponentFactory;
import com.alibaba.wireless.cybertron.factory.PageComponentFactory;
import com.alibaba.wireless.cybertron.log.CTRemoteLog;
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO;
import com.alibaba.wireless.cybertron.protocol.CTPageProtocol;
import com.alibaba.wireless.roc.component.RocComponent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.component.page.NativePageComponent;
import com.alibaba.wireless.roc.debug.DinamicSettings;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.viewtracker.api.TrackerManager;

/**
 * Base renderer whose render, refresh and component hooks are empty defaults for subclasses to
 * override.
 */
public class AbstractRenderer implements IRenderer {
    /**
     * native页面组件
     */
    protected NativePageComponent pageComponent;
    protected CTSDKInstance instance;
    protected LayoutProtocolDO protocol;
    protected String sceneName;
    /**
     * Read once from the protocol's extra info; fastjson's getBooleanValue gives false when the
     * key is absent, so the default is a normal post.
     */
    private boolean usePostFrontUI;

    /**
     * protocol must be non-null because its extra info is read here; instance may be null only for
     * this step, since the render paths dereference it without a check.
     */
    public AbstractRenderer(LayoutProtocolDO protocol, CTSDKInstance instance) {
        this.protocol = protocol;
        this.instance = instance;
        if (instance != null){
            sceneName = instance.getSceneName();
        }
        if (protocol.getExtraInfo() instanceof JSONObject) {
            JSONObject extraInfo = ((JSONObject) protocol.getExtraInfo());
            usePostFrontUI = extraInfo.getBooleanValue("isAndroidUsePostFrontUI");
        }
    }

    /**
     * Does the whole parse-and-render sequence inside one task handed to the thread pool, with no
     * hop back to the handler before the listener callbacks.
     */
    public void renderInHighPriorityThread(){
        // Taken before the task is submitted, so startTime minus this value is the wait before the
        // task begins.
        final long startR = SystemClock.elapsedRealtime();
        AliThreadPool.instance().runTaskNow(new Runnable() {
            @Override
            public void run() {
                final long startTime = SystemClock.elapsedRealtime();
                Log.i("AbstractRenderer", "renderInHighPriorityThreadStart cost: " + (startTime - startR));
                CybertronConfig.getCybertMonitor().onPageStartAsyncRender(SystemClock.elapsedRealtime(), protocol.getPageId(), usePostFrontUI);
                instance.getTracing().trackParseProtocol();
                final long parseProtocolStartTime = SystemClock.elapsedRealtime();
                pageComponent = transferProtocol(protocol);
                final long parseProtocolEndTime = SystemClock.elapsedRealtime();
                CybertronConfig.getCybertMonitor().trackParseProtocol(protocol.getPageId(), true, parseProtocolEndTime - parseProtocolStartTime);
                final View view = render(pageComponent);
                if (instance.getRenderListener() != null) {
                    // A null view from render is reported as the component-size error both to the
                    // listener and to the remote log.
                    if (view == null) {
                        instance.getRenderListener().onException(instance, CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorCode(), CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorMsg());
                        CTRemoteLog.remoteLoge(sceneName, CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorCode(), CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorMsg());
                    } else {
                        if (DinamicSettings.isDinamicToolOpen) {
                            // The cast requires the rendered view to be a ViewGroup whenever the
                            // debug tool is enabled.
                            initDebugTool((ViewGroup) view, JSON.toJSONString(protocol));
                        }
                        instance.getRenderListener().onViewCreated(instance, view);
                        instance.getRenderListener().onRenderSuccess(instance, view.getMeasuredWidth(), view.getMeasuredHeight());
                    }
                }
                TrackerManager.getInstance().commitExposureEventOnRefresh();
                long renderEndTime = SystemClock.elapsedRealtime();
                Log.d("AbstractRenderer", "renderInHighPriorityThreadEnd\t" + (renderEndTime - startTime));
            }
        });

    }

    @Override
    public void asyncRender() {
        final Runnable mainThreadRun = new Runnable() {
            public void run() {
                renderView();
            }
        };
        // postAtFrontOfQueue puts renderView ahead of messages already waiting in the handler's
        // queue, whereas post appends it after them.
        if (usePostFrontUI) {
            Handler_.getInstance().postAtFrontOfQueue(mainThreadRun);
        } else {
            Handler_.getInstance().post(mainThreadRun);
        }
    }

    /**
     * Main-thread render path. The component is also kept in the pageComponent field, which lets
     * destroy() release it.
     */
    private void renderView() {
        CybertronConfig.getCybertMonitor().onPageStartAsyncRender(SystemClock.elapsedRealtime(), protocol.getPageId(), usePostFrontUI);
        instance.getTracing().trackParseProtocol();
        final long parseProtocolStartTime = SystemClock.elapsedRealtime();
        NativePageComponent component = pageComponent = transferProtocol(protocol);
        final long parseProtocolEndTime = SystemClock.elapsedRealtime();
        CybertronConfig.getCybertMonitor().trackParseProtocol(protocol.getPageId(), true, parseProtocolEndTime - parseProtocolStartTime);
        final long renderStartTime = SystemClock.elapsedRealtime();
        instance.getTracing().trackRender();
        // The local copy and the field hold the same component, so destroy can reach whatever was
        // rendered here.
        View view = render(component);
        final long renderEndTime = SystemClock.elapsedRealtime();
        CybertronConfig.getCybertMonitor().trackRender(protocol.getPageId(),
                renderEndTime - renderStartTime);
        // Closes the "Render" stage span once parsing and rendering are both done and before the
        // listener is told.
        instance.getTracing().getSpan().customStage("Render").finish(null);

        if (instance.getRenderListener() != null) {
            if (view == null) {
                instance.getRenderListener().onException(instance, CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorCode(), CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorMsg());
                CTRemoteLog.remoteLoge(sceneName, CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorCode(), CTErrorCode.CT_ERR_COMPONENT_SIZE.getErrorMsg());
            } else {
                if (DinamicSettings.isDinamicToolOpen) {
                    initDebugTool((ViewGroup) view, JSON.toJSONString(protocol));
                }
                instance.getRenderListener().onViewCreated(instance, view);
                instance.getRenderListener().onRenderSuccess(instance, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
        }
        TrackerManager.getInstance().commitExposureEventOnRefresh();
    }

    /**
     * Overlays a small label on the rendered root that opens a protocol viewer showing the
     * serialized page protocol.
     */
    private void initDebugTool(ViewGroup parent, final String protocol) {
        TextView tv = new TextView(parent.getContext());
        tv.setText("查看页面协议");
        tv.setTextSize(13);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        float radius = DisplayUtil.dipToPixel(4);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(Color.parseColor("#A0ff5900"));
        tv.setBackground(gradientDrawable);
        tv.setPadding(4, 4, 4, 4);
        tv.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is modified on the next line, so the 100dp top margin still
        // applies after it has been set on the view.
        tv.setLayoutParams(layoutParams);
        layoutParams.topMargin = DisplayUtil.dipToPixel(100);
        parent.addView(tv);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliThreadPool.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The protocol JSON goes through this named cache instead of the intent,
                        // so the viewer activity reads it back under the DINAMIC_PROTOCOL key.
                        ContainerCache containerCache = new ContainerCache("DINAMIC_DEBUG_INFO");
                        containerCache.put("DINAMIC_PROTOCOL", protocol);
                        Intent intent = new Intent("com.alibaba.android.roc.debug.activity");
                        intent.putExtra("KEY_TYPE", "protocol");
                        intent.putExtra("KEY_TITLE", "页面协议");
                        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                        // the application context, not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage(AppUtil.getPackageName());
                        AppUtil.getApplication().startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public View syncRender() {
        return null;
    }

    /**
     * transfer protocol to page component
     */
    protected NativePageComponent transferProtocol(LayoutProtocolDO protocol) {
        CTPageProtocol pageConfig = createPageConfig(protocol);
        return createPageComponent(pageConfig);
    }

    /**
     * transfer protocol to CTPageProtocol
     */
    protected CTPageProtocol createPageConfig(LayoutProtocolDO protocol) {
        LayoutProtocolAdapter layoutProtocolAdapter = new LayoutProtocolAdapter();
        return layoutProtocolAdapter.protocolTransfer(protocol);
    }

    /**
     * create pageComponent by CTPageProtocol
     */
    protected NativePageComponent createPageComponent(CTPageProtocol pageConfig) {
        // Uses the instance's factory when it supplies one and falls back to a new default
        // PageComponentFactory otherwise.
        IPageComponentFactory pageComponentFactory = instance.getPageComponentFactory();
        if (pageComponentFactory == null) {
            pageComponentFactory = new PageComponentFactory();
        }
        instance.getTracing().trackListComponentData();
        return pageComponentFactory.create(instance, pageConfig, instance.getOptions());
    }

    @Override
    public boolean reRender(LayoutProtocolDO protocolDO) {
        if (protocolDO == null) {
            return false;
        }
        // Equality is decided by LayoutProtocolDO.equals; an equal protocol keeps the current
        // components and only calls the refresh hook on the handler.
        if (protocolDO.equals(protocol)) {//无模板更新
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    refresh();
                    TrackerManager.getInstance().commitExposureEventOnRefresh();
                }
            });
            return true;
        } else {
            // A different protocol destroys the old page and rebuilds it, returning false. The
            // rebuild is posted only after destroy has run, so destroy always runs first.
            Handler_.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    destroy();
                    asyncRender();
                }
            });
            // Assigned right away, before the posted rebuild runs, so the asyncRender inside it
            // parses the new protocol. That asyncRender itself posts renderView, so the rebuilt
            // page appears one handler message later.
            protocol = protocolDO;
            return false;
        }
    }

    protected void refresh() {

    }

    /**
     * render
     */
    protected View render(NativePageComponent pageComponent) {
        return null;
    }

    @Override
    public void destroy() {
        if (pageComponent != null) {
            pageComponent.onDestroy();
        }
    }

    @Override
    public void refreshComponents() {

    }

    @Override
    public void refreshComponent(final RocComponent component) {

    }

    @Override
    public boolean removeBottomFixedComponent(RocUIComponent component) {
        return false;
    }

    @Override
    public boolean removeComponent(RocUIComponent component) {
        return false;
    }
}
