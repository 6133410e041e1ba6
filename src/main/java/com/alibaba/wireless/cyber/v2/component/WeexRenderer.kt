/*
 * Renders Weex2 templates from their URL in two steps. renderTemplate builds a Weex2Component,
 * sizes it from the URL's w and h parameters, creates its view and stores the component in the
 * view's tag. updateData later reads that tag, applies an optional native theme to the host and
 * renders the URL with the component's data. renderData returns SUCCESS with no view, so data
 * reaches the page only through updateData on a view from renderTemplate.
 */
package com.alibaba.wireless.cyber.v2.component

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.cyber.v2.common.ViewResult
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template
import com.alibaba.wireless.roc.component.listener.LinkageEventListener
import com.alibaba.wireless.roc.monitor.ComponentMonitor
import com.alibaba.wireless.roc.util.Weex2ComponentConfigUtil
import com.alibaba.wireless.roc.util.Weex2InstanceManagerUtil
import com.alibaba.wireless.util.AliConfig
import com.alibaba.wireless.util.DisplayUtil

class WeexRenderer : IComponentRenderer<View> {

    override fun renderTemplate(
        context: Context, cyberContext: CyberContext, template: Template?
    ): ViewResult<View> {
        var templateUrl = template?.templateUrl
        if (AliConfig.getENV_KEY() == 1) {
            if (templateUrl != null) {
                if (!templateUrl.contains("://pre-")) {
                    templateUrl = templateUrl.replace("://", "://pre-")
                    template?.templateUrl = templateUrl
                }
            }
        }
        // The config is read from the possibly rewritten URL, and texture render mode always
        // overrides any value found there.
        val config = Weex2ComponentConfigUtil.getConfigFromUrl(template?.templateUrl)
        config["wxRenderMode"] = "texture"
        val weex2Component = Weex2Component(context, config)
        weex2Component.template = template
        // The local URL matches template.templateUrl after the rewrite, and it is null when
        // template is null.
        updateSizeFromUrl(templateUrl, weex2Component)
        // The saved hash is the key that Weex2Component.onDestroy clears.
        Weex2InstanceManagerUtil.getInstance().saveHashCode(context.hashCode().toString())
        val view: View = weex2Component.createView()
        // updateData finds the component again through this tag, so views without it are never
        // rendered with data.
        view.setTag(R.id.cyber_weex_component, weex2Component)
        return ViewResult(view, ViewResultState.SUCCESS)
    }

    private fun updateSizeFromUrl(
        renderUrl: String?,
        weex2Component: Weex2Component
    ) {
        // A null or empty URL is tracked as a failure and the component keeps its default size.
        if (TextUtils.isEmpty(renderUrl)) {
            ComponentMonitor.trackComponentRender(
                "weex2", false, JSONObject(), "templateUrl is null"
            )
            return
        }
        val uri = Uri.parse(renderUrl)
        val widthSt = uri.getQueryParameter("w")
        val heightSt = uri.getQueryParameter("h")
        val screenWidth = DisplayUtil.getScreenWidth()
        if (!TextUtils.isEmpty(widthSt) && !TextUtils.isEmpty(heightSt)) {
            if (TextUtils.isDigitsOnly(heightSt) && TextUtils.isDigitsOnly(widthSt)) {
                // With a screen width of 1080 and w=750, h=300: width = 1080*375/750 = 540 and
                // height = 300*540/750 = 216, all in integer division.
                val width = screenWidth * 375 / Integer.parseInt(widthSt)
                val height = Integer.parseInt(heightSt) * width / Integer.parseInt(widthSt)
                weex2Component.updateWXViewSize(width, height)
                return
            }
        }
        // Reached when w or h is missing, empty or not all digits.
        ComponentMonitor.trackComponentRender(
            "weex2", false, JSONObject(), "width and height in templateUrl is invalid"
        )
    }

    override fun renderData(
        context: Context, cyberContext: CyberContext, component: Component
    ): ViewResult<View> {
        // No view is returned here, so data binding depends on updateData.
        return ViewResult(null, ViewResultState.SUCCESS)
    }

    override fun updateData(
        context: Context, cyberContext: CyberContext, component: Component, view: View
    ) {
        // The theme changes only when the host context implements LinkageEventListener and the
        // data holds a "nativeTheme" object.
        if (context is LinkageEventListener) {
            if (component.data?.getJSONObject("nativeTheme") != null) {
                context.changeTheme(component.data?.getJSONObject("nativeTheme"))
            }
        }
        val weex2Component = view.getTag(R.id.cyber_weex_component)
        // component is set before renderByUrl, so the tracking callbacks that fire during the
        // render include this data.
        if (weex2Component is Weex2Component) {
            weex2Component.component = component
            weex2Component.renderByUrl(component.template?.templateUrl, component.data, null)
        }
    }

}
