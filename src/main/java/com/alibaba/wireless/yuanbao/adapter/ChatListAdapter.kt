/*
 * Shows chat messages in a RecyclerView, rendering each DXChatData through a DinamicX engine
 * template. Every change to the data list is followed by buildViewTypes, which maps each position
 * to a view type per template identifier, fetches templates from the engine and queues missing
 * ones for download. Positions without a ready template get type -1 and bind as an empty View
 * until onDXTemplateChange rebuilds and refreshes. A small animation queue lets cards with
 * animationDisplayOrder 1 fade out and remove themselves after a delay, while later cards wait in
 * waitingList until runningList is empty. Scrolling, card removal and render parameters go through
 * ChatListRender, and the list is handed to ChatHistoryRecorder on pause and destroy.
 */
package com.alibaba.wireless.yuanbao.adapter

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.core.util.AliThreadPool
import com.alibaba.wireless.util.DisplayUtil
import com.alibaba.wireless.util.Handler_
import com.alibaba.wireless.yuanbao.container.Event
import com.alibaba.wireless.yuanbao.core.ChatItemContext
import com.alibaba.wireless.yuanbao.core.ChatListRender
import com.alibaba.wireless.yuanbao.data.ChatData
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.data.history.ChatHistoryRecorder
import com.alibaba.wireless.yuanbao.home.AIYuanBaoActivity
import com.alibaba.wireless.yuanbao.util.TrackHelper
import com.alibaba.wireless.yuanbao.view.DXContainer
import com.taobao.android.dinamicx.DXRenderOptions
import com.taobao.android.dinamicx.DXResult
import com.taobao.android.dinamicx.DXRootView
import com.taobao.android.dinamicx.DinamicXEngine
import com.taobao.android.dinamicx.notification.DXNotificationResult
import com.taobao.android.dinamicx.template.download.DXTemplateItem
import com.taobao.android.dinamicx.widget.utils.DXScreenTool

import java.lang.ref.WeakReference

/**
 * mContext inflates placeholder and DinamicX views, and the fade-out callback fires
 * HEAD_ANIMATION_START on it when it is an AIYuanBaoActivity.
 */
class ChatListAdapter(context: Context, private var engine: DinamicXEngine, private var chatListRender: ChatListRender) :
    RecyclerView.Adapter<ChatListAdapter.DXViewHolder>() {
    /**
     * Ordered chat items; each mutation here is followed by buildViewTypes so that position2Type
     * matches the new indices.
     */
    private val data: MutableList<ChatData> = ArrayList()
    /**
     * Maps a data index to a view type. Only DXChatData positions get entries, so other items fall
     * back to -1 in getItemViewType. Only removeData and removeLastCard clear this map before
     * rebuilding.
     */
    private val position2Type = HashMap<Int, Int>()
    /**
     * Maps a template identifier to a view type, so items sharing a template share one type and
     * can recycle each other's views; onDXTemplateChange drops entries to force a fresh fetch.
     */
    private val template2Type = HashMap<String, Int>(128)
    /**
     * Maps a view type to the template the engine returned. onCreateViewHolder reads it to
     * inflate, and onBindViewHolder reads it to reuse the cached instance.
     */
    private val type2DinamicTemplate = HashMap<Int, DXTemplateItem>(128)
    /**
     * Last allocated view type: the first template gets 1, types are never reused, and -1 stays
     * free for placeholders.
     */
    private var viewTypeCounter = 0
    private var mContext: Context

    // 动画逻辑 Start
    private val runningList: MutableList<ChatData> = ArrayList()
    /**
     * Cards held back by addData until runningList empties; they are then appended in arrival
     * order through reAddData.
     */
    private val waitingList: MutableList<ChatData> = ArrayList()

    // 动画逻辑 End

    init {
        mContext = context
    }

    /**
     * Entries for update requests whose reason is 1000 are dropped from template2Type, so the next
     * buildViewTypes asks the engine again instead of reusing the old type. Any update or finished
     * download then triggers a rebuild and a full refresh, which lets -1 placeholders bind real
     * views.
     */
    fun onDXTemplateChange(result: DXNotificationResult) {
        if (result.templateUpdateRequestList.size
            > 0 || result.finishedTemplateItems.size > 0
        ) {
            for (request in result.templateUpdateRequestList) {
                if (request!!.reason == 1000) {
                    removeTemplate2Type(request.item!!.identifier)
                }
            }
            buildViewTypes()
            notifyDataSetChanged()
        }
    }

    /**
     * For each DXChatData a lookup key is built from template version (-1 when absent),
     * componentType and templateUrl. A known identifier reuses its type; otherwise the engine is
     * asked for the template. A null result, or one not equal to the request such as another
     * version, maps the position to -1 and queues the request for download. Only an exact match
     * gets a new type: the first distinct template becomes type 1, the next becomes type 2.
     */
    private fun buildViewTypes() {
        val downLoadList: MutableList<DXTemplateItem?> =
            ArrayList()
        for (i in data.indices) {
            val tempDXTemplateItem = DXTemplateItem()
            val dxChatData = data[i]
            if (dxChatData !is DXChatData) {
                continue
            }
            val template = dxChatData.template
            tempDXTemplateItem.version =
                template?.version?.toLong() ?: -1
            tempDXTemplateItem.name = template?.componentType
            tempDXTemplateItem.templateUrl = template?.templateUrl
            val tempIdentifier = tempDXTemplateItem.identifier
            if (template2Type.containsKey(tempIdentifier)) {
                position2Type[i] = template2Type[tempIdentifier]!!
                continue
            }
            val dxTemplateItem: DXTemplateItem? = engine!!.fetchTemplate(tempDXTemplateItem)
            if (dxTemplateItem == null || dxTemplateItem != tempDXTemplateItem) {
                position2Type[i] = -1
                downLoadList.add(tempDXTemplateItem)
                continue
            }

            val identifier = dxTemplateItem.identifier
            if (template2Type.containsKey(identifier)) {
                position2Type[i] = template2Type[identifier]!!
                continue
            }
            ++viewTypeCounter
            template2Type[identifier] = viewTypeCounter
            type2DinamicTemplate[viewTypeCounter] = dxTemplateItem
            position2Type[i] = viewTypeCounter
        }
        // Called on every rebuild, even with an empty list; finished downloads come back through
        // onDXTemplateChange.
        engine!!.downLoadTemplates(downLoadList)
    }

    fun addData(chatData: ChatData) {
        val position: Int

        // 动画逻辑 Start
        run {
            // Because run is inline, this return leaves addData itself. An order 2 card, or an
            // order 0 card arriving while others already wait, is queued so that it appears after
            // the running order 1 cards. If nothing is running, the queue is flushed at once.
            if ((chatData is DXChatData) && (chatData.animationDisplayOrder == 2 || !waitingList.isEmpty() && (chatData.animationDisplayOrder == 0))) {
                waitingList.add(chatData)
                addItemToListAfterHelloCard()
                return
            }
            if (chatData is DXChatData && chatData.animationDisplayOrder == 1) {
                // Order 1 cards are shown immediately and tracked until their fade-out removes
                // them.
                runningList.add(chatData)
            }
        }

        // 动画逻辑 End
        if (!data.isEmpty()) {
            val preData = data[data.size - 1]
            if (preData is DXChatData) {
                // A merging card receives the previous card's data under lastCardContent before
                // the previous card is offered to tryRemoveCard.
                if (chatData is DXChatData && chatData.needMergeLastCard()) {
                    chatData.getData().put("lastCardContent", preData.data)
                }
                chatListRender!!.tryRemoveCard(preData)
            }
        }
        position = data.size
        data.add(chatData)
        buildViewTypes()
        // The notified position is one above the data index, the same offset updateData uses for
        // realPos.
        notifyItemRangeInserted(position + 1, 1)
        // The scroll is posted 100 ms after the insert notification, and only when the render
        // reports an input.
        if (chatListRender!!.hasInput()) {
            Handler_.getInstance().postDelayed({
                chatListRender!!.scrollToBottom(false, false)
            }, 100)
        }
        if (chatData is DXChatData) {
            TrackHelper.expose(chatData)
        }
    }

    // 剥离此方法不用检查animationType
    private fun reAddData(chatData: ChatData?) {
        // Same append path as addData but without the lastCardContent merge; only
        // addItemToListAfterHelloCard calls it to flush waitingList.
        if (!data.isEmpty()) {
            val preData = data[data.size - 1]
            if (preData is DXChatData) {
                chatListRender!!.tryRemoveCard(preData)
            }
        }
        val position = data.size
        data.add(chatData!!)
        buildViewTypes()
        notifyItemRangeInserted(position + 1, 1)
        if (chatListRender!!.hasInput()) {
            Handler_.getInstance().postDelayed({
                chatListRender!!.scrollToBottom(false, false)
            }, 100)
        }
        if (chatData is DXChatData) {
            TrackHelper.expose(chatData)
        }
    }

    /**
     * Inserts before an existing item. The index must lie in 0 until data.size, so appending at
     * the end is rejected and out-of-range calls do nothing.
     */
    fun insertData(chatData: ChatData, index: Int) {
        if (index < 0 || index >= data.size) {
            return
        }
        data.add(index, chatData)
        buildViewTypes()
        notifyItemRangeInserted(index, 1)
        if (chatData is DXChatData) {
            TrackHelper.expose(chatData)
        }
    }

    /**
     * Removal also drops the card from runningList, which lets addItemToListAfterHelloCard flush
     * queued cards once the last running card is gone.
     */
    fun removeData(chatData: ChatData) {
        // 动画逻辑 Start
        if (runningList.size > 0) {
            runningList.remove(chatData)
        }

        // 动画逻辑 End
        val index = this.data.indexOf(chatData)
        if (index != -1) {
            this.data.remove(chatData)
            // Positions after the removed item shift down, so the old map is cleared; otherwise
            // the former last index would keep a stale entry.
            position2Type.clear()
            buildViewTypes()
            notifyItemRemoved(index + 1)
        }
    }

    /**
     * Matches template.originType, whereas findLastComponent and removeLastCard match
     * componentType.
     */
    fun findFirstData(name: String): DXChatData? {
        for (chatData in data) {
            if (chatData is DXChatData) {
                if (chatData.template.originType == name) {
                    return chatData
                }
            }
        }
        return null
    }

    /**
     * Walks backwards from the newest item and removes only the first DXChatData whose
     * componentType is in removeTypeSet; an empty set or no match leaves the list unchanged.
     */
    fun removeLastCard(removeTypeSet: Set<String>) {
        var i = data.size - 1
        while (i >= 0) {
            val chatData = data[i] as? DXChatData
            if (chatData == null) {
                i--
                continue
            }
            if (removeTypeSet.contains(chatData.template.componentType)) {
                data.removeAt(i)
                position2Type.clear()
                buildViewTypes()
                notifyItemRemoved(i + 1)
                break
            }
            i--
        }
    }

    /**
     * Returns the newest DXChatData with the given componentType, or null.
     */
    fun findLastComponent(name: String): DXChatData? {
        var i = data.size - 1
        while (i >= 0) {
            val chatData = data[i] as? DXChatData
            if (chatData == null) {
                i--
                continue
            }
            if (chatData.template.componentType == name) {
                return data[i] as DXChatData
            }
            i--
        }
        return null
    }

    /**
     * removeAll and clear both empty the list but keep the view type maps and both animation
     * lists.
     */
    fun removeAll() {
        data.clear()
        notifyDataSetChanged()
    }

    /**
     * Refreshes the newest item equal to chatData, searching from the end.
     */
    fun updateData(chatData: DXChatData) {
        for (i in this.data.indices.reversed()) {
            if (this.data[i] == chatData) {
                val realPos = i + 1
                // The height before the refresh is captured so that growth can be measured after
                // layout.
                val originViewHeight = chatListRender!!.getItemViewHeight(realPos)
                chatListRender!!.canScrollVertically(1)
                notifyItemChanged(realPos)
                if (chatListRender!!.hasInput()
                    && chatListRender!!.isOnStreamRequest
                    && !chatListRender!!.hasTouchOnStreamRequest()
                ) {
                    // Runs only while a stream request is active, an input exists and no touch
                    // happened during the stream. After 100 ms the height growth is measured;
                    // growth above 100 dp passes true as the first scroll argument. For example,
                    // 40 dp of growth passes false and 150 dp passes true.
                    Handler_.getInstance().postDelayed({
                        val offset =
                            chatListRender!!.getItemViewHeight(realPos) - originViewHeight
                        Log.d("ChatList", "offset $offset")
                        chatListRender!!.scrollToBottom(offset > DisplayUtil.dipToPixel(100f), true)
                    }, 100)
                }
                break
            }
        }
    }

    fun clear() {
        data.clear()
        notifyDataSetChanged()
    }

    fun removeTemplate2Type(templateIdentifier: String?) {
        template2Type.remove(templateIdentifier)
    }

    /**
     * Destroy stores the full history through putHistory, while onPause only calls
     * updateStoreList.
     */
    fun onDestroy() {
        recordHistory()
    }

    fun onPause() {
        ChatHistoryRecorder.getInstance().updateStoreList(data)
    }

    fun recordHistory() {
        AliThreadPool.instance()
        ChatHistoryRecorder.getInstance().putHistory(data)
    }

    /**
     * Returns null for any index outside 0 until data.size.
     */
    fun getDataAtIndex(index: Int): ChatData? {
        return if (index < data.size && index >= 0) {
            data[index]
        } else {
            null
        }
    }

    /**
     * Returns the data JSON of the first DXChatData that has a queryId key equal to qeryId, or
     * null when none matches.
     */
    fun getDataFeedBackUpLevel(qeryId: String): JSONObject? {
        for (i in 0 until itemCount) {
            val dxChatData = data[i] as? DXChatData ?: continue
            val outJson = dxChatData.data
            if (outJson.containsKey("queryId")
                && TextUtils.equals(
                    qeryId,
                    outJson.getString("queryId")
                )
            ) {
                return outJson
            }
        }
        return null
    }

    /**
     * Type -1, and any type without a cached template, gets a bare View with a null template,
     * which onBindViewHolder skips. Otherwise the engine inflates a DXRootView that is wrapped in
     * a DXContainer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DXViewHolder {
        if (viewType == -1) {
            return DXViewHolder(View(mContext), null)
        }
        var tempDXTemplateItem: DXTemplateItem? = null
        var dxView: View? = null
        tempDXTemplateItem = type2DinamicTemplate[viewType]
        if (tempDXTemplateItem == null) {
            return DXViewHolder(View(mContext), tempDXTemplateItem)
        }
        val inflateResult: DXResult<DXRootView> = engine!!.createView(mContext, tempDXTemplateItem)
        dxView = DXContainer(
            mContext,
            inflateResult.result
        )
        return DXViewHolder(dxView, tempDXTemplateItem)
    }

    override fun onBindViewHolder(holder: DXViewHolder, position: Int) {
        // Only holders that carry a template and a DXContainer are bound, so the cast of
        // data[position] below relies on typed positions holding DXChatData.
        if (holder.dxTemplateItem == null) {
            return
        }
        if (holder.itemView !is DXContainer) {
            return
        }
        val dxContainer = holder.itemView as DXContainer
        val chatData = data[position] as DXChatData
        chatData.param = chatListRender.getParam()
        var dxTemplateItem = DXTemplateItem()
        dxTemplateItem.name = chatData.template.componentType
        dxTemplateItem.templateUrl = chatData.template.templateUrl
        // The version must be non-null here, although buildViewTypes accepts a missing version as
        // -1.
        dxTemplateItem.version = chatData.template.version!!.toLong()
        val temp = type2DinamicTemplate[position2Type[position]]
        // When the request equals the cached template for this position's type, the engine's own
        // instance is rendered; otherwise the locally built item is used.
        if (dxTemplateItem == temp) {
            dxTemplateItem = temp!!
        }
        val renderOptionBuilder = DXRenderOptions.Builder()
            .withWidthSpec(DXScreenTool.getDefaultWidthSpec())
            .withHeightSpec(DXScreenTool.getDefaultHeightSpec())
            .withUserContext(ChatItemContext(WeakReference(chatListRender!!), chatData))
        dxContainer.setData(chatData)
        engine!!.renderTemplate(
            holder.itemView.context, dxContainer.getDXRootView(), dxTemplateItem, chatData.data,
            position, renderOptionBuilder.build()
        )
        // 动画逻辑 Start
        addAnimateToSpecialView(dxContainer, chatData, position)
    }

    /**
     * Runs on every bind and skips cards that are already animated or have order 0. Otherwise a
     * global layout listener waits until the view is on screen, starts the fade-in step, marks the
     * card finished so a later bind does not restart it, and unregisters itself.
     */
    private fun addAnimateToSpecialView(view: View?, componentData: DXChatData?, position: Int) {
        if (!isNeedStartAnimate(componentData)) {
            return
        }
        if (view == null || componentData == null) return
        // 添加 ViewTreeObserver
        val observer = view.viewTreeObserver
        if (observer != null) {
            observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (isViewCompletelyVisible(view)) {
                        // 如果元素已显示，关闭监听
                        startAnimationIn(view, componentData, position)
                        componentData.animationFinished = true
                        val viewTreeObserver = view.viewTreeObserver
                        viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            })
        }
    }

    private fun startAnimationIn(view: View?, componentData: DXChatData?, position: Int) {
        // animationDelay is in seconds: 2 gives 2000 ms, and a null card or value gives 3000 ms.
        val animationDelay = (componentData?.animationDelay ?: 3L) * 1000
        val callback = { v: View?, c: DXChatData? ->
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                startAnimationOut(
                    v,
                    c,
                    position
                )
            }, animationDelay)
            Unit
        }
        // Order 1 cards get no fade-in, so only the delay runs before fade-out. Other cards fade
        // in over 500 ms, and the delay starts when the fade-in ends.
        val fadeInAnimation = createFadeInAnimate(view, componentData, callback)
        if (fadeInAnimation != null) {
            view?.startAnimation(fadeInAnimation)
        } else {
            Handler(Looper.getMainLooper()).postDelayed(
                { startAnimationOut(view, componentData, position) },
                animationDelay
            )
        }
    }

    /**
     * Order 2 cards get no fade-out animation and so stay in the list. For an order 1 card with a
     * delay of 3, the card becomes visible at t, starts fading at t+3000 ms, is removed and the
     * queue flushed at t+3500 ms, and the activity event fires at t+3600 ms.
     */
    fun startAnimationOut(view: View?, componentData: DXChatData?, position: Int) {
        val callback = { v: View?, c: DXChatData? ->
            removeData(c!!)
            addItemToListAfterHelloCard()
            Handler_.getInstance().postDelayed({
                if (mContext is AIYuanBaoActivity) {
                    (mContext as AIYuanBaoActivity).fireEvent(Event.HEAD_ANIMATION_START, JSONObject())
                }
            }, 100)
            Unit
        }
        val fadeOutAnimation = createFadeOutAnimate(view, componentData, callback)
        if (fadeOutAnimation != null && view != null) {
            view.startAnimation(fadeOutAnimation)
        }
    }

    /**
     * Does nothing while any order 1 card is still running or while the queue is empty; otherwise
     * appends each waiting card in order and empties the queue.
     */
    private fun addItemToListAfterHelloCard() {
        if (runningList.size > 0) {
            return
        }
        if (waitingList.size <= 0) {
            return
        }
        for (chatData in waitingList) {
            reAddData(chatData)
        }
        waitingList.clear()
    }

    /**
     * True once getGlobalVisibleRect reports a visible area and both height and width are
     * positive, taken either from the visible rect or from the view's own size.
     */
    private fun isViewCompletelyVisible(view: View): Boolean {
        val rect = Rect()
        val global = view.getGlobalVisibleRect(rect)
        val height = rect.height() > 0 || view.height > 0
        val width = rect.width() > 0 || view.width > 0
        return global && height && width
    }

    // 只有input args 判断是 否需要设置动画
    private fun isNeedStartAnimate(componentData: DXChatData?): Boolean {
        // A finished card never animates again, even when it is rebound.
        if (componentData != null && componentData.animationFinished) {
            return false
        }
        return (componentData != null && componentData.animationDisplayOrder == 1) || (componentData != null && componentData.animationDisplayOrder == 2)
    }

    /**
     * Returns null for order 1 cards, which the caller treats as having no fade-in. The animation
     * keeps its final alpha through fillAfter and invokes callback when it ends; an exception
     * while building it also yields null.
     */
    private fun createFadeInAnimate(
        view: View?,
        componentData: DXChatData?,
        callback: (View?, DXChatData?) -> Unit
    ): AlphaAnimation? {
        return try {
            if (componentData != null && componentData.animationDisplayOrder == 1) {
                return null
            }
            val animation = AlphaAnimation(0.0f, 1.0f).apply {
                duration = 500L
                repeatCount = 0
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        callback(view, componentData)
                    }
                })
            }
            animation
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Mirrors createFadeInAnimate, going from opaque to transparent; order 2 cards get null, so
     * startAnimationOut does nothing for them.
     */
    private fun createFadeOutAnimate(
        view: View?,
        componentData: DXChatData?,
        callback: (View?, DXChatData?) -> Unit
    ): AlphaAnimation? {
        return try {
            if (componentData != null && componentData.animationDisplayOrder == 2) {
                return null
            }
            val animation = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 500L
                repeatCount = 0
                fillAfter = true
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        callback(view, componentData)
                    }
                })
            }
            animation
        } catch (e: Exception) {
            null
        }
    }

    // 动画逻辑 End
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Returns -1 for positions without a mapping, which covers non-DX items and templates still
     * downloading.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position2Type.containsKey(position)) {
            position2Type[position]!!
        } else {
            -1
        }
    }

    /**
     * dxTemplateItem is null for placeholder holders, which are never rendered.
     */
    class DXViewHolder(itemView: View, var dxTemplateItem: DXTemplateItem?) :
        RecyclerView.ViewHolder(itemView) {

    }
}
