/*
 * Shows an offer title in bold text, with tag images in front of it and an optional marquee of
 * scroll items pinned to the bottom right corner. setData first lays the title out in an
 * off-screen TextView to fix the view's height, then fills the visible TextView. After the next
 * frame it measures how wide the title runs on one line, works out how many lines that fills, and
 * rebinds the marquee adapter. A one-shot global layout listener then sets the marquee container's
 * bottom margin from that measurement, and is added or removed as the view attaches and detaches.
 * A long press logs a click event and may copy the title plus a link to the clipboard.
 */
package com.alibaba.wireless.detail_ng.components.title

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.wireless.detail_ng.components.circulation.ItemModel
import com.alibaba.wireless.detail_ng.components.circulation.MarqueeAdapter
import com.alibaba.wireless.detail_ng.components.circulation.MarqueeTimerContainer
import com.alibaba.wireless.detail_ng.components.circulation.TitleMarqueeAdapter
import com.alibaba.wireless.detail_ng.model.OfferTitleModel
import com.alibaba.wireless.detail_ng.ut.DetailUTHelper
import com.alibaba.wireless.detail_ng.utils.JavaUtils
import com.alibaba.wireless.detail_ng.view.UrlImageSpan
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.ToastUtil
import com.taobao.android.dinamicx.widget.utils.DXScreenTool

/**
 * Child order matters: titleText is added first and the marquee container second, so the container
 * draws over the text's bottom right area.
 */
class ODTitleView : FrameLayout {

    private var titleText: TextView
    /**
     * Never added to the layout; it only measures the title on a single line to decide the view's
     * height.
     */
    private var mFakeTextView: TextView
    /**
     * Stays -1 until measureFakeText runs. While it is -1, onMeasure keeps the height FrameLayout
     * computed.
     */
    private var realHeight: Int = -1

    private var marqueeContainer: LinearLayout? = null
    private var marqueeAdapter: MarqueeAdapter? = null
    private var swiperView: MarqueeTimerContainer? = null

    /**
     * Row width available to the title when a marquee is shown, used to decide whether the title
     * spills onto a second line.
     */
    private val thresholdWithMarquee = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixel(104.0F)
    // 24 用于做文字缩进
    private val thresholdWithoutMarquee = DisplayUtil.getScreenWidth() - DisplayUtil.dipToPixel(24.0F)
    // 12 用于做 padding
    private val padding = DisplayUtil.getScreenWidth() * 12 / 375
    /**
     * Holds the line measurement from getSpannableStringBuilderWidth; the layout listener reads it
     * later to place the marquee.
     */
    private var option = MarqueeMarginOption()

    /**
     * Caps the height that getTwoLineHeight returns.
     */
    private val TITLE_MAX_HEIGHT = DisplayUtil.dipToPixel(45f)
    /**
     * Gets realHeight from measureFakeText. It must be set before setData, or the height of that
     * call is not reported.
     */
    private var measureCallback: ((Int) -> Unit)? = null
    /**
     * Non-null only while a margin update is waiting. The listener clears it after it runs, so a
     * later attach does not add it again.
     */
    private var marqueeLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var offerTitleData: OfferTitleModel? = null
    private var offerId: String? = null

    /**
     * Each of the three constructors does the same setup: fake TextView, padding, the visible
     * TextView with its long-press handler, then the marquee container.
     */
    constructor(context: Context) : super(context) {
        mFakeTextView = TextView(context)
        mFakeTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(padding,0,padding,0)
        titleText = TextView(context)
        val textViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(titleText, textViewParams)
        // Always logs the click event. It copies only when both title and offerId are non-empty,
        // and returns true only then, which consumes the long press.
        titleText.setOnLongClickListener(object : OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val map = HashMap<String, String?>()
                map["iconInfo"] = offerTitleData?.title
                if (offerTitleData?.trackInfoList != null) {
                    map["business"] = offerTitleData?.trackInfoList.toString()
                }
                map["spm-cnt"] = "a262eq.8239380/24V2.title.0"
                DetailUTHelper.commitClickEvent(context, "/1688.od_offerdetail.title", map)
                if (!TextUtils.isEmpty(offerTitleData?.title) && !TextUtils.isEmpty(offerId)) {
                    val cmb = AppUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val title = offerTitleData?.title ?: ""
                    val shareUrl: String =
                        String.format("%s%s%s%s", title, " ", "http://detail.m.1688.com/page/index.htm?offerId=", offerId ?: "")
                    val data = ClipData.newPlainText("offer share", shareUrl)
                    cmb.setPrimaryClip(data)
                    ToastUtil.showToast("标题链接已复制")
                    return true
                }
                return false
            }
        })
        addMarqueeView()
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mFakeTextView = TextView(context)
        mFakeTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(padding,0,padding,0)
        titleText = TextView(context)
        val textViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(titleText, textViewParams)
        titleText.setOnLongClickListener(object : OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val map = HashMap<String, String?>()
                map["iconInfo"] = offerTitleData?.title
                if (offerTitleData?.trackInfoList != null) {
                    map["business"] = offerTitleData?.trackInfoList.toString()
                }
                map["spm-cnt"] = "a262eq.8239380/24V2.title.0"
                DetailUTHelper.commitClickEvent(context, "/1688.od_offerdetail.title", map)
                if (!TextUtils.isEmpty(offerTitleData?.title) && !TextUtils.isEmpty(offerId)) {
                    val cmb = AppUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val title = offerTitleData?.title ?: ""
                    val shareUrl: String =
                        String.format("%s%s%s%s", title, " ", "http://detail.m.1688.com/page/index.htm?offerId=", offerId ?: "")
                    val data = ClipData.newPlainText("offer share", shareUrl)
                    cmb.setPrimaryClip(data)
                    ToastUtil.showToast("标题链接已复制")
                    return true
                }
                return false
            }
        })
        addMarqueeView()
    }

    /**
     * Same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mFakeTextView = TextView(context)
        mFakeTextView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setPadding(padding,0,padding,0)
        titleText = TextView(context)
        val textViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(titleText, textViewParams)
        titleText.setOnLongClickListener(object : OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val map = HashMap<String, String?>()
                map["iconInfo"] = offerTitleData?.title
                if (offerTitleData?.trackInfoList != null) {
                    map["business"] = offerTitleData?.trackInfoList.toString()
                }
                map["spm-cnt"] = "a262eq.8239380/24V2.title.0"
                DetailUTHelper.commitClickEvent(context, "/1688.od_offerdetail.title", map)
                if (!TextUtils.isEmpty(offerTitleData?.title) && !TextUtils.isEmpty(offerId)) {
                    val cmb = AppUtil.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val title = offerTitleData?.title ?: ""
                    val shareUrl: String =
                        String.format("%s%s%s%s", title, " ", "http://detail.m.1688.com/page/index.htm?offerId=", offerId ?: "")
                    val data = ClipData.newPlainText("offer share", shareUrl)
                    cmb.setPrimaryClip(data)
                    ToastUtil.showToast("标题链接已复制")
                    return true
                }
                return false
            }
        })
        addMarqueeView()
    }

    /**
     * Order matters: measureFakeText fixes realHeight before the visible text is set, so the first
     * layout of the real text already uses the final height.
     */
    fun setData(data: OfferTitleModel) {
        offerId = data.offerId
        offerTitleData = data

        measureFakeText()

        setText(titleText)
    }

    fun setMeasureCallback(callback: (Int) -> Unit) {
        measureCallback = callback
    }

    /**
     * Styles both TextViews the same way so the fake measurement matches what is shown. Only for
     * titleText does it post the width measurement and the marquee update.
     */
    private fun setText(mView: TextView) {
        if (offerTitleData == null) return
        mView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DXScreenTool.ap2px(AppUtil.getApplication(), 14.0F).toFloat())
        mView.letterSpacing = 0.05f
        mView.setTypeface(mView.getTypeface(), Typeface.BOLD)
        mView.includeFontPadding = false
        JavaUtils.setBreakStrategy(mView, 0)
        mView.ellipsize = TextUtils.TruncateAt.END
        mView.setTextColor(Color.parseColor("#de000000"))
        mView.setLineSpacing(4.0F, 1.0F)
        val spannableStringBuilder = SpannableStringBuilder()
        // Each tag with a non-empty img becomes one image span ahead of the title. Null or empty
        // entries add nothing.
        if (offerTitleData!!.tagDetail != null && offerTitleData!!.tagDetail.isNotEmpty()) {
            for (detail in offerTitleData!!.tagDetail) {
                if (detail == null || TextUtils.isEmpty(detail.img)) continue
                spannableStringBuilder.append(getImageSpan(mView, detail.img))
            }
        }
        // Caps the title's characters by tag count: one tag allows 41, two allow 37, and no tags
        // or three or more allow 45. For example, a 50-character title with two tags keeps its
        // first 37 characters.
        val i = if (offerTitleData!!.tagDetail != null && offerTitleData!!.tagDetail.size == 1) {
            41 // 一行标签 45- 标签占的4个字符
        } else if (offerTitleData!!.tagDetail != null && offerTitleData!!.tagDetail.size == 2) {
            37
        } else {
            45
        }
        // title is asserted non-null here, so a model without a title throws.
        if (offerTitleData!!.title!!.length > i) {
            spannableStringBuilder.append(
                offerTitleData!!.title.substring(
                    0,
                    i
                )
            )
        } else {
            spannableStringBuilder.append(offerTitleData!!.title)
        }
        mView.text = spannableStringBuilder
        mView.setHighlightColor(Color.TRANSPARENT)

        // Link movement makes the spans respond to touch, and the transparent highlight above
        // keeps a tap from tinting the text.
        mView.movementMethod = LinkMovementMethod.getInstance()
        if (mView == titleText) {
            // Posted so titleText has a laid-out width when getSpannableStringBuilderWidth reads
            // it. A width of zero would force the two-line fallback.
            titleText.post {
                getSpannableStringBuilderWidth(spannableStringBuilder)
                updateMarquee()
            }
        }
    }
    /**
     * offerTitleData is asserted non-null, so this must be called only after setData.
     */
    fun commitExposureEvent() {
        val map = HashMap<String, String?>()
        map["iconInfo"] = offerTitleData!!.title
        if (offerTitleData?.trackInfoList != null) {
            map["business"] = offerTitleData?.trackInfoList.toString()
        }
        map["spm-cnt"] = "a262eq.8239380/24V2.title.0"
        DetailUTHelper.commitExposureEvent(context, "/1688.od_offerdetail.title", map)
    }

    private fun getImageSpan(view: TextView, tagUrl: String): SpannableString {
        // The image span covers only the first of the two spaces. The second space stays as plain
        // text after the image.
        val spannableString = SpannableString("  ")
        val urlImageSpan = UrlImageSpan(AppUtil.getApplication(), tagUrl, DisplayUtil.dipToPixel(14.0F), view)
        spannableString.setSpan(urlImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * Once realHeight is known it replaces the measured height, while the width stays as
     * FrameLayout measured it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (realHeight != -1) {
            setMeasuredDimension(measuredWidth, realHeight)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lets a margin update that was queued while detached run once the view is attached.
        marqueeLayoutListener?.let { viewTreeObserver.addOnGlobalLayoutListener(it) }
    }

    override fun onDetachedFromWindow() {
        marqueeLayoutListener?.let { viewTreeObserver.removeOnGlobalLayoutListener(it) }
        super.onDetachedFromWindow()
    }

    /**
     * Picks the row width by whether scrollList has items, since a marquee leaves less room for
     * text.
     */
    private fun measureFakeText() {
        offerTitleData?.let {
            var withinRow = thresholdWithoutMarquee
            if (!it.scrollList.isNullOrEmpty()) {
                withinRow = thresholdWithMarquee
            }

            setText(mFakeTextView)
            mFakeTextView.maxLines = 1
            mFakeTextView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // Wider than the row means two lines. For example, a single-line width of 900 px
            // against a limit of 800 px gives the two-line height.
            realHeight = if (mFakeTextView.measuredWidth > withinRow) {
                getTwoLineHeight(mFakeTextView)
            } else {
                mFakeTextView.measuredHeight
            }
            measureCallback?.invoke(realHeight)
        }
    }

    /**
     * For a 40 px line and 4 px spacing this gives 40 * 2 + 4 = 84 px. At 3x density the 45 dp cap
     * is 135 px, so 84 is returned.
     */
    private fun getTwoLineHeight(textView: TextView): Int {
        val tmp = textView.measuredHeight * 2 + textView.lineSpacingExtra.toInt()
        return if (tmp > TITLE_MAX_HEIGHT) {
            TITLE_MAX_HEIGHT
        } else {
            tmp
        }
    }

    /**
     * The null checks let this run more than once without adding a second container or swiper.
     */
    private fun addMarqueeView() {
        // 容器
        if (marqueeContainer == null) {
            marqueeContainer = LinearLayout(context)
            val containerParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.RIGHT
            }
            addView(marqueeContainer, containerParams)
        }
        // 轮播控件
        if (swiperView == null) {
            swiperView = MarqueeTimerContainer(context)
            // The swiper's interval is 3000, and the swiper is 100 dp wide inside the container.
            swiperView!!.setTimeInterval(3000)
            val swipeParams = LinearLayout.LayoutParams(DisplayUtil.dipToPixel(100f), LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.TOP or Gravity.RIGHT
            }
            marqueeContainer?.addView(swiperView, swipeParams)
        }
    }

    /**
     * Runs on every setData. An empty or missing scrollList leaves the adapter with no items.
     */
    private fun updateMarquee() {
        val modelList = mutableListOf<ItemModel>()
        val list = offerTitleData?.scrollList ?: JSONArray()
        list.forEach {
            // Each entry is written to a JSON string and parsed back to convert it into ItemModel.
            val model = JSON.parseObject(JSON.toJSONString(it), ItemModel::class.java)
            modelList.add(model)
        }
        updateMarginToMarqueeContainer()
        // Scrolling is turned on only with at least two items, so a single item stays still.
        swiperView?.setCanMarquee(modelList.size > 1)
        // Reuses the swiper's adapter if it has one, so repeat calls only replace the data.
        marqueeAdapter = if (swiperView?.aadpter == null) {
            TitleMarqueeAdapter()
        } else {
            swiperView?.aadpter
        }
        (marqueeAdapter as TitleMarqueeAdapter).setData(modelList)
        swiperView?.setMarqueeAdapter(marqueeAdapter)
    }

    /**
     * True only when the on-screen rect covers the whole view and the view has non-zero width and
     * height, so an off-screen or partly clipped root returns false.
     */
    private fun isViewCompletelyVisible(view: View?): Boolean {
        if (view == null) {
            return false
        }
        val rect = Rect()
        val isVisible = view.getGlobalVisibleRect(rect)
        return isVisible && rect.height() == view.height && rect.width() == view.width && view.height > 0 && view.width > 0
    }

    private fun getSpannableStringBuilderWidth(spannable: SpannableStringBuilder) {
        val textPaint = TextPaint().apply {
            this.textSize = titleText.textSize
            this.color = titleText.currentTextColor
            this.letterSpacing = titleText.paint.letterSpacing
            this.isFakeBoldText = titleText.paint.isFakeBoldText
            this.typeface = titleText.typeface
        }
        val desiredWidth = StaticLayout(
            spannable, textPaint, Int.MAX_VALUE,
            Layout.Alignment.ALIGN_NORMAL, 1.0F, titleText.lineSpacingExtra, false
        )
        if (desiredWidth.lineCount >= 0) {
            if (option != null) {
                // option is never null here, so each call starts from a fresh MarqueeMarginOption.
                option = MarqueeMarginOption()
            }
            option.totalWidth = desiredWidth.getLineWidth(0).toInt()
            option.singleLineHeight = desiredWidth.height
            option.singleLineWidth = titleText.width
            if (option.totalWidth != null && !(option.singleLineWidth != null && option.singleLineWidth!!.toInt() == 0)) {
                // Integer division plus one. For example, 700 px of text in a 330 px row gives 700
                // / 330 + 1 = 3 lines.
                option.lines = option.totalWidth!! / option.singleLineWidth!! + 1
            } else {
                option.lines = 2
            }
            // Adds up line heights with spacing only between lines. For three lines of 20 px with
            // 4 px spacing this is 20 * 3 + 4 * 2 = 68 px.
            var h = 0
            for (i in 1..option.lines!!) {
                h += option.singleLineHeight!!
                if (i < option.lines!!) {
                    h += titleText.lineSpacingExtra.toInt()
                }
            }
            // extraHeight is the unused height below the text. For example, a 90 px titleText with
            // 68 px of lines gives 22 px, and it never goes below 0.
            if (h < titleText.height) {
                option.extraHeight = titleText.height - h
            } else {
                option.extraHeight = 0
            }
        }
    }

    /**
     * Drops any pending listener before adding the new one, so only the latest margin update waits
     * for layout.
     */
    private fun updateMarginToMarqueeContainer() {
        marqueeContainer?.let {
            val vtObserver = it.viewTreeObserver
            if (vtObserver != null) {
                marqueeLayoutListener?.let { l -> vtObserver.removeOnGlobalLayoutListener(l) }
                val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Stays registered and retries on each global layout until the root view
                        // is fully on screen.
                        if (this@ODTitleView.isViewCompletelyVisible(this@ODTitleView.rootView) && option != null && marqueeContainer != null) {
                            var params = if (marqueeContainer?.layoutParams is LayoutParams){
                                marqueeContainer?.layoutParams as LayoutParams
                            } else {
                                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                                    gravity = Gravity.BOTTOM or Gravity.RIGHT
                                }
                            }

                            var withinRow = thresholdWithoutMarquee
                            offerTitleData?.let {
                                if ((!it.scrollList.isNullOrEmpty())) {
                                    withinRow = thresholdWithMarquee
                                }
                            }

                            var margin = withinRow
                            val extra = option.extraHeight ?: 0
                            // A container no wider than the row takes half of extraHeight as its
                            // base margin, and a wider one takes a quarter.
                            if (marqueeContainer?.measuredWidth ?: 0 <= margin) {
                                margin = extra / 2
                            } else {
                                margin = extra / 4
                            }
                            // Centres the container on one text line, lifted by the base margin.
                            // For example, extra 10, line height 20 and container height 30 give
                            // 10 / 2 + 20 / 2 - 30 / 2 = 0.
                            params?.bottomMargin = margin + (option.singleLineHeight ?: 0) / 2 - (marqueeContainer?.measuredHeight ?: 0) / 2
                            marqueeContainer?.layoutParams = params
                            // Unregisters after the first successful run, making the listener
                            // one-shot.
                            this@ODTitleView.rootView.viewTreeObserver.removeOnGlobalLayoutListener(
                                this
                            )
                            marqueeLayoutListener = null
                        }
                    }
                }
                marqueeLayoutListener = listener
                // When detached, the listener is only stored, and onAttachedToWindow registers it
                // later.
                if (isAttachedToWindow) vtObserver.addOnGlobalLayoutListener(listener)
            }
        }
    }
}
