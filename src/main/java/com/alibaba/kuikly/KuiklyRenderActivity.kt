/*
 * Hosts one Kuikly page inside an Android Activity, with the page name and JSON page data read
 * from Intent extras. Creating the activity installs the image adapter globally. onCreate then
 * inflates the layout, makes the window draw under the status bar, finds the container and
 * attaches the render delegator with the parsed page data. The pause, resume and destroy callbacks
 * are forwarded to that same delegator. The delegator calls back into this class to register three
 * bridge modules by name, and start builds the Intent that the other methods read.
 */
package com.alibaba.kuikly

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.kuikly.adapter.KRImageAdapter
import com.alibaba.kuikly.module.AliMemberBridgeModule
import com.alibaba.kuikly.module.NavBridgeModule
import com.alibaba.kuikly.module.SystemBridgeModule
import com.alibaba.lite.R
import com.tencent.kuikly.core.render.android.IKuiklyRenderExport
import com.tencent.kuikly.core.render.android.adapter.KuiklyRenderAdapterManager
import com.tencent.kuikly.core.render.android.css.ktx.toMap
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewBaseDelegator
import com.tencent.kuikly.core.render.android.expand.KuiklyRenderViewBaseDelegatorDelegate

import org.json.JSONObject

class KuiklyRenderActivity : AppCompatActivity(), KuiklyRenderViewBaseDelegatorDelegate {

    /**
     * Runs at construction, before onCreate, so the global image adapter is set before any page
     * attaches; every new instance reassigns the same singleton.
     */
    init {
        // 初始化图片组件
        initKuiklyAdapter()
    }

    private fun getPageName(): String {
        val pageName = intent.getStringExtra(KEY_PAGE_NAME) ?: ""
        // A missing or empty extra both fall back to "router", so start(ctx, "", data) opens the
        // "router" page.
        return pageName.ifEmpty {
            // 默认值
            "router"
        }
    }

    private fun initKuiklyAdapter() {
        // 初始化图片适配器
        KuiklyRenderAdapterManager.krImageAdapter = KRImageAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hr)
        setupImmersiveMode()
        hrContainerView = findViewById(R.id.hr_container)
        loadingView = findViewById(R.id.hr_loading)
        errorView = findViewById(R.id.hr_error)
        // Must come after setContentView and the findViewById calls, because hrContainerView is
        // lateinit and would throw if read unassigned.
        kuiklyRenderViewDelegator.onAttach(
            hrContainerView,
            "",
            pageName = getPageName(),
            pageData = createPageData()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here releases the page that was attached in onCreate.
        kuiklyRenderViewDelegator.onDetach()
    }

    override fun onPause() {
        super.onPause()
        kuiklyRenderViewDelegator.onPause()
    }

    override fun onResume() {
        super.onResume()
        kuiklyRenderViewDelegator.onResume()
    }

    /**
     * 注册外部自定义的module
     */
    override fun registerExternalModule(kuiklyRenderExport: IKuiklyRenderExport) {
        super.registerExternalModule(kuiklyRenderExport)
        // Each module is registered under a string name with a factory lambda, so a new instance
        // is built each time the factory is invoked.
        kuiklyRenderExport.moduleExport("NavBridgeModule") { NavBridgeModule() }
        kuiklyRenderExport.moduleExport("AliMemberBridgeModule") { AliMemberBridgeModule() }
        kuiklyRenderExport.moduleExport("SystemBridgeModule") { SystemBridgeModule() }
    }

    /**
     * 注册外部自定义的render view
     */
    override fun registerExternalRenderView(kuiklyRenderExport: IKuiklyRenderExport) {
        super.registerExternalRenderView(kuiklyRenderExport)

    }

    /**
     * 创建页面数据
     */
    private fun createPageData() = argsToMap().apply {
        // 埋入自定义数据demo
        this["appId"] = 1
    }

    /**
     * 参数转换为map
     */
    private fun argsToMap(): MutableMap<String, Any> {
        // A missing extra yields an empty mutable map, while malformed JSON makes the JSONObject
        // constructor throw; "appId" is set after parsing, so it overrides any value passed in.
        return intent.getStringExtra(KEY_PAGE_DATA)?.let {
            JSONObject(it).toMap()
        } ?: mutableMapOf()
    }

    /**
     * 设置沉浸式！让背景真正的延伸到刘海区
     */
    private fun setupImmersiveMode() {
        // The window can be null, so the block is skipped then; the final flags lay content out
        // behind a transparent status bar with dark status bar icons.
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // 内容延伸到状态栏下方，并使用深色状态栏字体
            decorView.systemUiVisibility = (
                        android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
        }
    }

    /**
     * Built during field initialization with this activity as its delegate, which is how
     * registerExternalModule and registerExternalRenderView get called.
     */
    private val kuiklyRenderViewDelegator = KuiklyRenderViewBaseDelegator(this)
    private lateinit var hrContainerView: ViewGroup
    private var loadingView: View? = null
    private var errorView: View? = null

    companion object {
        private const val KEY_PAGE_DATA = "pageData"
        private const val KEY_PAGE_NAME = "pageName"

        fun start(context: Context, pageName: String, pageData: JSONObject) {
            context.startActivity(Intent(context, KuiklyRenderActivity::class.java).apply {
                putExtra(KEY_PAGE_NAME, pageName)
                // The page data travels as a JSON string and is parsed back into a map by
                // argsToMap.
                putExtra(KEY_PAGE_DATA, pageData.toString())
            })
        }
    }
}
