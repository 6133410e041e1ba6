/*
 * Supplies the custom bottom-sheet content for mini search: it wraps the sheet's real content view
 * in a TrackerFrameLayout and hosts a MiniSearchResultViewHolder for the result fragment.
 * contentContainerView has to run before getContentContainer or initScrollAdapterLayout, because
 * only it assigns trackerFrameLayout. The sheet lifecycle drives the holder in order:
 * onCreateContentView builds it, create starts its fragment, onDialogShow sets the peek height and
 * attaches the fragment view, and onDialogDismiss tears both down. Every peak status change is
 * broadcast as a MiniSearchEvent on the default EventBus.
 */
package com.alibaba.lite.search.minisearch

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.wireless.actwindow.view.sheet.ScrollAdapterLayout
import com.alibaba.wireless.bottomsheet.container.NativeSheetContent
import com.alibaba.wireless.bottomsheet.core.BottomSheetConfig
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.viewtracker.ui.TrackerFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import de.greenrobot.event.EventBus

/**
 * SearchContainer sheet内容逻辑
 */
class MiniSearchResultContent(contentUrl: String? = null, handler: Handler? = null, config: BottomSheetConfig?) :
    NativeSheetContent(contentUrl, handler, config) {

    /**
     * Created at most once, in onCreateContentView, and only when a parent is given; later steps
     * skip holder work while it is null.
     */
    private var holder: MiniSearchResultViewHolder? = null
    /**
     * Assigned only in contentContainerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trackerFrameLayout: ViewGroup
    private var mParent: ScrollAdapterLayout? = null
    private var halfHandler: Handler? = handler
    private var behavior: com.google.android.material.bottomsheet.BottomSheetBehavior<ViewGroup>? = null

    override fun onCreateContentView(parent: ScrollAdapterLayout?) {
        mParent = parent
        if (parent != null && holder == null) {
            // The callback reports this content's hash, which the holder writes into the activity
            // intent.
            holder = MiniSearchResultViewHolder(parent, object : MiniSearchResultViewHolder.EventCallback {
                override fun getContentHash(): Int {
                    return getEventHash()
                }
            })
        }
    }

    override fun getContentContainer(): ViewGroup {
        return trackerFrameLayout!!
    }

    override fun initScrollAdapterLayout() {
        // Child 0 is the real content view that contentContainerView inserted at index 0; it is
        // set before super so the base setup uses it.
        mContentLayout = trackerFrameLayout!!.getChildAt(0) as ViewGroup
        super.initScrollAdapterLayout()
    }

    override fun create(activity: Activity) {
        super.create(activity)
        if (holder != null) {
            holder!!.initFragment()
        }
    }

    override fun onDialogShow() {
        var parent: ViewGroup? = null
        if (mParent != null) {
            // Climbs three levels above the scroll layout to reach the view that carries the
            // BottomSheetBehavior; if mParent is null, parent stays null and the !! below throws.
            parent = mParent!!.parent.parent.parent as ViewGroup
        }
        behavior = BottomSheetBehavior.from<ViewGroup>(parent!!)
        var peekHeight: Double? = null
        if (mParent != null) {
            // Peek height is 80% of the screen height, e.g. 2400 px gives 1920.
            peekHeight = mParent!!.resources.displayMetrics.heightPixels * 0.8
        }

        if (peekHeight != null) behavior?.setPeekHeight(peekHeight.toInt())

        if (holder != null) {
            // Attaches the fragment view that create started through initFragment.
            holder!!.addFragmentView()
        }
        super.onDialogShow()
    }


    override fun onDialogDismiss() {
        super.onDialogDismiss()
        if (holder != null) {
            holder!!.destroy()
        }
        if (trackerFrameLayout is TrackerFrameLayout) {
            (trackerFrameLayout as TrackerFrameLayout).onDestory()
        }
    }

    override fun contentContainerView(): ViewGroup {
        // The base view becomes the only child of a new TrackerFrameLayout, so the tracking layer
        // is its parent.
        val realContentView = super.contentContainerView()

        // create a view tree
        trackerFrameLayout = TrackerFrameLayout(realContentView.context)
        trackerFrameLayout!!.addView(realContentView, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        trackerFrameLayout!!.setVisibility(View.VISIBLE)
        return trackerFrameLayout
    }

    override fun onDelegateScrollState(touchDownX: Float, touchDownY: Float): Int {
        // Touches below the top edge and within the first 95 dp return 1, all others 2; e.g. y =
        // 50 dp gives 1, y = 0 or 120 dp gives 2.
        if (touchDownY > 0 && touchDownY < DisplayUtil.dipToPixel(95f)) {
            return 1
        } else {
            return 2
        }
    }

    override fun getEventHash(): Int {
        // The holder stores this value in the intent as minSearchContentHashCode.
        return hashCode()
    }

    override fun onPeakStatusChanged(status: PeakStatus?) {
        super.onPeakStatusChanged(status)
        // A null status posts an event with an empty name.
        EventBus.getDefault().post(MiniSearchEvent(status?.name ?: ""))
    }


}
