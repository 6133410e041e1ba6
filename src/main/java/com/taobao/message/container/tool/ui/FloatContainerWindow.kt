/*
 * Shows a popup debug panel that collects log lines into tabs held by a ViewFlipper. The root
 * layout is inflated lazily, first when init assigns it as the content view, and every tab view
 * and LogAdapter is then looked up from that same root. Eight buttons switch the flipper's shown
 * child and highlight the pressed button. Each public update method formats one line and hands it
 * to the LogAdapter of one tab, and buildTree swaps a tree view into a separate layout.
 */
package com.taobao.message.container.tool.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.alibaba.lite.R
import com.taobao.android.nav.Nav
import com.taobao.message.container.tool.EventsDictionary
import com.taobao.message.container.tool.atv.model.TreeNode
import com.taobao.message.container.tool.atv.view.AndroidTreeView
import com.taobao.message.kit.util.CollectionUtil
import com.taobao.message.kit.util.TextUtils

class FloatContainerWindow(private val ctx: Context) : PopupWindow(ctx) {

    private val mRoot: View by lazy {
        LayoutInflater.from(ctx).inflate(R.layout.base_window, null)
    }

    /**
     * Filled in init in click-index order, so select can reset every button's background before
     * highlighting the pressed one.
     */
    private val mBtns = ArrayList<View>()
    /**
     * Name of the event passed to the previous updateEventMsg call, whether or not it was logged.
     */
    private var mLastEventName = ""
    /**
     * When true, an event is skipped if its name equals the one passed just before it.
     */
    private var mMergeEvent = true

    private val mFlipper by lazy {
        mRoot.findViewById<ViewFlipper>(R.id.content)
    }
    private val mTreeContent by lazy {
        mRoot.findViewById<LinearLayout>(R.id.forthTab)
    }
    private val mAdapter0 by lazy {
        LogAdapter().also {
            mRoot.findViewById<RecyclerView>(R.id.firstTab).adapter = it
        }
    }
    private val mAdapter1 by lazy {
        LogAdapter().also {
            mRoot.findViewById<RecyclerView>(R.id.secondTab).adapter = it
        }
    }
    private val mAdapter2 by lazy {
        LogAdapter().also {
            mRoot.findViewById<RecyclerView>(R.id.thirdTab).adapter = it
        }
    }
    private val mAdapter4 by lazy {
        LogAdapter().also {
            mRoot.findViewById<RecyclerView>(R.id.fifthTab).apply { adapter = it; layoutManager = LinearLayoutManager(ctx) }
        }
    }
    private val mAdapter5 by lazy {
        LogAdapter().also {
            mRoot.findViewById<RecyclerView>(R.id.sixthTab).apply { adapter = it; layoutManager = LinearLayoutManager(ctx) }
        }
    }
    private val mAdapter6 by lazy {
        LogAdapter().also {
            mRoot.findViewById<RecyclerView>(R.id.seventhTab).apply { adapter = it; layoutManager = LinearLayoutManager(ctx) }
        }
    }

    /**
     * Assigning contentView forces the lazy inflation of the root, so all later findViewById calls
     * search the same view tree.
     */
    init {
        contentView = mRoot

        mRoot.findViewById<View>(R.id.firstBtn).apply {
            setOnClickListener { select(it, 0) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.secondBtn).apply {
            setOnClickListener { select(it, 1) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.thirdBtn).apply {
            setOnClickListener { select(it, 2) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.forthBtn).apply {
            setOnClickListener { select(it, 3) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.fifthBtn).apply {
            setOnClickListener { select(it, 4) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.sixthBtn).apply {
            setOnClickListener { select(it, 5) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.seventhBtn).apply {
            setOnClickListener { select(it, 6) }
            mBtns.add(this)
        }
        mRoot.findViewById<View>(R.id.eighthBtn).apply {
            setOnClickListener { select(it, 7) }
            mBtns.add(this)
        }

        mRoot.findViewById<TextView>(R.id.url1).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener {
                try {
                    Nav.from(ctx).toUri("http://app.example/message/privatetest")
                } catch (e : Exception){
                }
            }
        }

        // Gives the first three lists a vertical LinearLayoutManager; the fifth to seventh lists
        // get theirs inside their lazy initializers instead.
        mRoot.findViewById<RecyclerView>(R.id.firstTab).apply {
            adapter = mAdapter0
            layoutManager = LinearLayoutManager(ctx)
        }
        mRoot.findViewById<RecyclerView>(R.id.secondTab).apply {
            adapter = mAdapter1
            layoutManager = LinearLayoutManager(ctx)
        }
        mRoot.findViewById<RecyclerView>(R.id.thirdTab).apply {
            adapter = mAdapter2
            layoutManager = LinearLayoutManager(ctx)
        }

        // The close button only dismisses the popup, so the view tree and its logs are kept for
        // the next time it is shown.
        mRoot.findViewById<View>(R.id.close).setOnClickListener {
            dismiss()
        }

        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * Always returns the inflated root, whatever was assigned to contentView.
     */
    override fun getContentView(): View {
        return mRoot
    }

    /**
     * index is used directly as the flipper child position, so the buttons' order must match the
     * order of the flipper's children.
     */
    private fun select(v: View, index: Int) {
        mBtns.forEach {
            it.setBackgroundColor(Color.BLACK)
        }
        v.setBackgroundColor(Color.BLUE)
        mFlipper.displayedChild = index
    }

    /**
     * The name "container" marks the overall render time and goes through insertLog; any other
     * name is logged as a per-item init time with appendLog.
     */
    fun updateLoadMsg(time: Long, name: String) {
        if ("container" == name) {
            mAdapter0.insertLog("容器渲染总体耗时：" + time + " ms", time)
        } else {
            mAdapter0.appendLog("'${name}'初始化耗时：" + time + " ms", time)
        }
    }

    fun updateAsyncLoadMsg(time: Long, name: String) {
        mAdapter0.appendLog("'${name}'异步流耗时：" + time + " ms")
    }

    /**
     * The last name is stored before the merge check, so with merging on the sequence A, A, B, A
     * logs A, B, A even if the repeated A carried different data.
     */
    fun updateEventMsg(name: String, data: Map<String, Any>?) {
        val lastName = mLastEventName
        mLastEventName = name

        if (mMergeEvent && TextUtils.equals(lastName, name)) {
            return
        }

        val desc = EventsDictionary.get(name)
        // Builds "[name]", then "(desc)" only when the dictionary has a description, and then a
        // newline and the data as JSON only when data is not empty; with no description the data
        // is not shown.
        mAdapter1.appendLog((StringBuilder("[").append(name).append(']')
                .append(if (TextUtils.isEmpty(desc)) {
                    ""
                }else {
                    StringBuilder("(").append(desc).append(')')
                            .append(if (CollectionUtil.isEmpty(data)) {
                                ""
                            } else {
                                "\n" + JSON.toJSONString(convertString(data))
                            }).toString()
                }).toString()))
    }

    fun updateWeexMsg(type: Int, msg: String) {
        mAdapter6.appendLog("[" + type + "]" + msg)
    }

    fun updateNetWorkMsg(api: String, params: String) {
        mAdapter5.appendLog("[" + api + "](" + params + ")")
    }

    /**
     * For index 3, msg "x", gap 12 and b true this logs "[3] | [x] last节点间隔(12) | SUCCESS"; a gap
     * of 0 is shown as "start".
     */
    fun updateCoreMsg(b: Boolean, msg: String, gap: Long, index: Int) {
        mAdapter4.appendLog(StringBuilder("[")
                .append(index)
                .append("] | [")
                .append(msg)
                .append("] last节点间隔(")
                .append(if (gap == 0L) "start" else gap)
                .append(") | ")
                .append(if (b) "SUCCESS" else "FAIL")
                .toString())
    }

    /**
     * Turns every value into a string with toString, and LinkedHashMap keeps the keys in the order
     * the source map iterates them; a null map gives an empty map.
     */
    private fun convertString(data: Map<String, Any>?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        data?.forEach { (key, value) -> map.put(key, value.toString()) }
        return map
    }

    fun updateErrorMsg(msg: String) {
        mAdapter2.appendLog(msg)
    }

    /**
     * Keeps the first two children fixed: with two children the first call adds a tree, making
     * three, and each later call removes the child at index 2 before adding the new tree.
     */
    fun buildTree(rootNode: TreeNode) {
        if (mTreeContent.childCount > 2) {
            mTreeContent.removeViewAt(2)
        }
        mTreeContent.addView(AndroidTreeView(ctx, rootNode).view)
    }

}
