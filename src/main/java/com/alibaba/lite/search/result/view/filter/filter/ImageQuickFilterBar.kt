/*
 * Shows a horizontal row of image-search filter titles inside a white FrameLayout and sends taps
 * on them to activity-scoped view models and popups. The titles come from the
 * ImageFilterViewModel's snFilterList LiveData. Its observer pushes them into the adapter and
 * keeps them in snFilterList for click and exposure lookups. Taps are handled by filter type: a
 * tiled item toggles in place, a skip item navigates to its link, a tree item opens a location
 * popup, and any other type opens a common popup. Both popups report selections back to the view
 * model. The view model references are fetched at construction and on attach, and on detach they
 * are cleared along with the observer.
 */
package com.alibaba.lite.search.result.view.filter.filter

import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.lite.R
import com.alibaba.lite.search.common.OnItemExposeListener
import com.alibaba.lite.search.common.RecyclerViewItemExposeInDialog
import com.alibaba.lite.search.log.QLogger
import com.alibaba.lite.search.result.repository.RequestParamProvider
import com.alibaba.lite.search.result.view.SearchRenderContext
import com.alibaba.lite.search.result.view.filter.filter.city.LocationFilterPopWindow
import com.alibaba.lite.search.result.view.filter.filter.sn.ImageFilterCommonPopupWindow
import com.alibaba.lite.search.result.view.filter.filter.sn.ImageFilterItemDecoration
import com.alibaba.lite.search.result.view.filter.filter.sn.ImageQuickFilterAdapter
import com.alibaba.lite.search.result.viewmodel.ParentViewModel
import com.alibaba.lite.search.result.viewmodel.ParentViewModelFactory
import com.alibaba.wireless.core.util.Log
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.AppUtil
import com.taobao.android.dinamic.property.ScreenTool

/**
 * Hosted as a native component, so onUpdate receives component data. It also acts as the adapter's
 * click listener and as the exposure callback for its own RecyclerView.
 */
class ImageQuickFilterBar : FrameLayout, INativeComponent, OnItemExposeListener, View.OnClickListener {
    private val TAG = "ImageQuickFilterBar"

    /**
     * Fetched but never read here; it is only kept and cleared alongside viewModel.
     */
    private var parentViewModel: ParentViewModel? = null
    private var viewModel: ImageFilterViewModel? = null
    private lateinit var snFilterTitleRv: RecyclerView
    /**
     * Holds the last list from the observer, but only when that list is an ArrayList; otherwise it
     * is null and both clicks and exposure events are ignored.
     */
    private var snFilterList: ArrayList<ImageFilterBean>? = null
    private var snCommonPopupWindow: ImageFilterCommonPopupWindow? = null
    private var snLocationPopupWindow: LocationFilterPopWindow? = null
    /**
     * The popups are created once and their callbacks read these fields, so each show updates the
     * matching field first, letting a selection report the title index that opened the popup this
     * time.
     */
    private var snCommonPopupPosition = 0
    private var snLocationPopupPosition = 0
    private var mRecyclerViewItemExposeManager: RecyclerViewItemExposeInDialog? = null
    private var mAdapter: ImageQuickFilterAdapter? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.quick_image_filter_list_bar, this, true)
                .apply {
                    setBackgroundColor(Color.parseColor("#ffffff"))
                    // Requires the view's context to be a SearchRenderContext wrapping a
                    // FragmentActivity; any other context fails this cast with ClassCastException.
                    val activity = (getContext() as SearchRenderContext).baseContext as FragmentActivity
                    // Scoped to the activity, so every view in that activity gets the same
                    // instance; the factory and its intent-derived parameters matter only when the
                    // instance is first created.
                    parentViewModel = ViewModelProvider(
                        activity,
                        ParentViewModelFactory(RequestParamProvider().getRequestParam(activity.intent))
                    ).get(ParentViewModel::class.java)

                    viewModel = ViewModelProvider(
                        activity,
                        ImageFilterViewModelFactory(
                            RequestParamProvider().getRequestParam(
                                activity.intent
                            )
                        )
                    )
                        .get(ImageFilterViewModel::class.java)
                    viewModel?.apply {
                        Log.d("ViewModelInstance", "ImageQuickFilterBar filterViewModel = ${this}")
                    }
                    snFilterTitleRv = findViewById(R.id.image_quick_filter_rv)
                    // Must run after findViewById, because it edits the RecyclerView's layout
                    // params in place.
                    initWithUnit()
                    //曝光监听
                    mRecyclerViewItemExposeManager = RecyclerViewItemExposeInDialog(snFilterTitleRv, this@ImageQuickFilterBar)
                    snFilterTitleRv.layoutManager = LinearLayoutManager(getContext()).also {
                        it.orientation = LinearLayoutManager.HORIZONTAL
                    }
                    // Items report taps to onClick, which reads each title's index from the view
                    // tag.
                    mAdapter = ImageQuickFilterAdapter(mOnClickListener = this@ImageQuickFilterBar)
                    snFilterTitleRv.adapter = mAdapter
                    snFilterTitleRv.addItemDecoration(ImageFilterItemDecoration())
                    // The observer is tied to the activity's lifecycle and is also removed on detach.
                    viewModel?.snFilterList?.observe(activity, snFilterListObserver)
                }
    }

    /**
     * Does the same setup as the single-argument constructor, so a change to one must be made in
     * the other as well.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.quick_image_filter_list_bar, this, true)
                .apply {
                    setBackgroundColor(Color.parseColor("#ffffff"))
                    val activity = (getContext() as SearchRenderContext).baseContext as FragmentActivity
                    parentViewModel = ViewModelProvider(
                        activity,
                        ParentViewModelFactory(RequestParamProvider().getRequestParam(activity.intent))
                    ).get(ParentViewModel::class.java)

                    viewModel = ViewModelProvider(
                        activity,
                        ImageFilterViewModelFactory(
                            RequestParamProvider().getRequestParam(
                                activity.intent
                            )
                        )
                    )
                        .get(ImageFilterViewModel::class.java)
                    viewModel?.apply {
                        Log.d("ViewModelInstance", "ImageQuickFilterBar filterViewModel = ${this}")
                    }
                    snFilterTitleRv = findViewById(R.id.image_quick_filter_rv)
                    initWithUnit()
                    //曝光监听
                    mRecyclerViewItemExposeManager = RecyclerViewItemExposeInDialog(snFilterTitleRv, this@ImageQuickFilterBar)
                    snFilterTitleRv.layoutManager = LinearLayoutManager(getContext()).also {
                        it.orientation = LinearLayoutManager.HORIZONTAL
                    }
                    mAdapter = ImageQuickFilterAdapter(mOnClickListener = this@ImageQuickFilterBar)
                    snFilterTitleRv.adapter = mAdapter
                    snFilterTitleRv.addItemDecoration(ImageFilterItemDecoration())
                    viewModel?.snFilterList?.observe(activity, snFilterListObserver)
                }
    }

    private fun initWithUnit() {
        // The cast holds only while the RecyclerView is a direct child of this FrameLayout. The
        // margins are changed before the first layout pass, so no extra layout request is needed.
        val snFilterParams = snFilterTitleRv.layoutParams as FrameLayout.LayoutParams
        snFilterParams.topMargin = ScreenTool.getPx(getContext(), "8", -1)
        snFilterParams.marginEnd = ScreenTool.getPx(getContext(), "6", -1)
        snFilterParams.marginStart = ScreenTool.getPx(getContext(), "6", -1)

    }

    /**
     * A null or empty list is logged as invalid render data but still passed on, so updateSnUI
     * hides the row instead of leaving stale titles on screen.
     */
    private val snFilterListObserver = Observer<List<ImageFilterBean>?> {
        if(it.isNullOrEmpty()) {
            QLogger.childComponentRenderDataInvalid(
                mutableMapOf("errorCode" to "202013", "msg" to "snFilterList组件消费数据错误")
            )
        }
        updateSnUI(it)
    }

    private fun updateSnUI(filterList: List<ImageFilterBean>?) {
        // A list of another List type still makes the row visible but leaves the adapter's old
        // data in place.
        snFilterList = if (filterList is ArrayList) filterList else null
        if (filterList.isNullOrEmpty()) {
            snFilterTitleRv.visibility = View.GONE
        } else {
            snFilterTitleRv.visibility = View.VISIBLE
            if (filterList is ArrayList) {
                mAdapter?.resetData(filterList)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val activity = (getContext() as SearchRenderContext).baseContext as FragmentActivity
        // After a detach, clean has set both references to null, so a later attach fetches the
        // same activity-scoped instances again and registers the observer again.
        if (parentViewModel == null) {
            parentViewModel = ViewModelProvider(
                activity,
                ParentViewModelFactory(RequestParamProvider().getRequestParam(activity.intent))
            ).get(ParentViewModel::class.java)
        }
        if (viewModel == null) {
            viewModel = ViewModelProvider(
                activity,
                ImageFilterViewModelFactory(RequestParamProvider().getRequestParam(activity.intent))
            ).get(ImageFilterViewModel::class.java)
        }
        // Observing again with the same observer and owner as in the constructor is allowed by
        // LiveData, and the observer runs once per change.
        viewModel?.snFilterList?.observe(activity, snFilterListObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clean()
    }

    private fun clean() {
        // After detach the view model references are null until the view is attached again, so
        // every viewModel?. call becomes a no-op.
        viewModel?.snFilterList?.removeObserver(snFilterListObserver)
        // While detached, any data passed to onUpdate is dropped, because viewModel is null.
        viewModel = null
        parentViewModel = null
    }

    override fun onUpdate(context: Context, cyberContext: CyberContext, component: Component) {
        // Hands the raw component data to the view model; the filter row itself only changes when
        // snFilterList changes.
        viewModel?.initData(component.data)
        if (context !is SearchRenderContext) {
            Log.d("childFragment", "invalid context type")
        }
    }

    override fun onDestroy(context: Context, cyberContext: CyberContext) {
    }

    override fun onClick(v: View?) {
        // Only taps on a title container are handled, and its tag must hold that title's Int
        // position in the list.
        if (v == null || v.id != R.id.quick_filter_title_rl) {
            return
        }
        var filterItem: ImageFilterBean
        val titleIndex = v.tag as Int
        // A tap that arrives before the list is set, or after it has shrunk, is ignored instead of
        // indexing out of range.
        if (snFilterList.isNullOrEmpty()) {
            return
        }
        if (titleIndex >= snFilterList!!.size) {
            return
        }
        filterItem = snFilterList!![titleIndex]
        if (filterItem.type == "tiled-choice") {
            // A tiled choice is toggled directly by the view model. Refreshing all items redraws
            // the changed selection state.
            viewModel?.clickSingleFilter(filterItem, titleIndex)
            mAdapter?.notifyDataSetChanged()
            return
        } else if (filterItem.type == "skip-choice") {
            // A skip choice opens its link and is tracked but not expanded, so no popup or adapter
            // refresh follows.
            Navn.from().to(Uri.parse(filterItem.linkUrl))
            viewModel?.snItemClickTrack(filterItem, titleIndex)
            return
        } else if (filterItem.type == "tree-choice") {
            // Toggling isExpand before the refresh lets the adapter draw the title as open; the
            // popup's dismiss listener later sets it back to false.
            filterItem.isExpand = !filterItem.isExpand
            showCityPopupWindow(filterItem, titleIndex)
            mAdapter?.notifyDataSetChanged()
        } else {
            filterItem.isExpand = !filterItem.isExpand
            showSnPopupWindow(filterItem, titleIndex)
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun showSnPopupWindow(filterItem: ImageFilterBean, position: Int) {
        //pop菜单距离底部距离
        val snTitleLocation = IntArray(2)
        snFilterTitleRv.getLocationOnScreen(snTitleLocation)
        // Space below the filter row. For example, on a 2000 px tall screen with the row's bottom
        // at 400 px, 1600 px are left.
        val maxHeight = resources.displayMetrics.heightPixels - (snTitleLocation[1] + snFilterTitleRv.height)
        val defaultMaxPopupHeight = ScreenTool.getPx(AppUtil.getApplication(), "416", -1)
        // The popup takes the smaller of that space and 416 converted by ScreenTool. If the
        // conversion gives 1248 px, a 1600 px gap yields 1248 and a 1000 px gap yields 1000.
        val finalPopHeight = if (maxHeight >= defaultMaxPopupHeight) defaultMaxPopupHeight else maxHeight
        snCommonPopupPosition = position
        if (snCommonPopupWindow == null) {
            snCommonPopupWindow =
                    ImageFilterCommonPopupWindow(
                        getContext()
                    ) { changeList, filterBean, isSelected ->
                        viewModel?.snFilterSelectChange(filterBean, snCommonPopupPosition, isSelected)
                    }
        }
        snCommonPopupWindow?.setMaxHeight(finalPopHeight)
        snCommonPopupWindow?.setData(filterItem)
        snCommonPopupWindow?.showAsDropDown(snFilterTitleRv)
        // Set on every show, which replaces the listener from the previous show, so the one that
        // runs collapses the title that opened this popup.
        snCommonPopupWindow?.setOnDismissListener {
            filterItem.isExpand = false
            mAdapter?.notifyDataSetChanged()
        }
        // Exposure for the opened group is reported after the popup is shown.
        viewModel?.snPopGroupExpose(filterItem, position)
    }

    private fun showCityPopupWindow(filterItem: ImageFilterBean, position: Int) {
        // Tree choices use their own popup and position field, so the location and common popups
        // do not overwrite each other's title index.
        snLocationPopupPosition = position
        if (snLocationPopupWindow == null) {
            snLocationPopupWindow = LocationFilterPopWindow(
                getContext()
            ) { changeList, filterBean, isSelected ->
                viewModel?.snFilterSelectChange(filterBean, snLocationPopupPosition, isSelected)
            }
        }
        snLocationPopupWindow?.setData(filterItem)
        snLocationPopupWindow?.showAsDropDown(snFilterTitleRv)
        // As with the common popup, closing the popup collapses this title and redraws the row.
        snLocationPopupWindow?.setOnDismissListener {
            filterItem.isExpand = false
            mAdapter?.notifyDataSetChanged()
        }
        viewModel?.snPopGroupExpose(filterItem, position)
    }

    override fun onItemViewVisible(recyclerView: RecyclerView?, visible: Boolean, position: Int) {
        if (visible) {
            snFilterList?.also {
                // Exposure callbacks may refer to positions from an older, longer list, so
                // positions past the current size are skipped.
                if (position < it.size) {
                    viewModel?.valueExpose(it[position], position)
                }
            }
        }
    }
}
