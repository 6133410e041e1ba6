/*
 * A page SDK instance whose renderer hosts content in the od_content_area layout and adds a slot
 * area to standard page rendering. On each data change the renderer fills the top, bottom, float
 * and slot areas, gives tab components the root fragment and loads the adapter. It then makes sure
 * the top, bottom and float containers and the recycler view sit directly in the render container.
 * Slot views come only from a DXOfferPageComponent.
 */
package com.alibaba.wireless.detail_nested.page

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.alibaba.lite.R
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.cybertron.CTSDKInstance
import com.alibaba.wireless.cybertron.component.tab.CTTabBaseComponent
import com.alibaba.wireless.cybertron.container.PageSDKInstance
import com.alibaba.wireless.cybertron.model.LayoutProtocolDO
import com.alibaba.wireless.cybertron.protocol.ICTPageComponent
import com.alibaba.wireless.cybertron.render.IRenderer
import com.alibaba.wireless.cybertron.render.PageRenderer
import com.alibaba.wireless.detail_dx.component.page.DXOfferPageComponent
import com.alibaba.wireless.roc.component.ComponentContext
import com.alibaba.wireless.roc.component.RocUIComponent
import com.alibaba.wireless.roc.component.page.PageContext

class ODPageSDKInstanceV2(context: Context) : PageSDKInstance(context) {
    /**
     * Every layout protocol gets an ODPageRenderer bound to this instance in place of the default
     * renderer.
     */
    override fun createRender(layoutProtocol: LayoutProtocolDO): IRenderer {
        return ODPageRenderer(layoutProtocol, this)
    }

    inner class ODPageRenderer(layoutProtocol: LayoutProtocolDO, sdkInstance: CTSDKInstance) : PageRenderer(layoutProtocol, sdkInstance) {
        /**
         * Runs after the PageRenderer constructor and reads from mRenderContainer, so the host
         * layout must contain a FrameLayout with id cybertron_slot. If the lookup returns null,
         * the cast throws.
         */
        private var mSlotContainer: FrameLayout = mRenderContainer.findViewById<View>(R.id.cybertron_slot) as FrameLayout
        override fun getHostLayoutId(): Int {
            return R.layout.od_content_area
        }

        override fun renderBottomView(components: MutableList<out RocUIComponent<*>?>?) {
            super.renderBottomView(components)
        }


        /**
         * A null or empty list returns early and keeps the current slot views. Otherwise the slot
         * is cleared and refilled in list order.
         */
        private fun renderSlotView(components: MutableList<out RocUIComponent<*>?>?) {
            if (components != null && components.isNotEmpty()) {
                mSlotContainer.removeAllViews()
                for (item in components) {
                    val component = item as RocUIComponent<*>
                    component.setUsing(true)
                    val view = component.getView()
                    // A view can have only one parent, so it is detached from its previous
                    // container first; addView would throw otherwise.
                    if (view.parent != null) {
                        val parent: ViewGroup = view.parent as ViewGroup
                        parent.removeView(view)
                    }
                    mSlotContainer.addView(view)
                    component.attachComponent(component)
                    component.flushView()
                }
                // Layout is requested once after all views are added rather than once per view.
                mSlotContainer.requestLayout()
            }
        }


        /**
         * Top, bottom, float and slot areas are filled first. Tab components receive the root
         * fragment before the adapter gets the component list. The containers are re-parented
         * last, after the recycler view is initialized.
         */
        override fun notifyDataChange(page: ICTPageComponent?) {
            renderTopView(page?.topComponents)
            renderBottomView(page?.bottomComponents)
            val floatComponents = page?.floatComponents
            renderFloatView(floatComponents)
            if (page is DXOfferPageComponent) {
                renderSlotView(page.slotComponents)
            }
            renderFloatView(floatComponents)
            val uiComponents = page?.uiComponents
            if (uiComponents != null) {
                for (component in uiComponents) {
                    if (component is CTTabBaseComponent) {
                        component.setParentFragment(instance.rootFragment)
                    }
                }
            }
            mAdapter.setData(uiComponents)
            initRecyclerView()
            resetContainer()
            Log.d("onRenderFinish", "onRenderFinish")
        }

        /**
         * Each of the four views is moved only when its parent is not mRenderContainer. Moved
         * views are appended, so their child order follows this sequence.
         */
        private fun resetContainer() {
            if (mTopContainer?.parent != mRenderContainer) {
                removeFromParent(mTopContainer)
                mRenderContainer?.addView(mTopContainer)
            }

            if (mBottomContainer?.parent != mRenderContainer) {
                removeFromParent(mBottomContainer)
                mRenderContainer?.addView(mBottomContainer)
            }

            if (mFloatContainer?.parent != mRenderContainer) {
                removeFromParent(mFloatContainer)
                mRenderContainer?.addView(mFloatContainer)
            }

            if (mRecyclerView?.parent != mRenderContainer) {
                removeFromParent(mRecyclerView)
                mRenderContainer?.addView(mRecyclerView)
            }
        }

        /**
         * Despite its name, the parameter is the child view. It is detached from its current
         * parent; a null view or one without a parent is left alone.
         */
        private fun removeFromParent(parent: View?) {
            if (parent != null) {
                val group: ViewGroup? = parent.parent as ViewGroup?
                group?.removeView(parent)
            }
        }

    }


    private fun getActivity(): Activity? {
        val mContext = mContext
        if (mContext is PageContext) {
            if (mContext.baseContext is Activity) {
                return mContext.baseContext as Activity
            }
        }
        if (mContext is ComponentContext) {
            return if (mContext.pageContext?.baseContext is Activity) {
                mContext.getBaseContext() as Activity
            } else null
        }
        return null
    }
}
