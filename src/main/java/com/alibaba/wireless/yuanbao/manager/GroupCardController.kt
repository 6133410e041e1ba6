/*
 * Turns streamed chat results for one question batch into cards on a ChatListRender and tracks the
 * input, output and footer cards it has created. processOutputCard takes each result and does one
 * of four things: it adds an input card, feeds a single shared progress loading card, updates the
 * last output card, or builds a new card through initChatData. showDefaultLoadingView shows a
 * placeholder, and the first real card removes it. When the stream ends, streamMtopFinish or
 * reQuestion sets loadingFlag to false on the tracked cards and may append a footer card that
 * copies a card's data.
 */
package com.alibaba.wireless.yuanbao.manager

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.wireless.yuanbao.core.ChatListRender
import com.alibaba.wireless.yuanbao.data.DXChatData
import com.alibaba.wireless.yuanbao.data.RequestParam
import com.alibaba.wireless.yuanbao.repository.ComponentProtocol

class GroupCardController(render: ChatListRender, requestParam: RequestParam) {
    /**
     * Holds only cards built by initChatData, including input cards. Loading and footer cards
     * never enter it, so while it is empty no real card has been shown yet.
     */
    private val outputCards = mutableListOf<DXChatData>()
    /**
     * Keyed by protocol componentType. A later input card of the same component replaces the
     * entry, but the earlier card stays in outputCards.
     */
    private val inputCards = HashMap<String, DXChatData>()
    private val appendFootCards = mutableListOf<DXChatData>()
    private var chatListRender = render
    private var requestParam = requestParam
    /**
     * Stays -1 until a caller sets it. It is copied onto each card built afterwards, so it must be
     * set before results arrive.
     */
    var belongsBatch = -1
    private var defaultLoadingData: DXChatData? = null
    private var progressLoadingViewData: DXChatData? = null

    val createTime = System.currentTimeMillis()

    /**
     * Reads only the first element of result. It returns with nothing changed when result is
     * missing or empty, the component is missing, or no protocol matches.
     */
    fun processOutputCard(res: JSONObject) {
        var jsonArray = res.getJSONArray("result") ?: return
        if (jsonArray.size > 0) {
            var cardJSONObject = jsonArray.getJSONObject(0)
            var componentType = cardJSONObject.getString("component")
            var contentJSONObject = cardJSONObject.getJSONObject("content")
            if (componentType == null) {
                return
            }
            val protocol = chatListRender.getProtocolByOriginName(componentType)
            if (protocol == null) {
                return
            }
            dismissLoadingView(defaultLoadingData)
            defaultLoadingData = null
            var cardType = protocol.dataBinding?.getString("cardType")
            // Throws if the matched protocol has no componentType.
            var cName = protocol.componentType!!
            if ("input" == cardType) {
                var cardData = initChatData(protocol, cardJSONObject)
                chatListRender.insertInputCard(componentType, cardData)
                inputCards[cName] = cardData
                return
            }
            // All loading-protocol results share one view. The first creates and adds it, and
            // later ones merge into it. These cards never enter outputCards.
            if (isLoadingCard(protocol)) {
                cardJSONObject.put("loadingFlag", "true")
                var viewData = progressLoadingViewData
                if (viewData == null) {
                    viewData = DXChatData()
                    progressLoadingViewData = viewData
                    viewData.belongsBatch = belongsBatch
                    viewData.createTime = createTime
                    viewData.template = protocol
                    viewData.data = cardJSONObject
                    chatListRender.addOutputCard(viewData)
                    // For merge protocols, content is wrapped in a one-element contents array, so
                    // content {a:1} becomes contents [{a:1}].
                    if (isMergeCard(protocol)) {
                        val ja = JSONArray()
                        ja.add(contentJSONObject)
                        cardJSONObject.put("contents", ja)
                    }
                } else {
                    viewData.mergeData(cardJSONObject)
                    chatListRender.updateCard(viewData)
                }
                return
            }
            // A chunk of the same component as the last card updates that card in place. Results
            // A, A, B give two cards; A, B, A give three.
            if (outputCards.isNotEmpty() && outputCards.last().template.componentType == cName) {
                outputCards.last().updateData(cardJSONObject)
                chatListRender.updateCard(outputCards.last())
            } else {
                val cardData = initChatData(protocol, cardJSONObject)
                chatListRender.addOutputCard(cardData)
            }
            return
        }
    }

    private fun initChatData(componentProtocol: ComponentProtocol, cardData: JSONObject): DXChatData {
        var contentJSONObject = cardData.getJSONObject("content")
        var chatData = DXChatData()
        // The first real card removes both loading views and is marked isFirst.
        if (outputCards.isEmpty()) {
            dismissLoadingView(defaultLoadingData)
            defaultLoadingData = null
            dismissLoadingView(progressLoadingViewData)
            progressLoadingViewData = null
            chatData.isFirst = true
        }
        chatData.belongsBatch = belongsBatch
        chatData.createTime = createTime
        chatData.bindGroupCardController(this)
        outputCards.add(chatData)
        chatData.template = componentProtocol
        if (isMergeCard(componentProtocol)) {
            val ja = JSONArray()
            ja.add(contentJSONObject)
            cardData.put("contents", ja)
        }
        chatData.data = cardData
        chatListRender.checkIfAppendStreamRequest(componentProtocol, requestParam, chatData, true)
        return chatData
    }

    /**
     * The field is assigned before the protocol lookup, so it stays set even when no
     * inputLoadingCard protocol exists.
     */
    fun showDefaultLoadingView() {
        defaultLoadingData = DXChatData()
        val protocol = chatListRender.getProtocolByOriginName("inputLoadingCard")
        if (protocol == null) {
            return
        }
        defaultLoadingData?.let { loading ->
            loading.template = protocol
            loading.data = JSONObject()
            loading.data.put("loadingFlag", "true")
            chatListRender.addOutputCard(loading)
        }
    }

    private fun dismissLoadingView(loadingData: DXChatData?) {
        loadingData?.let { chatListRender.removeCard(loadingData) }
    }

    /**
     * With a null card or no feedbackCard protocol, this only resets the loading flags.
     */
    fun reQuestion(questionData: DXChatData?) {
        resetLoadingFlag()
        val protocol = chatListRender.getProtocolByOriginName("feedbackCard")
        if (questionData != null && protocol != null) {
            questionData.data.put("type", "reQuestion")
            appendFooter(protocol, questionData)
        }
    }

    /**
     * extraInfo's needAppendFooter names the footer protocol by origin name. The result is null
     * when that key is unset or the name is unknown.
     */
    private fun needAppendFooter(protocol: ComponentProtocol): ComponentProtocol? {
        protocol.extraInfo?.getString("needAppendFooter")?.let {
            return chatListRender.getProtocolByOriginName(it)
        }
        return null
    }

    private fun appendFooter(componentProtocol: ComponentProtocol, originData: DXChatData) {
        var data = DXChatData()
        data.belongsBatch = belongsBatch
        data.createTime = createTime
        data.template = componentProtocol
        // Defaults type to the component value, and this writes into the origin card's own data
        // too.
        if (originData.data != null && originData.data.get(("type")) == null) {
            originData.data.put("type", originData.data.get("component"))
        }
        appendLessPriceSign(originData)
        data.data = JSONObject()
        // The footer takes the origin's top-level keys as they are at this moment.
        data.data.putAll(originData.data)
        data.bindGroupCardController(this)
        appendFootCards.add(data)
        chatListRender.addOutputCard(data)
    }

    private fun appendLessPriceSign(originData: DXChatData) {
        val type = originData.data?.get("type")
        // Only for offerPriceTrendCard: a String hasLessPriceSign inside content is lifted to the
        // top level of the data.
        if (TextUtils.equals(type as? String, "offerPriceTrendCard")) {
            val hasLessPriceSign = (originData.data?.get("content") as? JSONObject)?.get("hasLessPriceSign")
            if (hasLessPriceSign is String) {
                originData.data.put("hasLessPriceSign", hasLessPriceSign)
            }
        }
    }

    /**
     * Null and false are treated alike. With no output cards, a reQuestion shows the default
     * loading view instead of a footer.
     */
    fun streamMtopFinish(needReQuestion: Boolean? = false) {
        resetLoadingFlag()
        if (outputCards.isEmpty()) {
            if (needReQuestion == true) {
                showDefaultLoadingView()
            }
            return
        }
        var data = outputCards.last()
        if (needReQuestion == true) {
            data.data?.put("type", "reQuestion")
        }
        var protocol = data.template
        needAppendFooter(protocol)?.let { cp ->
            appendFooter(cp, data)
        }
    }

    /**
     * Loading cards get fresh data holding only loadingFlag "false". Output cards keep their other
     * fields.
     */
    private fun resetLoadingFlag() {
        defaultLoadingData?.let {
            it.data = JSONObject()
            it.data.put("loadingFlag", "false")
            chatListRender.updateCard(it)
        }
        progressLoadingViewData?.let {
            it.data = JSONObject()
            it.data.put("loadingFlag", "false")
            chatListRender.updateCard(it)
        }
        outputCards.forEach {
            it.data = JSONObject(it.data)
            it.data.put("loadingFlag", "false")
            chatListRender.updateCard(it)
        }
    }

    private fun isMergeCard(protocol: ComponentProtocol): Boolean {
        return protocol.extraInfo?.getString("dataType") == "merge"
    }

    private fun isLoadingCard(protocol: ComponentProtocol): Boolean {
        return protocol.extraInfo?.getBoolean("isLoading") == true
    }

    /**
     * Searches newest first and checks output cards before footer cards, so an output card wins
     * over a footer of the same component.
     */
    fun findCardByComponentName(name: String): DXChatData? {
        for (card in outputCards.reversed()) {
            if (card.template.componentType == name) {
                return card
            }
        }
        for (card in appendFootCards.reversed()) {
            if (card.template.componentType == name) {
                return card
            }
        }
        return null
    }
}
