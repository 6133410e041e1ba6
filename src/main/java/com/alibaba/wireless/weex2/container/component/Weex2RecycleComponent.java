/*
 * Hosts a rendering instance inside a FrameLayout: it builds and configures the instance, renders
 * a URL into it, and relays lifecycle calls and events to it. The constructor reads size, render
 * mode and opacity from a string map. createView tears down any earlier instance, then builds the
 * container, the config and the instance, in that order. The instance's produced view reaches the
 * container through the create-view listener and is sized from mWidth and mHeight. renderByUrl
 * does nothing until createView has made an instance, and refresh only acts after a render call.
 */
package com.alibaba.wireless.weex2.container.component;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.weex2.ability.WMAPMGeneratorAdapter;
import com.taobao.android.weex_framework.IMUSOnCreateViewListener;
import com.taobao.android.weex_framework.IMUSRenderListener;
import com.taobao.android.weex_framework.MUSInstance;
import com.taobao.android.weex_framework.MUSInstanceConfig;
import com.taobao.android.weex_framework.MUSInstanceConfig.MUSRenderType;
import com.taobao.android.weex_framework.MUSInstanceConfig.RenderMode;
import com.taobao.android.weex_framework.MUSInstanceFactory;
import com.taobao.android.weex_framework.ui.ISplashView;

import java.util.Map;

public class Weex2RecycleComponent {
    public static final String TAG = "Weex2RecycleComponent";
    /**
     * Height defaults to wrap-content and width to match-parent; only positive values from the map
     * or from updateWXViewSize replace them.
     */
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    //============== render url param =================
    private String mRenderUrl;
    private JSONObject mRenderData;
    private ISplashView mSplashView;
    //============== render view param =================
    private FrameLayout renderContainer;
    private final Context mContext;
    // 渲染背景是否不透明，默认为true
    private boolean mOpaque = true;
    //============== render param =================
    private MUSInstanceConfig mInstanceConfig;
    private MUSInstance mInstance;
    /**
     * Receives the view the instance produces, clears any earlier child so the container holds at
     * most one view, and applies the current size. A view arriving after destroy has nulled the
     * container is ignored.
     */
    private final IMUSOnCreateViewListener mOnCreateViewListener =
        new IMUSOnCreateViewListener() {
            @Override
            public void onCreateView(View view) {
                if (view != null && null != renderContainer) {
                    view.setFitsSystemWindows(false);
                    if (renderContainer.getChildCount() > 0) {
                        renderContainer.removeAllViews();
                    }
                    renderContainer.addView(view, new FrameLayout.LayoutParams(mWidth, mHeight));
                }
            }
        };
    //============== render listener param =================
    // render的监听类
    private final MUSRenderListener mRenderListener =
        new MUSRenderListener();
    // 绘制的模式，有texture, surface, image三种，一般用默认的就可以
    private RenderMode mWXRenderMode = RenderMode.surface;

    /**
     * A null or empty map keeps the defaults: match-parent width, wrap-content height, surface
     * mode, opaque. For example, width "300" with height "abc" gives width 300 and leaves height
     * at wrap-content, because non-digit text parses as 0 and is skipped.
     */
    public Weex2RecycleComponent(Context context, Map<String, String> bundle) {
        mContext = context;

        if (bundle == null || bundle.isEmpty()) {
            return;
        }

        String width = bundle.get("width");
        String height = bundle.get("height");

        initViewSize(width, height);
        initWXRenderMode(bundle.get("wxRenderMode"));
        {
            String wxOpaque = bundle.get("wx_opaque");
            // Only the exact string "0" turns opacity off; any other value, or no value, leaves it
            // on.
            if ("0".equals(wxOpaque)) {
                mOpaque = false;
            }
        }
    }

    public Weex2RecycleComponent(Context context) {
        this(context, null);
    }

    public void setSplashView(ISplashView splashView) {
        mSplashView = splashView;
    }

    /**
     * Calling destroy first makes a repeated call discard the previous instance and container. The
     * returned container stays empty until the instance delivers its view.
     */
    public View createView() {
        destroy();
        renderContainer = new FrameLayout(mContext);
        // The config must exist first, since initInstance returns without creating anything when
        // the config is null.
        initInstanceConfig();
        initInstance();
        return renderContainer;
    }

    private void initInstanceConfig() {
        final MUSInstanceConfig settings = new MUSInstanceConfig();
        MUSRenderType renderType = MUSRenderType.MUSRenderTypeUnicorn;
        settings.setApmGenerater(new WMAPMGeneratorAdapter());
        // 使用新的兼容性的JS.DOM API
        settings.setUseDomAPI(true);
        // render type: MUSRenderTypeUnicorn
        settings.setMusRenderType(renderType);
        // 当渲染View完成时，会使用返回的新的view添加到此container中
        settings.setOnCreateViewListener(mOnCreateViewListener);
        // set RenderMode
        settings.setRenderMode(mWXRenderMode);
        // set splashView if had one
        if (mSplashView != null) {
            // The splash view is read only here, so setSplashView must be called before createView
            // to take effect.
            settings.setSplashView(mSplashView);
        }
        // set background Opaque or not
        settings.setOpaque(mOpaque);
        settings.setForceNewWXF(true);
        mInstanceConfig = settings;
    }

    private void initInstance() {
        if (mInstanceConfig == null) {
            return;
        }
        mInstance = MUSInstanceFactory.getInstance().createInstance(mContext, mInstanceConfig);
    }

    /**
     * isDigitsOnly rejects signs and decimals, so "-1" or "12.5" become 0 and change nothing. A
     * digit string too long for an int makes parseInt throw NumberFormatException out of the
     * constructor.
     */
    private void initViewSize(String width, String height) {
        int widthInt = 0;
        if (!TextUtils.isEmpty(width) && TextUtils.isDigitsOnly(width)) {
            widthInt = Integer.parseInt(width);
        }
        int heightInt = 0;
        if (!TextUtils.isEmpty(height) && TextUtils.isDigitsOnly(height)) {
            heightInt = Integer.parseInt(height);
        }
        setViewSize(widthInt, heightInt);
    }

    private void setViewSize(int width, final int height) {
        // Non-positive values leave the stored size as is. This includes the negative layout
        // constants MATCH_PARENT and WRAP_CONTENT, so neither can be restored through this path.
        if (width > 0) {
            mWidth = width;
        }
        if (height > 0) {
            mHeight = height;
        }
    }

    private void initWXRenderMode(String renderMode) {
        if (renderMode == null) {
            return;
        }
        // Matching is case-sensitive; "surface" and any unknown string fall to the default surface
        // mode.
        switch (renderMode) {
            case "texture":
                mWXRenderMode = RenderMode.texture;
                break;
            case "image":
                mWXRenderMode = RenderMode.image;
                break;
            default:
                mWXRenderMode = RenderMode.surface;
                break;
        }
    }

    public void updateWXViewSize(int width, int height) {
        // The early return compares the raw arguments, but setViewSize skips non-positive ones.
        // For example, (0, 500) with the default match-parent width only sets the height to 500.
        if (width == mWidth && height == mHeight) {
            return;
        }

        setViewSize(width, height);
        if (renderContainer != null && renderContainer.getChildCount() > 0 && renderContainer.getChildAt(0) != null) {
            View view = renderContainer.getChildAt(0);
            // Fresh params are built from the child's current ones, and both dimensions are then
            // overwritten with the stored size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(view.getLayoutParams());
            params.height = mHeight;
            params.width = mWidth;
            view.setLayoutParams(params);
        }
    }

    public void fireEvent(String eventName, JSONObject params) {
        if (mInstance == null) {
            return;
        }
        // Same as dispatchEvent with the source fixed at 2.
        mInstance.fireEvent(2, eventName, params);
    }

    /**
     * @param source event source
     */
    public void dispatchEvent(int source, String eventName, JSONObject params) {
        if (mInstance == null) {
            return;
        }
        mInstance.fireEvent(source, eventName, params);
    }

    public void setRenderListener(IMUSRenderListener renderListener) {
        mRenderListener.setInnerRenderListener(renderListener);
    }

    public MUSInstance getMUSInstance() {
        return mInstance;
    }

    public void onStart() {
        // Each lifecycle relay does nothing before createView or after destroy.
        if (mInstance == null) {
            return;
        }
        mInstance.onActivityStart();
    }

    public void onResume() {
        if (mInstance == null) {
            return;
        }
        mInstance.onActivityResume();
    }

    public void onPause() {
        if (mInstance == null) {
            return;
        }
        mInstance.onActivityPause();
    }

    public void onStop() {
        if (mInstance == null) {
            return;
        }
        mInstance.onActivityStop();
    }

    public void renderByUrl(String url, JSONObject data, Map<String, Object> options) {
        // Publishes the URL as both url and bundleUrl in the instanceInfo environment. The
        // identity check registers the wrapper listener only once across repeated renders.
        // initWithURL runs before render.
        if (mInstance == null || TextUtils.isEmpty(url)) {
            return;
        }
        mRenderUrl = url;
        mRenderData = data;
        // 增加instanceinfo作为Instance环境变量，供JS使用
        JSONObject instanceInfo = new JSONObject();
        instanceInfo.put("url", url);
        instanceInfo.put("bundleUrl", url);
        mInstance.addInstanceEnv("instanceInfo", instanceInfo.toJSONString());
        // 设置RenderListener，监听渲染状态
        if (mInstance.getRenderListener() != mRenderListener) {
            mInstance.registerRenderListener(mRenderListener);
        }
        // 调用渲染
        mInstance.initWithURL(Uri.parse(url));
        mInstance.render(data, options);
    }

    public void refresh(JSONObject data, Map<String, Object> options) {
        // isRenderCalled guards against refreshing an instance that has never rendered.
        if (mInstance == null || !isRenderCalled()) {
            return;
        }
        mInstance.refresh(data, options);
    }

    /**
     * debugger模式，主要用于调试
     */
    public void debugPanelAttach() {
    }

    public void debugPanelDetach() {
    }

    public boolean isRenderCalled() {
        if (mInstance != null && mInstance.isRenderCalled()) {
            return true;
        }
        return false;
    }

    /**
     * Every field is nulled after release, so a second call does nothing. Clearing the config's
     * create-view listener stops the old config from pointing at this component's listener.
     */
    public void destroy() {
        if (mInstance != null) {
            mInstance.removeRenderListener();
            mInstance.destroy();
            mInstance = null;
        }
        if (mInstanceConfig != null) {
            mInstanceConfig.setOnCreateViewListener(null);
            mInstanceConfig = null;
        }
        if (null != renderContainer) {
            renderContainer.removeAllViews();
            renderContainer = null;
        }
    }
}
