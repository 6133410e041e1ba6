/*
 * Shows the bottom area of a lights-off SKU viewer: a horizontal strip of SKU descriptions that
 * follows the pager's scroll, the current SKU's price, and a quantity stepper that can be replaced
 * by a sold-out or short-stock message. setSkuData must run first; it stores the item lists and
 * builds the strip's adapter, and a one-shot layout listener then places the strip at its default
 * item. The host calls pageSelect when a page is chosen, and handleColorTransition or
 * handleLessTwoTransition while the pager scrolls. Quantity edits from the +/- icons or the input
 * dialog go through updateQuantity, which writes into loopMediaList and re-runs
 * updateItemQuantity. Each refresh, and dismissDialog, notifies the WindVane web view, with
 * eventType choosing the event name.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.sku.lightoffbottom

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.taobao.windvane.webview.IWVWebView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.R
import com.alibaba.wireless.core.ServiceManager
import com.alibaba.wireless.detail_ng.commonlightoff.sku.SkuPriceQuantityDialog
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuDescParam
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuItem
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuQuantityTextData
import com.alibaba.wireless.detail_ng.commonlightoff.sku.bean.SkuRangePrice
import com.alibaba.wireless.detail_ng.commonlightoff.sku.desc.SkuDescItemDecoration
import com.alibaba.wireless.detail_ng.commonlightoff.sku.desc.SkuDescriptionAdapter
import com.alibaba.wireless.detail_ng.commonlightoff.sku.desc.SkuNonScrollableRecyclerView
import com.alibaba.wireless.image.ImageService
import com.alibaba.wireless.image.fresco.view.AlibabaBitmapImageView
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.taobao.application.common.ApmManager
import kotlin.math.abs

/**
 * Inflates its own layout into itself during init, so the only setup left to callers is
 * setSkuData.
 */
class SkuLightOffBottomView(context: Context,attrs: AttributeSet?) : FrameLayout(context,attrs) {
    private var mContext: Context? = null
    /**
     * Adapter position the strip is scrolled to after its first layout; it comes from
     * descParam.currentDefault.
     */
    private var mDefaultIndex = 0
    /**
     * Index into loopMediaList of the selected page, set by pageSelect; updateQuantity writes the
     * edited quantity into this item, and the first-layout transition starts from it.
     */
    private var currentPosition = 0
    /**
     * Sent to JS as "index" in place of any "index" property the SKU item carries.
     */
    private var originalPageIndex = 0
    private var texts: SkuQuantityTextData?=null
    private var mWebView:IWVWebView?=null//JS通知用的webview
    private val imageService: ImageService
    private var mRootView: View? = null
    private var descRecyclerView: SkuNonScrollableRecyclerView? = null
    private var constraintPrice: ConstraintLayout? = null
    private var tvPricePrefix: TextView? = null
    private var tvPriceSuffix: TextView? = null
    private var frameQuantity: FrameLayout? = null
    private var linearQuantity: LinearLayout? = null
    private var iconDel: AlibabaBitmapImageView? = null
    private var iconAdd: AlibabaBitmapImageView? = null
    private var tvQuantity: TextView? = null
    private var tvSoldout: TextView? = null
    private var skuDescriptionAdapter: SkuDescriptionAdapter? = null
    private var descParam: SkuDescParam? = null
    private var mMediaList: ArrayList<SkuItem>? = null// 原始数据
    private var loopMediaList: ArrayList<SkuItem>? = null// 循环数据
    /**
     * When true, the price text is set after a 100 ms delay instead of at once.
     */
    private var first = true
    /**
     * minQuantity, maxQuantity and step are copied from the current item on every
     * updateItemQuantity and bound the +/- buttons.
     */
    private var minQuantity = 0
    private var maxQuantity = 0
    private var step = 0
    /**
     * Click gates for the -/+ icons; each refresh resets both to false and sets them only when the
     * quantity lies strictly inside the bounds.
     */
    private var canDel = false
    private var canAdd = false
    private var currentSkuItem:SkuItem?=null
    /**
     * One of "PAGE_CHANGE", "QUANTITY_CHANGE" or "PAGE_CLOSE"; fireJsEvent maps it to the JS event
     * name, so it must be set before each fire.
     */
    private var eventType = "PAGE_CHANGE"
    private val argbEvaluator = ArgbEvaluator()
    private val unselectedColor = Color.parseColor("#4DFFFFFF")
    private val selectedColor = Color.parseColor("#FFFFFFFF")
    /**
     * Stays 0 in this class; it is the end point of the background blend when an item fades out
     * and the start point when one fades in.
     */
    private var unselectedBg = 0
    private val selectedBg = Color.parseColor("#26FFFFFF")
    /**
     * Width of one strip cell; edgeMargin is the gap left on each side so one cell sits centered.
     */
    private var itemWidth: Int
    private var edgeMargin: Int

    init {
        imageService = ServiceManager.get(ImageService::class.java)
        val inflater = LayoutInflater.from(context)
        mRootView = inflater.inflate(R.layout.activity_sku_lightoff_bottom_view, this, true)
        descRecyclerView = findViewById<View>(R.id.rvDesc) as SkuNonScrollableRecyclerView
        constraintPrice = findViewById<View>(R.id.constraint_price) as ConstraintLayout
        tvPricePrefix = findViewById<View>(R.id.tv_pricePrefix) as TextView
        tvPriceSuffix = findViewById<View>(R.id.tv_priceSuffix) as TextView
        frameQuantity = findViewById<View>(R.id.frame_quantity) as FrameLayout
        linearQuantity = findViewById<View>(R.id.linear_quantity) as LinearLayout
        iconDel = findViewById<View>(R.id.icon_quantity_del) as AlibabaBitmapImageView
        iconAdd = findViewById<View>(R.id.icon_quantity_add) as AlibabaBitmapImageView
        tvQuantity = findViewById<View>(R.id.tv_quantity) as TextView
        tvSoldout = findViewById<View>(R.id.tv_soldout) as TextView
        mMediaList = ArrayList()
        loopMediaList = ArrayList()
        // Example: a 1080 px screen where 120 dp is 360 px gives itemWidth 720 and edgeMargin
        // (1080 - 720) / 2 = 180.
        val screanWidth = DisplayUtil.getScreenWidth()
        itemWidth = screanWidth - DisplayUtil.dipToPixel(120f)
        edgeMargin = (screanWidth - itemWidth) / 2
        // If half the screen height, plus half its width, plus 162 dp would overflow the screen,
        // the quantity frame shrinks to 35 dp; otherwise it is 75 dp. Example at 1080x1920 with
        // density 3: 960 + 540 + 36 + 450 = 1986 > 1920, so 35 dp (105 px) is used.
        val halfSquareHeight =
            DisplayUtil.getScreenHeight() / 2 + DisplayUtil.getScreenWidth() / 2 +
                    DisplayUtil.dipToPixel(12f) + DisplayUtil.dipToPixel(150f)
        var buyNowHeight = DisplayUtil.dipToPixel(75f)
        if (halfSquareHeight > DisplayUtil.getScreenHeight()) {
            buyNowHeight = DisplayUtil.dipToPixel(35f)
        } else {
            buyNowHeight = DisplayUtil.dipToPixel(75f)
        }
        // Only the height of the inflated params is changed; assigning them back makes the frame
        // relayout with it.
        val params = if (frameQuantity != null) frameQuantity!!.layoutParams else null
        if (params != null) {
            params.height = buyNowHeight
        }
        if (frameQuantity != null) {
            frameQuantity!!.layoutParams = params
        }
        setClick()
    }
    /**
     * Keeps references to the lists held by descParam rather than copies, so quantity edits land
     * in the caller's items. loopMediaList must be non-empty before any transition or holder
     * lookup, since positions are taken modulo its size.
     */
    fun setSkuData(descParam: SkuDescParam) {
        this.descParam = descParam
        mContext = descParam.context
        mWebView= descParam.mWebView
        mMediaList = descParam.mediaList
        loopMediaList = descParam.loopMediaList
        mDefaultIndex = descParam.currentDefault
        texts = descParam.texts
        initDescAdapter()
    }

    /**
     * itemWidth, edgeMargin and the item count are written into descParam before it is handed to
     * SkuDescItemDecoration.
     */
    private fun initDescAdapter() {
        val layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        descRecyclerView?.layoutManager = layoutManager
        skuDescriptionAdapter = SkuDescriptionAdapter(loopMediaList!!)
        descRecyclerView?.adapter = skuDescriptionAdapter
        descParam?.itemWidth = itemWidth
        descParam?.edgeMargin = edgeMargin
        descParam?.dataSize = loopMediaList?.size ?:0

        descRecyclerView?.addItemDecoration(SkuDescItemDecoration(descParam))
        descRecyclerView?.setHasFixedSize(true)

        // Runs once: the listener removes itself, then waits until the default item has actually
        // been laid out before scrolling or styling.
        descRecyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                descRecyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                if (descRecyclerView!!.adapter == null || descRecyclerView!!.adapter!!.itemCount <= 0 || layoutManager.findViewByPosition(mDefaultIndex) == null) {
                    return
                }
                // A positive default index scrolls to it; for index 0 the strip is already there,
                // so only decorations and layout are refreshed.
                if (mDefaultIndex > 0) {
                    descRecyclerView?.scrollToPosition(mDefaultIndex)
                } else {
                    descRecyclerView?.invalidateItemDecorations()
                    descRecyclerView?.requestLayout()
                }
                when {
                    // With two or fewer items, the wrapped previous and next neighbours coincide,
                    // so the simpler handler is used; offset 0 snaps the selected styling onto
                    // currentPosition.
                    loopMediaList?.size!! <=2 -> {
                        handleLessTwoTransition(currentPosition,0.0f)
                    }
                    else -> {
                        handleColorTransition(currentPosition,0.0f)
                    }
                }
            }
        })
    }

    private fun setClick() {
        // An empty listener makes the frame clickable, so taps on its blank area stop there
        // instead of reaching views behind it.
        frameQuantity?.setOnClickListener { }
        // Tapping the number opens the input dialog; the icons act only when the last refresh
        // enabled them.
        tvQuantity?.setOnClickListener { showInputDialog() }
        iconAdd?.setOnClickListener { if (canAdd) { addQuantity() } }
        iconDel?.setOnClickListener { if (canDel) { delQuantity() } }
    }

    /**
     * Scroll styling for strips of one or two items. With one item it only centers and highlights
     * it; a negative offset matches no branch, so then only the strip scroll is applied.
     */
    fun handleLessTwoTransition(position:Int,offset:Float){
        scrollRecyclerView(position,offset)
        if (loopMediaList?.size==1){
            val holder = getRecyclerViewHolder(0)
            if (holder != null){
                val contentWidth = holder.frameContent.measuredWidth
                // Centers the content in its cell: with itemWidth 720 and content 200,
                // translationX is 260.
                holder.frameContent.translationX = ((itemWidth - contentWidth) / 2).toFloat()
                holder.name.setTextColor(selectedColor)
                holder.frameContent.setBackgroundColor(selectedBg)
                // The plain background set just above is replaced by a rounded drawable (radius in
                // pixels), which also overrides any blended color left over from scrolling.
                val gradientDrawable = GradientDrawable()
                gradientDrawable.shape = GradientDrawable.RECTANGLE
                gradientDrawable.setColor(selectedBg)
                gradientDrawable.cornerRadius = 4.0f
                holder.frameContent.background = gradientDrawable
            }
            return
        }
        when(position){
            0->{
                val holder_0 = getRecyclerViewHolder(position)
                val holder_1 = getRecyclerViewHolder(1)
                val selectCenterX = itemWidth / 2
                when {
                    offset == 0.0f -> {
                        if (holder_0 != null) {
                            val contentWidth = holder_0.frameContent.measuredWidth
                            holder_0.frameContent.translationX = ((itemWidth - contentWidth) / 2).toFloat()
                            holder_0.name.setTextColor(selectedColor)
                            holder_0.frameContent.setBackgroundColor(selectedBg)
                            val gradientDrawable = GradientDrawable()
                            gradientDrawable.shape = GradientDrawable.RECTANGLE
                            gradientDrawable.setColor(selectedBg)
                            gradientDrawable.cornerRadius = 4.0f
                            holder_0.frameContent.background = gradientDrawable
                        }
                        if (holder_1 != null) {
                            holder_1.frameContent.translationX = 0.0f
                        }
                    }
                    // As offset runs 0 to 1, item 0 fades and slides from centered to
                    // right-aligned while item 1 brightens and slides from left-aligned to
                    // centered.
                    offset > 0.0f -> {
                        if (holder_0 != null) {
                            holder_0.name.setTextColor(interpolateColor(selectedColor, unselectedColor, offset))
                            holder_0.frameContent.setBackgroundColor(interpolateColor(selectedBg, unselectedBg, offset))
                            val contentWidth = holder_0.frameContent.measuredWidth
                            val leftTwo = (itemWidth - contentWidth) / 2
                            val leftOne = itemWidth - contentWidth - leftTwo
                            // Example with itemWidth 720 and content 200: leftTwo 260, leftOne
                            // 260; offset 0.5 gives 390, and offset 1 gives 520, the right edge.
                            val leftOffset = leftTwo + leftOne * offset
                            holder_0.frameContent.translationX = leftOffset.toFloat()
                        }

                        if (holder_1 != null) {
                            holder_1.name.setTextColor(interpolateColor(unselectedColor, selectedColor, offset))
                            holder_1.frameContent.setBackgroundColor(interpolateColor(unselectedBg, selectedBg, offset))
                            val contentWidth = holder_1.frameContent.measuredWidth
                            // Integer half-gap times offset: 260 * 0.5 = 130 px toward the center.
                            val rightOffset = (itemWidth - contentWidth) / 2 * offset
                            holder_1.frameContent.translationX = rightOffset
                            // If the content already sits at the cell center without translation,
                            // the shift is cancelled so it is not moved twice.
                            if (abs(selectCenterX - (holder_1.frameContent.left + contentWidth / 2))==0){
                                holder_1.frameContent.translationX = 0.0f
                            }
                        }
                    }
                }
            }
            // On page 1, item 0 is the previous item: at rest it is right-aligned; during a
            // forward scroll only item 1 is restyled.
            1->{
                val holder_0 = getRecyclerViewHolder(position)
                val holder_1 = getRecyclerViewHolder(0)
                when {
                    offset == 0.0f -> {
                        if (holder_1 != null) {
                            val contentWidth = holder_1.frameContent.measuredWidth
                            holder_1.frameContent.translationX = (itemWidth - contentWidth).toFloat()
                        }
                        if (holder_0 != null) {
                            val contentWidth = holder_0.frameContent.measuredWidth
                            holder_0.frameContent.translationX = ((itemWidth - contentWidth) / 2).toFloat()
                            holder_0.name.setTextColor(selectedColor)
                            holder_0.frameContent.setBackgroundColor(selectedBg)
                            val gradientDrawable = GradientDrawable()
                            gradientDrawable.shape = GradientDrawable.RECTANGLE
                            gradientDrawable.setColor(selectedBg)
                            gradientDrawable.cornerRadius = 4.0f
                            holder_0.frameContent.background = gradientDrawable
                        }
                    }
                    offset > 0.0f -> {
                        if (holder_0 != null) {
                            holder_0.name.setTextColor(interpolateColor(selectedColor, unselectedColor, offset))
                            holder_0.frameContent.setBackgroundColor(interpolateColor(selectedBg, unselectedBg, offset))
                            val contentWidth = holder_0.frameContent.measuredWidth
                            val leftTwo = (itemWidth - contentWidth) / 2
                            val leftOne = itemWidth - contentWidth - leftTwo
                            val leftOffset = leftTwo + leftOne * offset
                            holder_0.frameContent.translationX = leftOffset.toFloat()
                        }
                    }
                }
            }
        }
    }

    /**
     * Scroll styling for three or more items, using wrapped neighbours so position -1 means the
     * last item. At offset 0 the previous item is right-aligned, the current one centered and
     * highlighted, and the next one left-aligned. A negative offset matches no branch and only
     * scrolls.
     */
    fun handleColorTransition(position:Int,offset:Float){
        scrollRecyclerView(position,offset)
        val pre2Holder = getRecyclerViewHolder(position - 2)
        val preHolder = getRecyclerViewHolder(position - 1)
        val currentHolder = getRecyclerViewHolder(position)
        val nextHolder = getRecyclerViewHolder(position + 1)
        val next2Holder = getRecyclerViewHolder(position + 2)
        val selectCenterX = itemWidth / 2
        when {
            offset == 0.0f -> {
                if (preHolder != null) {
                    val contentWidth = preHolder.frameContent.measuredWidth
                    preHolder.frameContent.translationX = (itemWidth - contentWidth).toFloat()
                }
                if (currentHolder != null) {
                    val contentWidth = currentHolder.frameContent.measuredWidth
                    currentHolder.frameContent.translationX = ((itemWidth - contentWidth) / 2).toFloat()
                    currentHolder.name.setTextColor(selectedColor)
                    currentHolder.frameContent.setBackgroundColor(selectedBg)
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    gradientDrawable.setColor(selectedBg)
                    gradientDrawable.cornerRadius = 4.0f
                    currentHolder.frameContent.background = gradientDrawable
                }
                if (nextHolder != null) {
                    nextHolder.frameContent.translationX = 0.0f
                }
            }
            // During a forward scroll the current item fades toward the right edge, the next
            // brightens toward the center (same arithmetic as handleLessTwoTransition), and the
            // one after is reset to left-aligned.
            offset > 0.0f -> {
                if (currentHolder != null) {
                    currentHolder.name.setTextColor(interpolateColor(selectedColor, unselectedColor, offset))
                    currentHolder.frameContent.setBackgroundColor(interpolateColor(selectedBg, unselectedBg, offset))
                    val contentWidth = currentHolder.frameContent.measuredWidth
                    val leftTwo = (itemWidth - contentWidth) / 2
                    val leftOne = itemWidth - contentWidth - leftTwo
                    val leftOffset = leftTwo + leftOne * offset
                    currentHolder.frameContent.translationX = leftOffset.toFloat()
                }
                if (nextHolder != null) {
                    nextHolder.name.setTextColor(interpolateColor(unselectedColor, selectedColor, offset))
                    nextHolder.frameContent.setBackgroundColor(interpolateColor(unselectedBg, selectedBg, offset))
                    val contentWidth = nextHolder.frameContent.measuredWidth
                    val rightOffset = (itemWidth - contentWidth) / 2 * offset
                    nextHolder.frameContent.translationX = rightOffset
                    if (abs(selectCenterX - (nextHolder.frameContent.left + contentWidth / 2))==0){
                        nextHolder.frameContent.translationX = 0.0f
                    }
                }
                if (next2Holder != null) {
                    next2Holder.frameContent.translationX = 0.0f
                }
            }
        }
    }

    /**
     * Converts a page position plus fraction into scrollToPositionWithOffset on the wrapped index.
     * For position 0 the item starts flush left; otherwise it starts at edgeMargin and slides left
     * by fraction times itemWidth. Example: itemWidth 720, edgeMargin 180, position 3, fraction
     * 0.25 gives scrollX 180 and offset 0.
     */
    private fun scrollRecyclerView(position:Int,positionOffset:Float) {
        // Before the widths are known there is nothing to scroll by, so the call does nothing.
        if (itemWidth == 0 || edgeMargin == 0) {
            return
        }
        val sPos = position
        val index = sPos % loopMediaList!!.size
        val scrollX = (positionOffset * itemWidth).toInt()
        val paddingOffset = if (sPos == 0) {
            -scrollX
        } else {
            edgeMargin - scrollX
        }
        val layoutManager = descRecyclerView?.layoutManager as LinearLayoutManager?
        layoutManager?.scrollToPositionWithOffset(index, paddingOffset)
    }

    /**
     * ArgbEvaluator blends each ARGB channel; fraction 0 returns startColor and 1 returns
     * endColor.
     */
    private fun interpolateColor(startColor: Int, endColor: Int, fraction: Float): Int {
        return argbEvaluator.evaluate(fraction, startColor, endColor) as Int
    }

    private fun getRecyclerViewHolder(position: Int): SkuDescriptionAdapter.ViewHolder? {
        // Double modulo keeps the index non-negative: with 5 items, position -1 gives (-1 + 5) % 5
        // = 4 and position 6 gives 1.
        val pos = (position % loopMediaList!!.size + loopMediaList!!.size) % loopMediaList!!.size
        val holder = descRecyclerView?.findViewHolderForAdapterPosition(pos)
        // Returns null when the item is not laid out or its holder is of another type, so every
        // caller checks for null.
        return if (holder is SkuDescriptionAdapter.ViewHolder) {
            holder
        } else null
    }

    /**
     * 主要用于sku页处理数量
     */
    fun pageSelect(originalPageIndex:Int,currentIndex: Int,first:Boolean) {
        // Reset so the refresh below fires SlideIndexChange even after a quantity edit.
        eventType = "PAGE_CHANGE"
        this.first = first
        this.originalPageIndex = originalPageIndex
        // Used directly as an index into loopMediaList without wrapping, so it must be within its
        // range.
        currentPosition = currentIndex
        updateItemQuantity(currentIndex)
    }

    /**
     * 根据sku选中来还是滑动来，更新数量信息
     */
    private fun updateItemQuantity(position:Int) {
        // Rebuilds price, stepper and messages for the item at position, then reports it to JS.
        currentSkuItem = loopMediaList?.get(position)
        val quantity: Int? = currentSkuItem?.quantity
        val isRangePrice: Boolean? = currentSkuItem?.isRangePrice
        val rangePriceList: ArrayList<SkuRangePrice>? = currentSkuItem?.rangePriceList
        var priceText = ""
            //判断阶梯 一定要考虑阶梯表中只有一行数据的特殊case
            if (isRangePrice == true && rangePriceList != null && !rangePriceList.isEmpty()) {
                // Tiers are checked in list order: a tier matches when the total lies in [its
                // beginAmount, next beginAmount), and the last tier has no upper end. Example:
                // tiers starting at 1, 10, 50 with total 12 pick the second; total 0 matches none
                // and falls back to the first tier's price.
                var i = 0
                // The total sums every SKU in mMediaList, not only this one, and also stamps it
                // into each item's totalQuantity.
                val totalQuantity: Int = getTotalQuantity()
                val size: Int = rangePriceList.size
                while (i < size) {
                    val curRange = rangePriceList[i].beginAmount.toInt()
                    if (i + 1 >= rangePriceList.size) {
                        //最后一类价格的处理
                        if (totalQuantity >= curRange) {
                            priceText = rangePriceList[i].price
                            break
                        }
                    } else {
                        val nextRange = rangePriceList[i + 1].beginAmount.toInt()
                        if (curRange <= totalQuantity && totalQuantity < nextRange) {
                            priceText = rangePriceList[i].price
                            break
                        }
                    }
                    i++
                }
                if (TextUtils.isEmpty(priceText)) {
                    priceText = rangePriceList[0].price
                }
            } else {
                //原示价
                if (!TextUtils.isEmpty(currentSkuItem?.price)) {
                    priceText = currentSkuItem?.price.toString()
                }
            }
        if (TextUtils.isEmpty(priceText)) {
            // INVISIBLE rather than GONE keeps the space of the price block.
            constraintPrice?.visibility = View.INVISIBLE
        } else {
            constraintPrice?.visibility = View.VISIBLE
            tvPriceSuffix?.visibility = View.GONE
            if (priceText.contains(".")) {
                tvPriceSuffix?.visibility = View.VISIBLE
                // Example: "12.50" shows "12." as the prefix and "50" in the now visible suffix.
                val priceArray: Array<String> = priceText.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (first){
                    Handler_.getInstance().postDelayed({
                        tvPricePrefix!!.text = priceArray[0]+"."
                        tvPriceSuffix!!.text = priceArray[1]
                    },100)
                }else{
                    tvPricePrefix!!.text =priceArray[0]+"."
                    tvPriceSuffix!!.text = priceArray[1]
                }

            } else {
                // With no decimal point the whole text goes into the prefix and the suffix stays
                // GONE.
                tvPricePrefix?.text = priceText
            }
        }
        maxQuantity = currentSkuItem!!.maxQuantity
        minQuantity = currentSkuItem!!.minQuantity
        step = currentSkuItem?.step!!
        val showQuantityArea: Boolean? = currentSkuItem?.showQuantityArea
        // maxQuantity 0 hides the stepper; the bold sold-out text shows only if the item has a
        // maximum and allows a quantity area. A maximum below one step shows lessThanOneText
        // instead; otherwise the stepper is shown if allowed.
        if (maxQuantity == 0 ){
            linearQuantity?.visibility = View.GONE
            if (currentSkuItem!!.hasMaxQuantity && currentSkuItem!!.showQuantityArea){
                tvSoldout?.visibility = View.VISIBLE
                tvSoldout?.text = texts?.soldoutText
                tvSoldout?.setTypeface(null, Typeface.BOLD)
            }else{
                tvSoldout?.visibility = View.GONE
            }
        }else if (maxQuantity < step){
            tvSoldout?.visibility = View.VISIBLE
            linearQuantity?.visibility = View.GONE
            tvSoldout?.text = texts?.lessThanOneText
            tvSoldout?.setTypeface(null, Typeface.NORMAL)
        }else{
            tvSoldout?.visibility = View.GONE
            if (showQuantityArea == true) {
                linearQuantity?.visibility = View.VISIBLE
                canDel = false
                canAdd = false
                // At the minimum the disabled minus icon is bound; above it the enabled one. A
                // quantity below the minimum leaves the icon as it was, with canDel false.
                if (quantity == minQuantity) {
                    imageService.bindImage(iconDel, unAbleDelIconUrl)
                } else if (quantity != null && quantity > minQuantity) {
                    canDel = true
                    imageService.bindImage(iconDel, ableDelIconUrl)
                }
                // Same rule for plus against maxQuantity.
                if (quantity == maxQuantity) {
                    imageService.bindImage(iconAdd, unAbleAddIconUrl)
                } else if (quantity != null && quantity < maxQuantity) {
                    canAdd = true
                    imageService.bindImage(iconAdd, ableAddIconUrl)
                }
                tvQuantity?.text = quantity.toString()
            } else {
                linearQuantity?.visibility = View.GONE
            }
        }
        // Every refresh reports the current item, with the event name taken from eventType.
        if (currentSkuItem!=null){
            fireJsEvent(currentSkuItem)
        }
    }

    /**
     * Parses the shown number, adds step, and passes the result through
     * SkuQuantityUtil.computeQuantity; a result above maxQuantity is shown as maxQuantity. The
     * label is then stored via updateQuantity, so the stored quantity always matches the label.
     */
    private fun addQuantity() {
        val currentQuantity = Integer.parseInt(tvQuantity?.text.toString())
        val newQuantity = currentSkuItem?.let {
            SkuQuantityUtil.computeQuantity(
                it, texts,
                (step + currentQuantity).toString()
            ).toInt()
        }
        if (newQuantity != null) {
            if (newQuantity > maxQuantity){
                tvQuantity?.text = maxQuantity.toString()
            } else {
                tvQuantity?.text = newQuantity.toString()
            }
        }
        updateQuantity(tvQuantity!!.text.toString())
    }

    /**
     * Mirror of addQuantity: subtracts step, and any result at or below minQuantity is shown as
     * minQuantity before being stored.
     */
    private fun delQuantity() {
        val currentQuantity = Integer.parseInt(tvQuantity?.text.toString())
        val newQuantity = currentSkuItem?.let {
            SkuQuantityUtil.computeQuantity(
                it, texts,
                (currentQuantity - step).toString()
            ).toInt()
        }
        if (newQuantity != null) {
            if (newQuantity <= minQuantity){
                tvQuantity?.text = minQuantity.toString()
            } else {
                tvQuantity?.text = newQuantity.toString()
            }
        }
        updateQuantity(tvQuantity?.text.toString())
    }


    /**
     * 更新数量
     * @param inputQuantity  用户输入的dialog
     * 点击+-号输入
     */
    private fun updateQuantity(inputQuantity: String) {
        // Parses the text with Integer.parseInt, which throws NumberFormatException on non-numeric
        // input.
        val quantity = Integer.parseInt(inputQuantity)
        // An out-of-range currentPosition leaves everything unchanged and fires no event.
        if (currentPosition < 0 || currentPosition >= loopMediaList?.size!!) {
            return
        }
            loopMediaList?.get(currentPosition)?.quantity = quantity
        // Stays set until pageSelect or dismissDialog changes it, so the refresh below fires
        // SlideSkuQuantityChange.
        eventType = "QUANTITY_CHANGE"
        val currentItem = loopMediaList?.get(currentPosition)
        val isRangePrice = currentItem?.isRangePrice
        val rangePriceList = currentItem?.rangePriceList
        // For tiered items the totals are restamped into every item before the refresh picks a
        // tier from them.
        if (isRangePrice == true && rangePriceList != null && !rangePriceList.isEmpty()) {
            getTotalQuantity()
        }
        updateItemQuantity(currentPosition)
    }
    /**
     * Example: quantities 2, 3 and 5 give 10, and all three items get totalQuantity 10; an empty
     * list gives 0.
     */
    private fun getTotalQuantity(): Int {
        var total = 0
        for (mediaItem in mMediaList!!) {
            total += mediaItem.quantity
        }
        for (mediaItem in mMediaList!!) {
            mediaItem.totalQuantity = total
        }
        return total
    }

    /**
     * Posted to the handler and shown on ApmManager's top activity, bounded by the current item
     * and texts; the confirmed string goes to updateQuantity.
     */
    private fun showInputDialog() {
        Handler_.getInstance().post {
            val skuQuantityDialog: SkuPriceQuantityDialog =
                SkuPriceQuantityDialog(ApmManager.getTopActivity())
            skuQuantityDialog.setQuantityRange(currentSkuItem,texts)
            skuQuantityDialog.setContent(tvQuantity?.text.toString())
            skuQuantityDialog.setOnConfirmClickListener {
                skuQuantityDialog.dismiss()
                updateQuantity(it!!)
            }
            skuQuantityDialog.setRightButton("确定")
            skuQuantityDialog.setOnCloseClickListener { skuQuantityDialog .dismiss()}
            skuQuantityDialog.show()
        }
    }

    /**
     * Sets PAGE_CLOSE so fireJsEvent sends SlideClose with an empty payload.
     */
    fun dismissDialog(){
        eventType = "PAGE_CLOSE"
        fireJsEvent(null)
    }

    //通知js
    private fun fireJsEvent(data: SkuItem?) {
        if (mWebView !=null) {
            var eventName ="";
            val map = JSONObject();
            if (TextUtils.equals(eventType, "PAGE_CLOSE")) {
                //page_close
                eventName = "SlideClose";
            } else {
                if (TextUtils.equals(eventType, "QUANTITY_CHANGE")) {
                    eventName = "SlideSkuQuantityChange";
                } else if (TextUtils.equals(eventType, "PAGE_CHANGE")) {
                    eventName = "SlideIndexChange";
                }
                map["index"] = originalPageIndex
                // fastjson's JSON.toJSON turns the bean into a JSONObject whose keys are its
                // serialized properties.
                val dataMap = JSON.toJSON(data) as JSONObject
                for (key in dataMap.keys) {
                    if (!TextUtils.equals("index", key as CharSequence)) {
                        map[key] = dataMap[key]
                    }
                }
            }
            if (mWebView != null) {
                mWebView!!.fireEvent(eventName, map.toJSONString());
            }
        }
    }

    /**
     * Image addresses for the enabled and disabled states of the +/- icons, bound in
     * updateItemQuantity as the quantity reaches or leaves its bounds.
     */
    companion object {
        private const val ableAddIconUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01pFXclO22FjXic1iw2_!!6000000007091-2-tps-84-84.png"
        private const val ableDelIconUrl = "https://gw.alicdn.com/imgextra/i1/O1CN01zI4DR41ueuO22y8qO_!!6000000006063-2-tps-84-84.png"
        private const val unAbleAddIconUrl = "https://gw.alicdn.com/imgextra/i2/O1CN01ELEYwr1NRjfnt2q9Q_!!6000000001567-2-tps-84-84.png"
        private const val unAbleDelIconUrl = "https://gw.alicdn.com/imgextra/i4/O1CN01GtOI2p1Ntfppo0e1R_!!6000000001628-2-tps-84-84.png"
    }
}
