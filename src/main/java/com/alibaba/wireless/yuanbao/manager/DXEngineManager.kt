/*
 * Keeps one DinamicXEngine for the "ai_yuanbao" business and fills it with custom widgets, event
 * handlers, atomic abilities and a data parser. Kotlin runs the object's init block on first
 * access, and the first registration there calls getDXEngine, which builds and configures the
 * engine. Each register helper writes the same id and implementation both to the engine and to
 * DXPreviewRegistry, so the two stay in step. createDXView turns a ComponentProtocol into a
 * DXTemplateItem, fetches the template and renders it with the shared engine, and reset forwards
 * to the engine's own reset.
 */
package com.alibaba.wireless.yuanbao.manager

import android.content.Context

import com.alibaba.wireless.cyber.renderer.DinamicV3RegisterManager
import com.alibaba.wireless.cyber.v2.dx.common.DXRemoteTimeImpl
import com.alibaba.wireless.cyber.v2.preview.DXPreviewRegistry
import com.alibaba.wireless.yuanbao.event.AiChangeBotAbility
import com.alibaba.wireless.yuanbao.event.AiCloseAbility
import com.alibaba.wireless.yuanbao.event.AiCloseBotPanelAbility
import com.alibaba.wireless.yuanbao.event.AiCompareSelectedOffersAbility
import com.alibaba.wireless.yuanbao.event.AiDepthfindSelectedAbility
import com.alibaba.wireless.yuanbao.event.AiFeedBackAbility
import com.alibaba.wireless.yuanbao.event.AiHideBottomToolAbility
import com.alibaba.wireless.yuanbao.event.AiInputAbility
import com.alibaba.wireless.yuanbao.event.AiNoticeTipAbility
import com.alibaba.wireless.yuanbao.event.AiOpenBotPanelAbility
import com.alibaba.wireless.yuanbao.event.AiOpenPopupAbility
import com.alibaba.wireless.yuanbao.event.AiOpenUrlAbility
import com.alibaba.wireless.yuanbao.event.AiRemoveLastCardAbility
import com.alibaba.wireless.yuanbao.event.AiResponderInputAbility
import com.alibaba.wireless.yuanbao.event.AiScrollToBottomAbility
import com.alibaba.wireless.yuanbao.event.AiStreamRequestAbility
import com.alibaba.wireless.yuanbao.event.AiToastAbility
import com.alibaba.wireless.yuanbao.event.AiUpdateDXAbility
import com.alibaba.wireless.yuanbao.event.AiUpdateOtherCardAbility
import com.alibaba.wireless.yuanbao.event.AiWindowToChatAbility
import com.alibaba.wireless.yuanbao.event.AiYuanBaoContextAbility
import com.alibaba.wireless.yuanbao.event.DXAiClicklargerImageEventHandler
import com.alibaba.wireless.yuanbao.event.DXAiCopyTextEventHandler
import com.alibaba.wireless.yuanbao.event.ResetSelectStateAbility
import com.alibaba.wireless.yuanbao.repository.ComponentProtocol
import com.alibaba.wireless.yuanbao.util.paser.DXDataParserAiStatusBarHeight
import com.alibaba.wireless.yuanbao.view.chart.DXAIChartWidgetNode
import com.alibaba.wireless.yuanbao.view.dxview.DXAIBarrageViewWidgetNode
import com.alibaba.wireless.yuanbao.view.dxview.DXAIImageFrameLayoutWidgetNode
import com.alibaba.wireless.yuanbao.view.lottie.DXAILottieWidgetNode
import com.alibaba.wireless.yuanbao.view.markdown.DXMarkdownWidgetNode
import com.taobao.android.abilitykit.AKIBuilderAbility
import com.taobao.android.abilitykit.AlibabaAbilityGlobalCenter
import com.taobao.android.dinamicx.DXEngineConfig
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.IDXEventHandler
import com.taobao.android.dinamicx.expression.parser.IDXDataParser
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode

/**
 * DX 引擎管理
 */
object DXEngineManager {

    /**
     * The same value keys the engine config and every DXPreviewRegistry entry, so both are
     * registered under one business name.
     */
    private val biz: String = "ai_yuanbao"

    /**
     * Stays null until the first getDXEngine call; reset does not clear it, so the same instance
     * is reused for the life of the process.
     */
    private var dxEngine: DinamicXEngine? = null

    /**
     * Builds the engine only while the field is null and caches it. Pipeline cache (max 100),
     * downgrade type 2 and period time 1000 are passed as-is into DXEngineConfig.
     */
    fun getDXEngine(): DinamicXEngine {
        if (dxEngine == null) {
            val config = DXEngineConfig.Builder(biz).withUsePipelineCache(true)
                .withPipelineCacheMaxCount(100).withDowngradeType(2)
                .withPeriodTime(1000).build()
            dxEngine = DinamicXEngine(config)
           // The remote time implementation is attached before the V3 setup below, so that setup
           // receives an engine that already has it.
           dxEngine!!.registerDXRemoteTimeImpl(DXRemoteTimeImpl())
            DinamicV3RegisterManager.buildDinamicV3Engine(dxEngine!!)
            // Runs only inside the creation branch, so the ability center is initialised once,
            // together with the engine.
            AlibabaAbilityGlobalCenter.init()
        }
        // Non-null here because the branch above assigns the field whenever it was null.
        return dxEngine!!
    }

    /**
     * Runs after the property initialisers, so biz and dxEngine hold their declared values here.
     * The first registerWidget call creates the engine, so every public entry point (getDXEngine,
     * createDXView, reset) finds a fully registered engine.
     */
    init {
        registerDXWidget()
        registerDXEvent()
        registerDXParser()
    }

    /**
     * Each widget builder is registered under a fixed Long id that is passed unchanged to both the
     * engine and the preview registry.
     */
    private fun registerDXWidget() {
        registerWidget(-4738336568362183093, DXMarkdownWidgetNode.Builder())
        registerWidget(-8299769528627451901, DXAILottieWidgetNode.Builder())
        registerWidget(3625104485598977510, DXAIBarrageViewWidgetNode.Builder())
        registerWidget(3461314453490688003, DXAIChartWidgetNode.Builder())
        registerWidget(-2513992739994051096, DXAIImageFrameLayoutWidgetNode.Builder())
    }

    /**
     * Registers 22 ability builders through registAtomicEvent and two ready-made handler
     * instances, copy and large image, through registerEventHandler. Every id goes to both
     * targets.
     */
    private fun registerDXEvent() {
        // 发送消息
        registAtomicEvent(4655374712132156001, AiInputAbility.Builder())
        // 刷新DX视图
        registAtomicEvent(-3455230079550670381, AiUpdateDXAbility.Builder())
        // 刷新其他卡片
        registAtomicEvent(-3531729500535425350, AiUpdateOtherCardAbility.Builder())
        // 重置选中状态
        registAtomicEvent(-4609327132767212652, ResetSelectStateAbility.Builder())
        // 打开弹窗
        registAtomicEvent(2763673599865765499, AiOpenPopupAbility.Builder())
        // 移除最后一张卡片
        registAtomicEvent(-7173815633081724330, AiRemoveLastCardAbility.Builder())
        // 对比
        registAtomicEvent(-1427162859052649418, AiCompareSelectedOffersAbility.Builder())
        // 流式请求
        registAtomicEvent(-1421323065452088530, AiStreamRequestAbility.Builder())
        // 滚动底部
        registAtomicEvent(3305640405139281281, AiScrollToBottomAbility.Builder())
        // 关闭窗口
        registAtomicEvent(4655371331192032071, AiCloseAbility.Builder())
        // 打开BotWindow
        registAtomicEvent(3055677229853209727, AiOpenBotPanelAbility.Builder())
        // 打开聊天窗口
        registAtomicEvent(-6996354459301813101, AiWindowToChatAbility.Builder())
        // 关闭BotWindow
        registAtomicEvent(2878872286982843108, AiCloseBotPanelAbility.Builder())
        // 切换Bot
        registAtomicEvent(8955346607097188928, AiChangeBotAbility.Builder())
        // 复制
        registerEventHandler(-6139865201162114540, DXAiCopyTextEventHandler())
        //大图展示
        registerEventHandler(-7937953424485719774, DXAiClicklargerImageEventHandler());
        // 反馈体系
        registAtomicEvent(-2674849161326643015, AiFeedBackAbility.Builder())
        // 上下文信息
        registAtomicEvent(6966935105059512686, AiYuanBaoContextAbility.Builder())
        // 提示框
        registAtomicEvent(4655380904539506396, AiToastAbility.Builder())
        // 通知提示
        registAtomicEvent(-3833899182310743452, AiNoticeTipAbility.Builder())
        // url跳转
        registAtomicEvent(-3058837456007172200, AiOpenUrlAbility.Builder())
        // 深度找品已选
        registAtomicEvent(-4418630933378413188, AiDepthfindSelectedAbility.Builder())
        // 隐藏底部工具栏
        registAtomicEvent(3513925871259622247, AiHideBottomToolAbility.Builder())
        // 聊天框输入
        registAtomicEvent(-7766609079598237572, AiResponderInputAbility.Builder())
    }

    /**
     * Adds the one custom expression parser, again to both the engine and the preview registry.
     */
    private fun registerDXParser() {
        registerDataParser(1492324772335370701, DXDataParserAiStatusBarHeight())
    }

    /**
     * 创建 DX 视图
     */
    fun createDXView(context: Context, componentProtocol: ComponentProtocol?): DXRootView {
        // Calling getDXEngine here keeps view creation working even if the field were still unset.
        val dinamicXEngine = getDXEngine()

        val item = DXTemplateItem()
        // A null protocol or a null version falls back to -1L as the template version.
        val parseLong = componentProtocol?.version?.toLong() ?: -1L
        item.version = parseLong
        // With a null protocol, both the name and the template URL stay null.
        item.name = componentProtocol?.componentType
        item.templateUrl = componentProtocol?.templateUrl

        // The fetched result, not the raw item, is what createView receives.
        val fetchResult = dinamicXEngine.fetchTemplate(item)
        // 根据模板信息创建视图
        val dxResult = dinamicXEngine.createView(context, fetchResult)
        // Only the root view is returned; the other fields of dxResult are not passed on.
        return dxResult.result
    }

    /**
     * 注册DX Widget
     */
    private fun registerWidget(
        viewIdentify: Long,
        dxWidgetNodeBuilder: IDXBuilderWidgetNode
    ) {
        getDXEngine().registerWidget(viewIdentify, dxWidgetNodeBuilder)
        // Mirrors the engine registration into the preview registry with the same id and builder
        // under biz.
        DXPreviewRegistry.register(biz, "", viewIdentify, dxWidgetNodeBuilder)
    }

    /**
     * 注册DX event
     */
    private fun registerEventHandler(eventIdentify: Long, eventHandler: IDXEventHandler) {
        getDXEngine().registerEventHandler(eventIdentify, eventHandler)
        // Same mirroring as registerWidget, for a plain event handler instance.
        DXPreviewRegistry.register(biz, "", eventIdentify, eventHandler)
    }

    /**
     * 注册DX Event
     */
    private fun registAtomicEvent(
        atomicEventKey: Long,
        baseAbility: AKIBuilderAbility<*>
    ) {
        getDXEngine().registAtomicEvent(atomicEventKey, baseAbility)
        // The star-projected builder is cast to AKIBuilderAbility<Any> so the call matches the
        // registry's ability overload. Type erasure makes the cast unchecked, hence the
        // suppression.
        @Suppress("UNCHECKED_CAST")
        DXPreviewRegistry.register(biz, "", atomicEventKey, baseAbility as AKIBuilderAbility<Any>)
    }

    /**
     * 注册自定义 数据解析器
     */
    private fun registerDataParser(parserIdentify: Long, parser: IDXDataParser) {
        getDXEngine().registerDataParser(parserIdentify, parser)
        // Same mirroring, so a parser is known to the engine and to the preview registry under one
        // id.
        DXPreviewRegistry.register(biz, "", parserIdentify, parser)
    }

    /**
     * The safe call only skips reset when the field is null; since the init block has already
     * created the engine, the existing instance is reset and kept.
     */
    fun reset(){
        dxEngine?.reset()
    }
}
