/*
 * Maps keys to factories that create ComponentModel subclasses, with CyberTList bound to
 * ListComponentModel from the start. get looks up a factory by the protocol's id first and by its
 * componentType second, so an id registration takes precedence for that protocol. The created
 * model then receives its indexes and page context. buildComponentModel always produces a plain
 * ComponentModel.
 */
package com.alibaba.wireless.cyber.model

import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.context.CyberPageContext

object ComponentModelManager {
    private val registry: HashMap<String, (ComponentProtocol) -> ComponentModel> =
        hashMapOf(
            "CyberTList" to {
                ListComponentModel(it)
            }
        )

    fun register(key: String, supplier: (ComponentProtocol) -> ComponentModel) {
        // CyberTList cannot be replaced: when Global.isDebug() is true the call throws, otherwise
        // it is silently ignored.
        if ("CyberTList" == key) {
            if (Global.isDebug()) {
                throw RuntimeException("自定义CyberTList模型，禁止覆盖CyberTList，请在天搭侧改名并注册！")
            }
            return
        }
        registry[key] = supplier
    }

    fun unRegister(key: String) {
        registry.remove(key)
    }

    fun get(componentProtocol: ComponentProtocol, indexes: Indexes, cyberPageContext: CyberPageContext): ComponentModel? {
        val supplier = componentProtocol.id?.let {
            registry[componentProtocol.id ?: ""]
        }
        var model = supplier?.run {
            this(componentProtocol)
        }

        // Reached when no factory is registered under the id. If componentType has none either,
        // get returns null.
        if (model == null) {
            model = componentProtocol.componentType?.let { registry[it] }?.run {
                this(componentProtocol)
            }
        }
        model?.updateIndexes(indexes)
        model?.updateContext(cyberPageContext)
        return model
    }

    fun buildComponentModel(componentProtocol: ComponentProtocol, indexes: Indexes,
                            cyberPageContext: CyberPageContext): ComponentModel {
        val model = ComponentModel(componentProtocol)
        model.updateIndexes(indexes)
        model.updateContext(cyberPageContext)
        return model;
    }
}
