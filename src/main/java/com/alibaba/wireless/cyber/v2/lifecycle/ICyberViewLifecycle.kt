/*
 * Declares view-level callbacks for data set, add, change and remove, each with the current data
 * size, plus template render, component update, item view and template download events. Because it
 * extends View.OnAttachStateChangeListener, every implementation must also supply
 * onViewAttachedToWindow and onViewDetachedFromWindow, and can be passed to
 * View.addOnAttachStateChangeListener.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import android.view.View
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

interface ICyberViewLifecycle : View.OnAttachStateChangeListener {

    fun getName(): String

    fun onSetData(currentDataSize: Int, setDataSize: Int)

    fun onAddData(currentDataSize: Int, addPosition: Int, addDataSize: Int, succeed: Boolean)

    fun onChangeData(currentDataSize: Int, newDataSize: Int)

    /**
     * Overload told apart from the two-argument onChangeData by its visible range and success
     * flag.
     */
    fun onChangeData(
        currentDataSize: Int,
        changeDataIndex: Int,
        firstVisiblePosition: Int,
        lastVisiblePosition: Int,
        succeed: Boolean
    )

    fun onRemoveData(currentDataSize: Int, removePosition: Int, removeDataSize: Int, succeed: Boolean)

    fun onRenderTemplateStarted(template: Template?)

    fun onRenderTemplateFinished(template: Template?, renderResult: ViewResultState?)

    fun onUpdateComponentDataStarted(component: Component)

    fun onUpdateComponentDataFinished(component: Component)

    fun onItemViewCreated(id: String, itemNodeKey: String?, renderResult: ViewResultState?)

    fun onItemViewBind(id: String, itemView: View, itemNode: Any, itemPosition: Int)

    /**
     * itemNode may be null here and in the detach hook, while onItemViewBind requires a non-null
     * node.
     */
    fun onItemViewAttachedToWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int)

    fun onItemViewDetachedFromWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int)

    fun onTemplateDownloadSucceed(template: Template?)

    fun onTemplateDownloadFailed(template: Template?)
}
