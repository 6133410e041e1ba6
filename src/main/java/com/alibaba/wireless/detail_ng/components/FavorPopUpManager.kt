/*
 * Shows a favourite-success banner on the detail page and, when the banner is tapped, a tag-picker
 * popup built from the current tag list. initView must run first: it finds the banner views in the
 * activity and creates the tag list, and resetWithTagList does nothing until then.
 * resetWithTagList refills the tags and shows the plain success banner. Picking or adding a tag in
 * the popup closes it and sends the tag through favBOV2.editTags. On success the banner is redrawn
 * in its edited state, which blocks further taps until the next reset, and every redraw schedules
 * its own hide.
 */
package com.alibaba.wireless.detail_ng.components

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.bottombar.item.favtag.FavTagPopUp
import com.alibaba.wireless.detail_ng.components.bottombar.item.favtag.FavTagPopUpView
import com.alibaba.wireless.detail_ng.components.bottombar.item.favtag.FavTagsItemAdapter
import com.alibaba.wireless.detail_ng.context.DetailContext
import com.alibaba.wireless.detail_ng.utils.fav.FavBOV2
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.tao.util.SystemBarDecorator

class FavorPopUpManager(context: Context, detailContext: DetailContext) {
    private var context: Context? = context
    private var detailContext: DetailContext? = detailContext
    private var isEdited = false
    /**
     * When true, tapping the banner does nothing; resetWithTagList sets it back to false.
     */
    var cancelFavor = false
    var favBOV2: FavBOV2? = null
    /**
     * Read only by updateFavInfoAreaMargin to place the banner at the top or the bottom of the
     * screen.
     */
    var position = POSITION_DOWN
    private var favTagList: JSONArray? = null
    private var favTagPopUp: FavTagPopUp? = null
    private var favTagPopUpView: FavTagPopUpView? = null
    private var adapter: FavTagsItemAdapter? = null
    private var frameFav: FrameLayout? = null
    private var tvAddTagInfo: TextView? = null
    private var frameAddTag: FrameLayout? = null
    /**
     * One shared Runnable instance, so removeCallbacks in updateFavInfoAreaMargin can cancel the
     * hide that is already pending.
     */
    private val hideFavRunnable = Runnable { frameFav?.visibility = View.GONE }

    fun initView() {
        // With no activity it returns before any lookup, which leaves favTagList null, so later
        // resetWithTagList calls also do nothing.
        if (detailContext == null || detailContext!!.mActivity == null) {
            return
        }
        frameFav = detailContext!!.mActivity?.findViewById<View>(R.id.frame_fav) as FrameLayout
        frameAddTag = detailContext!!.mActivity?.findViewById<View>(R.id.frame_add_tag) as FrameLayout
        tvAddTagInfo = detailContext?.mActivity?.findViewById<View>(R.id.tv_add_tag_success) as TextView
        // A non-null list marks the manager as initialised, and resetWithTagList checks for this.
        favTagList = JSONArray()
        frameFav!!.setOnClickListener {
            // The popup opens only after a plain success; once a tag has been applied (isEdited)
            // or cancelFavor is set, taps are ignored.
            if (!isEdited && !cancelFavor){
                addTagPop(context!!, false)
            }
        }
    }

    /**
     * A null tagList empties the list instead of keeping the old tags.
     */
    fun resetWithTagList(tagList: List<JSONObject>?) {
        if (favTagList == null) return
        isEdited = false
        cancelFavor = false
        favTagList!!.clear()
        if (tagList != null) {
            favTagList!!.addAll(tagList)
        }
        // Shows the non-edited banner with the add-tag area visible.
        updateFavInfoAreaMargin(false, "")
    }

    /**
     * Every call creates a new popup, container view and adapter and replaces the earlier
     * references; showEditArea is false when opened from the banner and true when reopened through
     * onOpenNewPop.
     */
    private fun addTagPop(context: Context, showEditArea: Boolean) {
        favTagPopUp = FavTagPopUp(
            context,
            showEditArea,
            favTagList,
            detailContext?.mActivity!!
        )
        favTagPopUpView =
            FavTagPopUpView(context, detailContext?.mActivity, favTagList!!.size, showEditArea)
        adapter = FavTagsItemAdapter(context)
        adapter?.setFavTagItemListener(object : FavTagsItemAdapter.onFavTagItemInterface {
            override fun callBackTagName(tagName: String?) {
                favTagPopUpView?.unShow()
                editTag(tagName!!)
            }
        })
        favTagPopUp?.setAddTagFinishClickListener(object :
            FavTagPopUp.onAddTagFinishInterface {
            override fun onAddTagFinishListener(tagName: String?) {
                favTagPopUpView?.unShow()
                editTag(tagName!!)
            }

        })
        favTagPopUp?.setFavTagPopCloseListener(object : FavTagPopUp.onFavTagPopCloseListener {
            override fun onCloseFavPop() {
                favTagPopUpView?.unShow()
            }

        })
        favTagPopUp?.setOpenNewListener(object : FavTagPopUp.onOpenNewPopListener {
            override fun onOpenNewPop() {
                // Closes the current popup first, then reopens it 100 ms later with the edit area
                // shown.
                favTagPopUpView?.unShow()
                Handler_.getInstance().postDelayed({
                    addTagPop(
                        context,
                        true
                    )
                }, 100)
            }
        })
        favTagPopUp?.setAdapter(adapter)
        favTagPopUpView?.addContentView(favTagPopUp)
        adapter?.bind(favTagList)
        // The container is attached and shown only while the activity reference is still set.
        if (detailContext?.mActivity != null) {
            favTagPopUpView?.addToActivity(detailContext?.mActivity!!)
            favTagPopUpView?.show()
        }
    }

    /**
     * 编辑收藏夹
     * @tagName 标签
     */
    private fun editTag(tagName: String) {
        // With favBOV2 null nothing is sent. A failure is ignored, so the banner stays unedited
        // and can still be tapped.
        favBOV2?.editTags(tagName, object : FavBOV2.ResonseCallbackV2 {
            override fun onDone(data: NetResult?) {
                updateFavInfoAreaMargin(true, tagName)
            }

            override fun onFail(code: String?, msg: String?) {}
        })
    }

    /**
     * 动态更新收藏成功弹窗的距离
     */
    private fun updateFavInfoAreaMargin(edited: Boolean, tagName: String) {
        if (frameFav == null) {
            return
        }
        // The cast throws unless the banner's layoutParams are FrameLayout.LayoutParams.
        val params = frameFav?.layoutParams as FrameLayout.LayoutParams
        // Bottom placement puts the banner 76 dp above the bottom edge; top placement puts it 48
        // dp below the status bar. Any other position value leaves the layout as it is.
        if (position == POSITION_DOWN) {
            params.gravity = Gravity.BOTTOM
            params.bottomMargin =
                DisplayUtil.dipToPixel(76f)
            frameFav?.layoutParams = params
        } else if(position == POSITION_TOP) {
            params.gravity = Gravity.TOP
            params.topMargin = DisplayUtil.dipToPixel(48f) + SystemBarDecorator.getStatusBarHeight(context)
            frameFav?.layoutParams = params
        }
        // Recording edited here is what makes the tap listener ignore an edited banner until the
        // next reset.
        isEdited = edited
        frameFav?.visibility = View.VISIBLE
        frameAddTag?.visibility = View.VISIBLE
        // The edited state hides the add-tag area and names the chosen tag; otherwise a plain
        // success text is shown.
        if (edited) {
            frameAddTag?.visibility = View.GONE
            tvAddTagInfo?.text = "已加入“$tagName”"
        } else {
            tvAddTagInfo?.text = "收藏成功~"
        }
        // Every call hides the banner 3000 ms later. Earlier pending hides are cancelled.
        frameFav?.removeCallbacks(hideFavRunnable)
        frameFav?.postDelayed(hideFavRunnable, 3000)
    }


    /**
     * Only drops the two context references. The views and any pending hide stay, and a later
     * banner tap would fail on context!!.
     */
    fun destroy() {
        context = null
        detailContext = null
    }

    companion object {
        const val POSITION_TOP = 0
        const val POSITION_DOWN = 1
    }
}
