/*
 * Lays out the product's main image area: a media pager, an optional strip of SKU thumbnails and
 * an optional title block. The area's height is the screen width divided by an image ratio, plus a
 * blur band. onUpdate parses the component data into a MainImagerModel, and updateView sets up the
 * child views. The title's measured height feeds back into the blur band and the overall height.
 * Exposure events are sent only while the detail activity's stage is SYNC_DATA.
 */
package com.alibaba.wireless.detail_ng.components.bigimage

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.component.INativeComponent
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Component
import com.alibaba.wireless.detail_ng.Constant
import com.alibaba.wireless.detail_ng.DetailActivity
import com.alibaba.wireless.detail_ng.components.shape.ShapeView
import com.alibaba.wireless.detail_ng.components.title.ODTitleView
import com.alibaba.wireless.detail_ng.performance.SyncLayoutInflater
import com.alibaba.wireless.detail_ng.utils.ODUtils
import com.alibaba.wireless.roc.model.datatrack.TrackInfoDo
import com.alibaba.wireless.util.DisplayUtil

class ODBannerArea(
    context: Context,
    cyberContext: CyberContext
) :
    ConstraintLayout(
        context
    ), INativeComponent {

    private var bannerView: MediaPageViewV2? = null
    private var shapeView: ShapeView? = null
    private var titleView: ODTitleView? = null
    lateinit var data: JSONObject

    /**
     * Extra pixels below the image. It starts at the default and later becomes title height plus
     * strip height plus padding.
     */
    private var blurHeight = Constant.DEFAULT_BLUR_HEIGHT
    /**
     * Makes the first-time blur and height setup in updateView run only once.
     */
    private var initBanner = false
    private var lastBigImgRatio = 1f

    init {
        initView()
    }

    private fun initView() {
        // This runs before inflation, while layoutParams is still null, so it creates
        // MATCH_PARENT-wide params sized for a square image plus the default blur band.
        updateHeight(1f)
        SyncLayoutInflater(context).inflate(R.layout.od_banner_area_layout, this)
        bannerView = findViewById<View>(R.id.banner_view) as MediaPageViewV2
        shapeView = findViewById<View>(R.id.shape_view) as ShapeView
        titleView = findViewById<View>(R.id.title_view) as ODTitleView
    }

    override fun onDestroy(context: Context, cyberContext: CyberContext) {
        Log.e("TAG", "onDestroy: ")
        bannerView?.destroy()
        shapeView?.onDestroy()
    }

    override fun onUpdate(context: Context, cyberContext: CyberContext, component: Component) {
        // Exceptions are rethrown only in debug builds; otherwise a bad payload is swallowed and
        // the previous content stays.
        try {
            if (component.data == null) {
                return
            }
            data = component.data
            updateView()
        } catch (e: Exception) {
            if (Global.isDebug()) {
                throw e
            }
        }
    }

    private fun updateView() {
        // The model comes from the nested "data" object; a null result stops the update.
        val model =
            JSON.toJavaObject(data.getJSONObject("data"), MainImagerModel::class.java) ?: return
        if (data.containsKey("trackInfo")) {
            model.trackInfo = JSON.toJavaObject(
                data.getJSONObject("trackInfo"),
                TrackInfoDo::class.java
            )
        }
        var shapeHeight = 0
        // The strip appears only with more than one SKU image and no privacy flag, and only then
        // is its height counted in the blur band.
        if (model.skuImages.size > 1 && !model.isPrivacy) {
            shapeView?.visibility = VISIBLE
            shapeView?.setData(model)
            shapeHeight = Constant.SHAPE_HEIGHT
            if (isRealData) {
                shapeView?.commitExposureEvent()
            }
        } else {
            shapeView?.visibility = GONE
        }
        if (model.offerTitleInfo != null) {
            titleView?.visibility = VISIBLE
            titleView?.setMeasureCallback {
                // New band = measured title height + strip height (0 when hidden) + padding.
                // Height is recomputed only when this value changes, so repeated measures with the
                // same result cause no relayout.
                var i = it.toInt() + shapeHeight + Constant.BLUR_PADDING_HEIGHT
                if (i != blurHeight) {
                    blurHeight = i
                    bannerView?.setBlurHeight(i)
                    // isIswlImage selects ratio 0.75, giving a taller image: a screen width of
                    // 1080 gives 1440 px plus the band.
                    updateHeight(if (model.isIswlImage) 0.75f else 1f)
                }
            }
            model.offerTitleInfo?.offerId = model.offerId
            titleView?.setData(model.offerTitleInfo!!)
            if (isRealData) {
                titleView?.commitExposureEvent()
            }
        }
        // Only the first update pushes the blur height and sets the ratio; after that, height
        // changes come only through the title callback.
        if (!initBanner) {
            initBanner = true
            bannerView?.setBlurHeight(blurHeight)
            updateHeight(if (model.isIswlImage) 0.75f else 1f)
        }
        bannerView?.setData(model)
    }

    private val isRealData: Boolean
        /**
         * Looks up the hosting activity on every read, so the stage check reflects the current
         * stage.
         */
        private get() {
            val activity = ODUtils.getActivity(context)
            return activity is DetailActivity && activity.detailContext
                ?.stage == "SYNC_DATA"
        }

    fun updateHeight(bigImgRatio: Float) {
        // Example: screen width 1080, ratio 1, blurHeight 200 gives 1280 px.
        var i = (DisplayUtil.getScreenWidth() / bigImgRatio).toInt() + blurHeight
        // New params are created only when none exist; otherwise the height is changed in place
        // and a layout pass is requested.
        if (layoutParams == null) {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, i
            )
        } else {
            layoutParams.height = i
            requestLayout()
        }
        lastBigImgRatio = bigImgRatio
    }

    /**
     * The ratio most recently passed to updateHeight, starting at 1.
     */
    val lastRatio: Float
        get() = lastBigImgRatio

    companion object {
        const val NAME = "detail_image_banner_area"
    }
}
