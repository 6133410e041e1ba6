/*
 * An open, do-nothing ICyberViewLifecycle: each view, data-change, template-render, item-view and
 * template-download callback has an empty body. Subclasses override just the callbacks they need
 * and inherit silent defaults for the rest. This includes the two View.OnAttachStateChangeListener
 * methods, so an instance can be registered on a View without reacting to attach or detach.
 */
package com.alibaba.wireless.cyber.v2.lifecycle

import android.view.View
import com.alibaba.wireless.cyber.v2.common.ViewResultState
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.cyber.v2.model.Template

open class EmptyCyberViewLifecycle(private val cyberContext: CyberContext) : ICyberViewLifecycle {

    override fun getName() = "EmptyCyberViewLifecycle"
    override fun onViewAttachedToWindow(v: View) {

    }

    override fun onViewDetachedFromWindow(v: View) {

    }

    override fun onSetData(currentDataSize: Int, setDataSize: Int) {
    }

    override fun onAddData(currentDataSize: Int, addPosition: Int, addDataSize: Int, succeed: Boolean) {

    }

    override fun onChangeData(currentDataSize: Int, newDataSize: Int) {

    }

    /**
     * Overload with visibility bounds and a success flag; since both onChangeData versions are
     * empty here, a subclass must override each one it wants, because overriding one does not
     * forward to the other.
     */
    override fun onChangeData(currentDataSize: Int, changeDataIndex: Int, firstVisiblePosition: Int, lastVisiblePosition: Int, succeed: Boolean) {

    }

    override fun onRemoveData(currentDataSize: Int, removePosition: Int, removeDataSize: Int, succeed: Boolean) {

    }

    override fun onRenderTemplateStarted(template: Template?) {
    }

    override fun onRenderTemplateFinished(
        template: Template?,
        renderResult: ViewResultState?
    ) {
    }

    override fun onUpdateComponentDataStarted(component: Component) {
    }

    override fun onUpdateComponentDataFinished(component: Component) {
    }

    override fun onItemViewCreated(id: String, itemNodeKey: String?, renderResult: ViewResultState?) {
    }

    override fun onItemViewBind(id: String, itemView: View, itemNode: Any, itemPosition: Int) {
    }

    override fun onItemViewAttachedToWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int) {
    }

    override fun onItemViewDetachedFromWindow(id: String, itemView: View, itemNode: Any?, itemPosition: Int) {
    }

    override fun onTemplateDownloadSucceed(template: Template?) {
    }

    override fun onTemplateDownloadFailed(template: Template?) {
    }
}
