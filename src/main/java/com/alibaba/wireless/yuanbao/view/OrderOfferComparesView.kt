/*
 * Shows a two-slot picker for comparing offers. Callers push an offer id and picture through
 * setCompareData, which fills the first free slot, records the id in listOfferid and swaps the
 * compare button between its disabled and enabled images. The two delete icons each empty a slot,
 * log a click event and set the button back to its disabled image, while clolePop clears both
 * slots at once. listOfferid, img1IsAdd and img2IsAdd are state shared by every handler. When two
 * ids are held, the compare button appends them to the URL given by setCompareUrl and navigates
 * there.
 */
package com.alibaba.wireless.yuanbao.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.core.util.Tools
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaBitmapImageView
import com.alibaba.wireless.nav.Nav
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.roc.track.ClickHelper
import com.alibaba.wireless.ut.DataTrack
import com.alibaba.wireless.util.ToastUtil
import com.taobao.phenix.request.SchemeInfo
import java.net.URLEncoder
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap

/**
 * Takes the two-argument constructor, so it can be inflated from layout XML; all child views and
 * listeners are wired once, in init.
 */
class OrderOfferComparesView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var imageService: ImageService? = null
    private var offerCompareImg1: OrderCompareRoundImageView? = null
    private var offerCompareImg2: OrderCompareRoundImageView? = null
    private var offerCompareBtn: AlibabaBitmapImageView? = null
    private var imgicon: AlibabaBitmapImageView? = null
    private var deleteIcon1: AlibabaBitmapImageView? = null
    private var deleteIcon2: AlibabaBitmapImageView? = null
    /**
     * True while slot one holds an offer; setCompareData checks it before img2IsAdd, so a new
     * offer always goes to slot one when slot one is free.
     */
    private var img1IsAdd = false
    private var img2IsAdd = false
    /**
     * Selected ids, at most two, because setCompareData refuses a third; slot one's id is inserted
     * at index 0. Example: adding A then B gives [A, B], deleting slot one gives [B], then adding
     * C gives [C, B].
     */
    private var listOfferid: MutableList<String>? = null
    private var offerid1: String? = null
    private var offerid2: String? = null
    /**
     * Base compare URL; setCompareUrl leaves it unchanged when given an empty string.
     */
    private var linkurl: String? = null
    private var mRootView: View? = null
    private var bgPopImag: ImageView? = null
    private var linCompareRoot: FrameLayout? = null
    private var offerSelectCount: TextView? = null
    private var trackinfo: TrackInfoDo? = null

    init {
        initImageCompareView()
    }

    private fun initImageCompareView() {
        // With attachToRoot true, the layout becomes a child of this FrameLayout and the returned
        // view is this view itself.
        mRootView = LayoutInflater.from(context).inflate(R.layout.layout_orderlist_compare_image, this, true)
        linCompareRoot = mRootView?.findViewById<View>(R.id.lin_compare_root) as FrameLayout
        imageService = ServiceManager.get(ImageService::class.java)
        listOfferid = ArrayList<String>()

        //初始化控件
        offerCompareImg1 = mRootView?.findViewById<View>(R.id.offer_compare_add_img1) as OrderCompareRoundImageView
        offerCompareImg2 = mRootView?.findViewById<View>(R.id.offer_compare_add_img2) as OrderCompareRoundImageView
        offerSelectCount = mRootView?.findViewById<View>(R.id.offer_select_count) as TextView
        offerCompareBtn = mRootView?.findViewById<View>(R.id.offer_compare_btn) as AlibabaBitmapImageView
        imgicon = mRootView?.findViewById<View>(R.id.offer_compare_ima_icon) as AlibabaBitmapImageView
        deleteIcon1 = mRootView?.findViewById<View>(R.id.delete_icon1) as AlibabaBitmapImageView
        deleteIcon2 = mRootView?.findViewById<View>(R.id.delete_icon2) as AlibabaBitmapImageView

        // Both slots start with the add placeholder and the button starts with its disabled image.
        offerCompareImg1?.let { setRoundImageView(it, bgdefaultAddImgUrl) }
        offerCompareImg2?.let { setRoundImageView(it, bgdefaultAddImgUrl) }
        offerCompareBtn?.let { setImageView(it, bgBtnUrlUnable) }

        // Drops the id at index 0 and logs it; with an empty list it only redraws the placeholder,
        // the count label and the disabled button.
        deleteIcon1?.setOnClickListener {
            if (listOfferid != null) {
                if (listOfferid!!.size > 0) {
                    val map: MutableMap<String?, String?> =
                        HashMap<String?, String?>()
                    map["offerId"] = listOfferid!![0]
                    DataTrack.getInstance().viewClick("", "orderlist_ai_delete_click", map)
                    listOfferid!!.removeAt(0)
                    img1IsAdd = false
                    deleteIcon1?.visibility = GONE
                }
                offerSelectCount?.text = "已选" + listOfferid!!.size + "件"
                offerCompareImg1?.let { setRoundImageView(it, bgdefaultAddImgUrl) }
                offerCompareBtn?.let { setImageView(it, bgBtnUrlUnable) }
            }
        }
        // Removes index 1 when two ids are held, or the only id when one is held, then logs that
        // id; the flag, label and disabled button are reset even if the list was already empty.
        deleteIcon2?.setOnClickListener {
            if (listOfferid != null) {
                var deleOfferid: String? = ""
                if (listOfferid!!.size == 1) {
                    deleOfferid = listOfferid!![0]
                    listOfferid!!.removeAt(0)
                } else if (listOfferid!!.size == 2) {
                    deleOfferid = listOfferid!![1]
                    listOfferid!!.removeAt(1)
                }
                val map: MutableMap<String?, String?> =
                    HashMap<String?, String?>()
                map["offerId"] = deleOfferid
                DataTrack.getInstance().viewClick("", "orderlist_ai_delete_click", map)
                img2IsAdd = false
                deleteIcon2?.visibility = GONE
                offerSelectCount?.text = "已选" + listOfferid!!.size + "件"
                offerCompareImg2?.let { setRoundImageView(it, bgdefaultAddImgUrl) }
                offerCompareBtn?.let { setImageView(it, bgBtnUrlUnable) }
            }
        }

        imgicon?.let { setImageView(it, bgiconUrl) }

        // The empty listener makes the root clickable, so taps on the panel are consumed here
        // instead of reaching views behind it.
        linCompareRoot?.setOnClickListener(OnClickListener {

        })

        // No selection and a single selection each show a different toast; only exactly two ids
        // lead to navigation.
        offerCompareBtn?.setOnClickListener(OnClickListener {
            if (listOfferid != null && listOfferid!!.size != 0) {
                if (listOfferid!!.size == 1) {
                    ToastUtil.showToast("再选一个商品")
                } else if (listOfferid!!.size == 2) {
                    var mlistoffer = arrayOf<String>()
                    if (listOfferid != null) {
                        mlistoffer = listOfferid!!.toTypedArray<String>()
                    }
                    try {
                        if (!TextUtils.isEmpty(linkurl)) {
                            // Arrays.toString turns ids A and B into "[A, B]", which is then
                            // URL-encoded; if encoding throws, the unencoded text is used.
                            var offers = Arrays.toString(mlistoffer)
                            try {
                                offers = URLEncoder.encode(offers, "UTF-8")
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            //ut点击
                            utDefaultClick()
                            // The ids are appended with "&", so they form an extra query parameter
                            // only when linkurl already carries a query string.
                            Nav.from(context).to(Uri.parse("$linkurl&offerIds=$offers"))
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } else if (listOfferid != null) {
                ToastUtil.showToast("请先选择两个对比的商品")
            }
        })
    }

    /**
     * Fills slot one if it is empty, otherwise slot two. An id that is already chosen, or any id
     * once two are held, is refused with a toast. A null offerid still sets the slot's image and
     * flag but adds nothing to the list.
     */
    fun setCompareData(offerid: String?, picUrl: String?) {
        listOfferid?.let {
            if (it.indexOf(offerid) != -1) {
                ToastUtil.showToast("商品已选择")
                return
            }
            if (it.size == 2) {
                ToastUtil.showToast("请先删除以下已选商品，再进行替换")
                return
            }
        }
        if (!img1IsAdd) {
            img1IsAdd = true
            picUrl?.let { setRoundImageView(offerCompareImg1, it) }
            offerid1 = offerid
            // Inserting at index 0 keeps slot one's id first, even when slot two was filled
            // earlier.
            listOfferid?.let { it ->
                offerid?.let { offerid -> it.add(0, offerid) }
            }
            listOfferid?.let {
                // A size of 2 here means slot two was already filled, so both delete icons are
                // shown and the button is enabled.
                if (it.size == 2) {
                    offerSelectCount?.text = "已选2件"
                    setImageView(offerCompareBtn, bgBtnUrl)
                    setImageView(deleteIcon2, deleteIconUrl)
                    deleteIcon1?.visibility = VISIBLE
                    deleteIcon2?.visibility = VISIBLE
                } else {
                    deleteIcon1?.visibility = VISIBLE
                    offerSelectCount?.text = "已选1件"
                    setImageView(offerCompareBtn, bgBtnUrlUnable)
                    setImageView(deleteIcon1, deleteIconUrl)
                }
            }
            return
        } else if (!img2IsAdd) {
            img2IsAdd = true
            offerid2 = offerid
            picUrl?.let { setRoundImageView(offerCompareImg2, it) }
            listOfferid?.let {
                offerid?.let { offerid -> it.add(offerid) }
            }
            offerSelectCount?.text = "已选2件"
            deleteIcon2?.visibility = VISIBLE
            setImageView(deleteIcon2, deleteIconUrl)
        }
        // Only the slot-two path reaches this line; the slot-one branch returns earlier after
        // choosing the button image itself.
        offerCompareBtn?.let { setImageView(it, bgBtnUrl) }
    }

    fun setCompareUrl(openCompareUrl: String) {
        if (!TextUtils.isEmpty(openCompareUrl)) {
            linkurl = openCompareUrl
        }
    }

    fun setTrackInfo(trackinfo: TrackInfoDo?) {
        this.trackinfo = trackinfo
    }

    fun utDefaultClick() {
        if (trackinfo != null) {
            ClickHelper.clickComponent("orderlist_ai_compare_click", trackinfo)
        }
    }

    /**
     * Returns the view to its empty starting state; linkurl and trackinfo are kept.
     */
    fun clolePop() {
        img1IsAdd = false
        img2IsAdd = false
        offerCompareImg1?.let { setRoundImageView(it, bgdefaultAddImgUrl) }
        offerCompareImg2?.let { setRoundImageView(it, bgdefaultAddImgUrl) }
        offerCompareBtn?.let { setImageView(it, bgBtnUrlUnable) }
        listOfferid?.clear()
        offerSelectCount?.text = "已选0件"
        deleteIcon1?.visibility = GONE
        deleteIcon2?.visibility = GONE
    }

    /**
     * Any URL not starting with "http" or "//" is treated as a local path and wrapped by
     * SchemeInfo.wrapFile. The image is requested at 90dp square, converted to pixels.
     */
    fun setRoundImageView(roundImg: OrderCompareRoundImageView?, url: String) {
        var url = url
        val isHttp = url.startsWith("http") || url.startsWith("https") || url.startsWith("//")
        if (!isHttp) {
            url = SchemeInfo.wrapFile(url)
        }
        imageService?.bindImage(roundImg, url, Tools.dip2px(90f), Tools.dip2px(90f))
    }

    /**
     * Uses the same URL handling and 90dp request size as setRoundImageView, but for the plain
     * bitmap views.
     */
    fun setImageView(mImageIv: AlibabaBitmapImageView?, url: String) {
        var url = url
        val isHttp = url.startsWith("http") || url.startsWith("https") || url.startsWith("//")
        if (!isHttp) {
            url = SchemeInfo.wrapFile(url)
        }
        imageService?.bindImage(mImageIv, url, Tools.dip2px(90f), Tools.dip2px(90f))
    }

    /**
     * Remote images for the add placeholder, the enabled and disabled compare button, the header
     * icon and the delete icon.
     */
    companion object {
        const val bgdefaultAddImgUrl: String =
            "https://gw.alicdn.com/imgextra/i2/O1CN01zMUwIJ1M3d5LMMGXE_!!6000000001379-2-tps-84-84.png"
        const val bgBtnUrl: String =
            "https://gw.alicdn.com/imgextra/i2/O1CN01OqOq3b1erhT6N4t9G_!!6000000003925-49-tps-212-76.webp"
        const val bgBtnUrlUnable: String =
            "https://gw.alicdn.com/imgextra/i4/O1CN01VhOi0v1dZY9nGjOqj_!!6000000003750-2-tps-212-76.png"
        const val bgiconUrl: String =
            "https://gw.alicdn.com/imgextra/i4/O1CN014fLCKM1O1SRF6eWRB_!!6000000001645-2-tps-145-150.png"
        const val deleteIconUrl: String =
            "https://gw.alicdn.com/imgextra/i2/O1CN01RDIbvR1ZMUPF1Zirt_!!6000000003180-49-tps-32-32.webp"
    }
}
