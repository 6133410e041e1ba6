/*
 * Provides a multi-line edit field that mixes plain text with inline shop tags, each stored as one
 * U+FFFC placeholder character carrying a ShopTagSpan. Programmatic inserts and removals raise
 * suppressWatch so the text watcher skips its check while the buffer is being changed. Any other
 * edit or selection change pushes the cursor out of a tag's interior. Backspace, from a hardware
 * key or through the soft keyboard's input connection, deletes a whole tag when the cursor sits
 * just after it. A tap inside a tag's delete area, computed from the layout, removes that tag;
 * otherwise the tap snaps the cursor to the tag's nearer edge, and exportTokens turns the buffer
 * into text and tag tokens in order.
 */
package com.alibaba.lite.widget.input

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.method.ArrowKeyMovementMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.alibaba.lite.R

class TagEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * While true, afterTextChanged returns at once; it is set only around inserts and deletes made
     * by this class.
     */
    private var suppressWatch = false
    /**
     * Holds each tag added through insertShopTag; removeShopTag drops it again.
     */
    private val shopSpans = mutableListOf<ShopTagSpan>()
    /**
     * Set while a tap moves the cursor to a tag edge, so onSelectionChanged does not run
     * enforceCursorOutsideSpans on that move.
     */
    private var internalSelectionFix = false

    /**
     * Delete hit areas per tag in layout coordinates. They are rebuilt after insert or remove, and
     * again on each lookup.
     */
    private val deleteRects = LinkedHashMap<ShopTagSpan, RectF>()

    /**
     * Maps a type string to its icon resource; an unlisted type gives a null icon in the span
     * config.
     */
    private val channelIconMap = mapOf(
        "douyin" to R.drawable.douyin_icon,
        "thyny" to R.drawable.taobao_icon,
        "pinduoduo" to R.drawable.pdd_icon,
        "xiaohongshu" to R.drawable.xhs_icon
    )

    /**
     * Keyed by type, so each drawable is converted to a bitmap at most once for the life of the
     * view.
     */
    private val iconBitmapCache = mutableMapOf<String, Bitmap>()

    /**
     * A null result is not cached, so unmapped or unloadable types are looked up again on every
     * call.
     */
    private fun getIconBitmap(type: String): Bitmap? {
        iconBitmapCache[type]?.let { return it }
        val resId = channelIconMap[type] ?: return null
        val drawable = ContextCompat.getDrawable(context, resId) ?: return null
        val bmp = drawableToBitmap(drawable)
        iconBitmapCache[type] = bmp
        return bmp
    }

    /**
     * Drawables other than BitmapDrawable are drawn onto a new ARGB bitmap at their intrinsic
     * size, with a floor of 1x1 because intrinsic sizes can be -1.
     */
    private fun drawableToBitmap(d: Drawable): Bitmap {
        if (d is BitmapDrawable && d.bitmap != null) return d.bitmap
        val w = d.intrinsicWidth.coerceAtLeast(1)
        val h = d.intrinsicHeight.coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        d.setBounds(0, 0, w, h)
        d.draw(canvas)
        return bmp
    }

    init {
        isSingleLine = false
        movementMethod = ArrowKeyMovementMethod.getInstance()
        setTextIsSelectable(true)

        if (text == null) setText(SpannableStringBuilder())

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Typing and other outside edits end with the cursor moved out of a tag.
            override fun afterTextChanged(s: Editable) {
                if (suppressWatch) return
                if (!internalSelectionFix) {
                    enforceCursorOutsideSpans()
                }
            }
        })
    }

    private fun editable(): Editable? = text

    private fun sp(v: Float): Float = v * resources.displayMetrics.scaledDensity

    /**
     * Per-tag drawing settings: density, a 14sp text size, four fixed colors and the type's icon,
     * which may be null.
     */
    private fun buildSpanConfig(type: String): ShopTagSpan.Config {
        return ShopTagSpan.Config(
            resources.displayMetrics.density,
            sp(14f),
            0xFFF3ECFF.toInt(),
            0xFF6B4EFF.toInt(),
            0xFFDDD2FF.toInt(),
            0xFF6B4EFF.toInt(),
            getIconBitmap(type)
        )
    }

    /**
     * Inserts at the cursor, or at 0 when there is no selection, and then puts the cursor after
     * the new text.
     */
    fun insertPlainText(content: String) {
        val sp = editable() ?: return
        val start = selectionStart.coerceAtLeast(0)
        suppressWatch = true
        sp.insert(start, content)
        suppressWatch = false
        setSelection(start + content.length)
    }

    /**
     * The span covers exactly [start, start+1) and is exclusive at both ends, so text typed beside
     * it stays outside the tag. Example: inserting at 3 in "abcdef" puts the placeholder at 3, the
     * span on 3..4, and the cursor at 4.
     */
    fun insertShopTag(channel: String, type: String, name: String) {
        val sp = editable() ?: return
        val start = selectionStart.coerceAtLeast(0)
        suppressWatch = true
        sp.insert(start, "\uFFFC")
        val span = ShopTagSpan(channel, type, name).apply { config = buildSpanConfig(type) }
        sp.setSpan(span, start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        suppressWatch = false

        shopSpans.add(span)
        setSelection(start + 1)
        // Every tag after the insert point has shifted, so the delete areas are recomputed.
        rebuildDeleteRects()
    }

    /**
     * Removes the placeholder character as well as the span, so no bare U+FFFC is left behind. It
     * does nothing if the span is no longer attached, because its start and end are then -1.
     */
    fun removeShopTag(span: ShopTagSpan) {
        val sp = editable() ?: return
        val s = sp.getSpanStart(span)
        val e = sp.getSpanEnd(span)
        if (s >= 0 && e >= 0) {
            suppressWatch = true
            sp.removeSpan(span)
            sp.delete(s, e)
            suppressWatch = false
            shopSpans.remove(span)
            setSelection(Math.min(s, sp.length))
            rebuildDeleteRects()
        }
    }

    /**
     * Text before each tag, the tag itself and any trailing text become tokens, and empty text
     * runs are skipped. Example: "hi", then a tag, then "yo" yields Text("hi"), ShopTag and
     * Text("yo"); two adjacent tags give two ShopTag tokens in a row.
     */
    fun exportTokens(): List<InputToken> {
        val sp = editable() ?: return emptyList()
        val tokens = mutableListOf<InputToken>()
        // getSpans does not promise position order, hence the sort by start.
        val spans = sp.getSpans(0, sp.length, ShopTagSpan::class.java).sortedBy { sp.getSpanStart(it) }
        var cursor = 0
        spans.forEach { span ->
            val s = sp.getSpanStart(span)
            val e = sp.getSpanEnd(span)
            if (cursor < s) tokens.add(InputToken.Text(sp.subSequence(cursor, s).toString()))
            tokens.add(InputToken.ShopTag(span.channel, span.type, span.name))
            cursor = e
        }
        if (cursor < sp.length) tokens.add(InputToken.Text(sp.subSequence(cursor, sp.length).toString()))
        return tokens
    }

    /**
     * Backspace right after a tag removes the whole tag and consumes the key.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            val pos = selectionStart
            if (pos >= 0) {
                val prev = findSpanBeforeCursor(pos)
                if (prev != null) {
                    removeShopTag(prev)
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Selection changes other than a tap snap are corrected, so the cursor never rests strictly
     * inside a tag.
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (internalSelectionFix) return
        enforceCursorOutsideSpans()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val sp = editable() ?: return super.onTouchEvent(event)
            val layout = layout ?: return super.onTouchEvent(event)
            // getSpans with an empty range at this offset also matches a tag that starts or ends
            // there.
            val offset = getOffsetForPosition(event.x, event.y)
            var span = getSpanAtOffset(offset)
            // Touch position converted to layout coordinates.
            val lx = event.x - totalPaddingLeft + scrollX
            val ly = event.y - totalPaddingTop + scrollY
            if (span != null) {
                // There is only one candidate; this yields it when the tap falls inside its delete
                // area.
                val res = listOf(span).firstNotNullOfOrNull { get ->
                    val rect = getDeleteRect(get)
                    if (rect?.contains(lx, ly) == true) get else null
                }
                if (res != null) {
                    removeShopTag(res)
                    return true
                } else {
                    // Tapping a tag moves the cursor to whichever edge of it is nearer
                    val s = sp.getSpanStart(span)
                    val e = sp.getSpanEnd(span)
                    // The midpoint of the tag's width, taken from the x positions of its start and
                    // end offsets.
                    val mid = (layout.getPrimaryHorizontal(s) + layout.getPrimaryHorizontal(e)) / 2f
                    internalSelectionFix = true
                    if (lx < mid) setSelection(s) else setSelection(e)
                    internalSelectionFix = false
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Soft keyboards often delete through the input connection rather than key events, so the same
     * whole-tag rule is applied here.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val baseConn = super.onCreateInputConnection(outAttrs)
        return object : InputConnectionWrapper(baseConn, true) {
            // If anything before the cursor is to be deleted and a tag ends there, the whole tag
            // is removed instead and the requested lengths are ignored.
            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                val editPos = selectionStart
                if (editPos >= 0 && beforeLength > 0) {
                    val prev = findSpanBeforeCursor(editPos)
                    if (prev != null) {
                        removeShopTag(prev)
                        return true
                    }
                }
                return super.deleteSurroundingText(beforeLength, afterLength)
            }

            override fun deleteSurroundingTextInCodePoints(beforeLength: Int, afterLength: Int): Boolean {
                val editPos = selectionStart
                if (editPos >= 0 && beforeLength > 0) {
                    val prev = findSpanBeforeCursor(editPos)
                    if (prev != null) {
                        removeShopTag(prev)
                        return true
                    }
                }
                return super.deleteSurroundingTextInCodePoints(beforeLength, afterLength)
            }
        }
    }

    /**
     * Returns the first tag whose end equals cursor, which is the one a backspace would reach, or
     * null.
     */
    fun findSpanBeforeCursor(cursor: Int): ShopTagSpan? {
        val sp = editable() ?: return null
        return sp.getSpans(0, sp.length, ShopTagSpan::class.java)
            .firstOrNull { sp.getSpanEnd(it) == cursor }
    }

    private fun getSpanAtOffset(offset: Int): ShopTagSpan? {
        val sp = editable() ?: return null
        return sp.getSpans(offset, offset, ShopTagSpan::class.java).firstOrNull()
    }

    /**
     * Moves the cursor to a tag's end when it lies strictly between the tag's start and end; a
     * cursor at either edge is left in place.
     */
    private fun enforceCursorOutsideSpans() {
        val sp = editable() ?: return
        val pos = selectionStart
        if (pos < 0) return
        sp.getSpans(0, sp.length, ShopTagSpan::class.java).forEach {
            val s = sp.getSpanStart(it)
            val e = sp.getSpanEnd(it)
            if (pos > s && pos < e) {
                setSelection(e)
                return
            }
        }
    }

    /**
     * Each tag's area spans the line of its start offset vertically, and horizontally from 28dp
     * left of the tag's end x to 6dp past it. Example: at density 2 with the end at x=200, the
     * area runs from 144 to 212. With no layout yet, the map is only cleared.
     */
    private fun rebuildDeleteRects() {
        deleteRects.clear()
        val sp = editable() ?: return
        val layout = layout ?: return
        sp.getSpans(0, sp.length, ShopTagSpan::class.java).forEach { span ->
            val s = sp.getSpanStart(span)
            val e = sp.getSpanEnd(span)
            if (s >= 0 && e >= 0) {
                val line = layout.getLineForOffset(s)
                val top = layout.getLineTop(line).toFloat()
                val bottom = layout.getLineBottom(line).toFloat()
                val right = layout.getPrimaryHorizontal(e)
                val left = right - dp(28)
                deleteRects[span] = RectF(left, top, right + dp(6), bottom)
            }
        }
    }

    /**
     * Rebuilds every area before reading, so the result matches the current layout even after
     * edits that bypassed insert and remove.
     */
    private fun getDeleteRect(span: ShopTagSpan): RectF? {
        rebuildDeleteRects()
        return deleteRects[span]
    }

    private fun dp(v: Int): Float = v * resources.displayMetrics.density
}
