/*
 * Shows a favorite toggle that adds or removes the current offer from favorites and swaps between
 * selected and unselected icon URLs. isFavor holds the displayed status. toTransStatus and
 * toNormalStatus store the URL pair that setFav draws from, so one of them must run before setFav.
 * A FavBOV2 created on the first click sends the add or delete request; its callback updates the
 * icon, the FavorPopUpManager tag popup, toasts and a FavClickEvent. Exposure and click tracking
 * choose the favor or favor_cancel spm from isFavor.
 */
package com.alibaba.wireless.detail_ng.components.navbar.icon

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.detail_ng.components.FavorPopUpManager
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.detail_ng.utils.fav.AddFavOfferResponseV2
import com.alibaba.wireless.detail_ng.utils.fav.FavBOV2
import com.alibaba.wireless.detail_ng.utils.fav.FavClickEvent
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.net.NetResult
import com.alibaba.wireless.net.session.RemoteLogin
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.widget.dialog.CustomDialog
import de.greenrobot.event.EventBus

class FavorNavIcon(context: Context, data: JSONObject) : BaseNavIcon(context, data) {

    private var isFavor = false
    private var favorPopUpManager: FavorPopUpManager? = null
    private var selectedIcon = ""
    private var unSelectedIcon = ""
    private var favBOV2: FavBOV2? = null

    override fun createView() {
        // super.createView runs toTransStatus while isFavor is still false, which stores the up
        // icon pair; the real status is then read and drawn from that pair.
        super.createView()
        isFavor = businessData?.getBoolean("favorStatus") ?: false
        updateLeftIconStatus()
        // Without a detail context no popup manager is created, and later popup calls are skipped
        // through the null-safe calls.
        val detailContext = ODUtils.getDetailContextByContext(context) ?: return
        favorPopUpManager = FavorPopUpManager(context, detailContext)
        favorPopUpManager?.position = 0
        favorPopUpManager?.initView()
    }

    override fun updateView(newData: JSONObject) {
        // isFavor is set before super.updateView so the exposure it sends uses the new status's
        // spm; favBOV2, if already created, is kept in step.
        isFavor = newData.getJSONObject("businessData")?.getBoolean("favorStatus") ?: false
        favBOV2?.isFav = isFavor
        super.updateView(newData)
        updateLeftIconStatus()
    }

    override fun toTransStatus() {
        unSelectedIcon = iconUp
        selectedIcon = selectedIconUp
        if (isFavor) {
            iconImage?.setImageUrl(selectedIconUp)
        } else {
            iconImage?.setImageUrl(iconUp)
        }
    }

    override fun exposeView() {
        track(false)
    }

    override fun trackClick() {
        track(true)
    }

    private fun track(click: Boolean) {
        var spm = ""
        if (isFavor) {
            spm = "/1688.od_offerdetail.head.favor_cancel"
        } else {
            spm = "/1688.od_offerdetail.head.favor"
        }

        // Args are looked up under the favor spm first and fall back to favor_cancel, whichever
        // spm is reported.
        var clickArgs = trackInfo?.getClickArgs("/1688.od_offerdetail.head.favor")
        if (clickArgs == null) {
            clickArgs = trackInfo?.getClickArgs("/1688.od_offerdetail.head.favor_cancel")
        }

        clickArgs?.put("spm-cnt", "a262eq.8239380/24V2.head")
        if (click) {
            DetailUTHelper.commitClickEvent(context, spm, clickArgs)
        } else {
            DetailUTHelper.commitExposureEvent(context, spm, clickArgs)
        }
    }

    override fun toNormalStatus() {
        unSelectedIcon = iconDown
        selectedIcon = selectedIconDown
        if (isFavor) {
            iconImage?.setImageUrl(selectedIconDown)
        } else {
            iconImage?.setImageUrl(iconDown)
        }
    }

    override fun onItemClick() {
        val detailContext = ODUtils.getDetailContextByContext(context) ?: return
        // Created once on the first click. Later clicks reuse it and its own isFav, which is
        // seeded from isFavor here and kept in step by updateView.
        if (favBOV2 == null) {
            // An empty offerId becomes -1.
            favBOV2 = FavBOV2(if (TextUtils.isEmpty(detailContext.offerId)) -1 else detailContext.offerId.toLong())
            favBOV2?.isFav = isFavor
            favorPopUpManager?.favBOV2 = favBOV2
        }
        val v: FavBOV2.ResonseCallbackV2 = object : FavBOV2.ResonseCallbackV2 {
            override fun onDone(data: NetResult?) {
                // Results that arrive for a non-Activity context, or after the host Activity is
                // finishing, are dropped.
                if (context !is Activity) {
                    return
                }
                if ((context as Activity).isFinishing) {
                    return
                }
                val params: MutableMap<String, String> = HashMap()
                params["offerId"] = detailContext.offerId
                // favBOV2.isFav is read after the request to decide the outcome. True draws the
                // selected icon and, when the response carries data, resets the popup with the
                // returned tag list. False marks the popup as cancelled, draws the unselected
                // icon, shows a toast and posts a FavClickEvent with show false on the default
                // EventBus.
                if (favBOV2 != null && favBOV2!!.isFav) {
                    setFav(true)
                    if (data == null || data.data == null) {
                        return
                    }
                    val addFavOfferResponseV2 = data.data as AddFavOfferResponseV2
                    if (addFavOfferResponseV2.data != null) {
                        DetailUTHelper.commitClickEvent(context, "Fav_FastAddCustomTag")
                        favorPopUpManager?.resetWithTagList(addFavOfferResponseV2.data.tagList)
                    }
                } else {
                    favorPopUpManager?.cancelFavor = true
                    setFav(false)
                    ToastUtil.showToastWithIcon(
                        "取消收藏成功",
                        1
                    )
                    val event = FavClickEvent(null)
                    event.show = false
                    EventBus.getDefault().post(event)
                }
            }

            override fun onFail(errCode: String?, msg: String?) {
                if (context !is Activity) {
                    return
                }
                if ((context as Activity).isFinishing) {
                    return
                }
                // A full-storage error offers a dialog whose positive button opens the favorites
                // page; other errors toast the server message, or a generic failure text when it
                // is empty.
                if ("STORAGE_HAS_FULL" == errCode) {
                    CustomDialog.showDialogWithTitle(
                        context as Activity, "收藏失败", "收藏夹已达到上限",
                        "取消", "去清理",
                        object : CustomDialog.DialogCallback() {
                            override fun onNegative() {
                                super.onNegative()
                            }

                            override fun onPositive() {
                                super.onPositive()
                                Navn.from(context).to(Uri.parse("http://favorites.market.example/index.html"))
                            }
                        })
                        .setIcon(R.drawable.dialog_icon_warn)
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtil.showToastWithIcon("收藏失败", 2)
                    } else {
                        ToastUtil.showToastWithIcon(msg, 2)
                    }
                }
            }
        }
        if (!RemoteLogin.isSessionValid()) {
            RemoteLogin.setIgnoreRequestListener {
            }
        }
        // The current favBOV2.isFav picks the request: delete when already favored, add otherwise.
        if (favBOV2 != null && favBOV2!!.isFav) {
            favBOV2?.delFavV2(v)
        } else {
            favBOV2?.addFavV2(v)
        }
    }

    private fun updateLeftIconStatus() {
        if (isFavor) {
            setFav(true)
        } else {
            setFav(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        favorPopUpManager?.destroy()
    }

    /**
     * Draws from selectedIcon and unSelectedIcon, the pair last stored by toTransStatus or
     * toNormalStatus, so new icon URLs from updateView show only after one of those runs again.
     */
    private fun setFav(favor: Boolean) {
        isFavor = favor
        if (!favor) {
            iconImage?.setImageUrl(unSelectedIcon)
        } else {
            iconImage?.setImageUrl(selectedIcon)
        }
    }
}
