package com.alibaba.wireless.cyber.v2.multitab

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.alibaba.wireless.cyber.v2.model.Protocol

@Keep
open class CyberTabSubPageFactory {

    /**
     * 获取子页面
     *
     * @param position          当前子页面的 position
     * @param biz               cyber 框架需要标准参数，由Cyber 接入方处理
     * @param subBiz            cyber 框架需要标准参数，由Cyber 接入方处理
     * @param param             子页面的参数
     * @param scene             子页面的 scene
     * @param defaultSceneName  子页面的 defaultSceneName
     * @param renderData        子页面的 renderData
     */
    @Keep
    open fun createSubPage(
        position: Int,
        biz: String? = "default",
        subBiz: String? = "default",
        scene: String,
        param: String? = null,
        defaultSceneName: String,
        renderData: Boolean = true
    ): Fragment {
        // position is unused here; an overriding subclass can use it to vary pages.
        return CyberTabSubPageFragment.newInstance(
            biz,
            subBiz,
            scene,
            param,
            defaultSceneName,
            renderData
        )
    }

    /**
     * 以预设协议 defaultProtocol 创建子页面
     */
    @Keep
    open fun createSubPage(
        position: Int,
        biz: String? = "default",
        subBiz: String? = "default",
        scene: String? = null,
        param: String? = null,
        defaultProtocol: Protocol? = null,
        defaultProtocolRoot: String = "root"
    ): Fragment {
        // Only the protocol is passed on. scene, param and defaultProtocolRoot are dropped, and
        // biz and subBiz become "default" through the newInstance defaults.
        return CyberTabSubPageFragment.newInstance(
            defaultProtocol = defaultProtocol
        )
    }
}
