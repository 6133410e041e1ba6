/*
 * Describes the JSON body of the home-screen component request as nested immutable classes, each
 * property bound to its JSON key through fastjson's JSONField. The outer response's data holds a
 * HomeComponentData envelope with a trace id and success flag. That envelope's own data holds the
 * ComponentData payload of carousel cards, search entries and texts. Every property is nullable,
 * so a missing key yields null.
 */
package com.alibaba.lite.next.respository.dto

import com.alibaba.fastjson.annotation.JSONField
import mtopsdk.mtop.domain.BaseOutDo

/**
 * Extends the mtop base output type; the useful payload sits two data levels down.
 */
data class HomeComponentDataResponse(
    @JSONField(name = "data")
    val data: HomeComponentData?
) : BaseOutDo() {

    data class HomeComponentData(
        @JSONField(name = "traceId")
        val traceId: String?,
        @JSONField(name = "data")
        val data: ComponentData?,
        @JSONField(name = "responseSuccess")
        val responseSuccess: Boolean?
    )

    /**
     * Counts and times arrive as strings rather than numbers, so callers parse them; deep_research
     * is the only snake-case key here.
     */
    data class ComponentData(
        @JSONField(name = "deep_research")
        val deepResearch: DeepResearchData?,
        @JSONField(name = "unReadMessageCount")
        val unReadMessageCount: String?,
        @JSONField(name = "hasNew")
        val hasNew: Boolean?,
        @JSONField(name = "currentTime")
        val currentTime: String?,
        @JSONField(name = "welcomeTitle")
        val welcomeTitle: List<String>?,
        @JSONField(name = "bullheadAnim")
        val bullheadAnim: List<String>?,
        @JSONField(name = "carouselCardList")
        val carouselCardList: List<NewHomeCarouselItem>?,
        @JSONField(name = "searchEntryList")
        val searchEntryList: List<NewHomeSearchEntryItem>?,
        @JSONField(name = "mainSearchEntry")
        val mainSearchEntry: NewHomeSearchEntryItem?
    )

    data class DeepResearchData(
        @JSONField(name = "rightTopLittleIconText")
        val rightTopLittleIconText: String?
    )

    /**
     * gmtUpdate stays raw text; nothing here parses it as a time.
     */
    data class NewHomeCarouselItem(
        @JSONField(name = "title")
        val title: String?,
        @JSONField(name = "id")
        val id: String?,
        @JSONField(name = "content")
        val content: String?,
        @JSONField(name = "actionUrl")
        val actionUrl: String?,
        @JSONField(name = "gmtUpdate")
        val gmtUpdate: String?
    )

    /**
     * Used for each searchEntryList item and for mainSearchEntry; null needLogin differs from
     * false.
     */
    data class NewHomeSearchEntryItem(
        @JSONField(name = "iconUrl")
        val iconUrl: String?,
        @JSONField(name = "title")
        val title: String?,
        @JSONField(name = "actionUrl")
        val actionUrl: String?,
        @JSONField(name = "actionName")
        val actionName: String?,
        @JSONField(name = "subScene")
        val subScene: String?,
        @JSONField(name = "needLogin")
        val needLogin: Boolean?
    )

    /** A shortcut of the input box (AIInputBoxConfigAdapter): icon, title and the link it opens. */
    data class InputBoxConfigItem(
        val title: String?,
        val icon: String?,
        val jumpUrl: String?
    )
}
