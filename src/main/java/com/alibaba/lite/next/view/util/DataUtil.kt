/*
 * Converts tab definitions, word lists and research records into the Tab and item beans the views
 * display. A TabWordDefinition comes in from a dx event's JSONObject or from a JSON string, and
 * goes out as the JSON param of a Tab. Every builder is a plain mapping except
 * buildInputPageRecommendData, which may also set the EditText hint. Word-list builders rank items
 * from 1 and use fixed default phrases when the list is null or empty. The history builders return
 * null in that case.
 */
package com.alibaba.lite.next.view.util

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alibaba.lite.next.adapter.AIResearchHistoryItemBean
import com.alibaba.lite.next.adapter.NextAiCreateRecWordItemBean
import com.alibaba.lite.next.adapter.NextRecWordItemBean
import com.alibaba.lite.next.respository.dto.DeepResearchHistoryResponse
import com.alibaba.lite.next.view.tab.TabWordDefinition
import com.alibaba.wireless.cyber.v2.context.CyberContext
import com.alibaba.wireless.cyber.v2.model.Tab

object DataUtil {
    fun buildBusinessOppTab(
        cyberContext: CyberContext,
        item: TabWordDefinition
    ): Tab {
        // biz and subBiz come from the context, and param is the whole definition as JSON, so its
        // property names become the JSON keys.
        return Tab().apply {
            biz = cyberContext.biz
            subBiz = cyberContext.subBiz
            title = "商机推荐"
            param = JSON.toJSONString(item)
        }
    }

    fun buildBusinessOppTabForDxEvent(
        args: Any
    ): TabWordDefinition {
        // If args is not a fastjson JSONObject, this cast throws and the exception reaches the
        // caller, since nothing here catches it.
        val jsonObject = args as JSONObject
        // Missing channel source and select type become empty strings, not the class defaults;
        // type and sub_scene fall back to the same values as the defaults.
        return TabWordDefinition(
            jsonObject.getString("home_channel_source") ?: "",
            jsonObject.getString("home_select_type") ?: "",
            jsonObject.getString("type") ?: "business_opportunity_recommend",
            jsonObject.getString("sub_scene") ?: "business_recommend"
        )
    }

    fun buildBusinessOppTabForDxParser(
        wordDefinition: String?
    ): TabWordDefinition {
        // Any exception while parsing or reading fields returns all class defaults. So missing
        // source and select type are empty strings when the JSON parses, but the defaults when it
        // fails.
        return try {
            val parseJsonObject = JSON.parseObject(wordDefinition)
            TabWordDefinition(
                parseJsonObject.getString("home_channel_source") ?: "",
                parseJsonObject.getString("home_select_type") ?: "",
                parseJsonObject.getString("type") ?: "business_opportunity_recommend",
                parseJsonObject.getString("sub_scene") ?: "business_recommend"
            )
        } catch (e: Exception) {
            TabWordDefinition()
        }
    }

    fun buildAiCreatePageRecommendData(
        recWords: List<String>?,
        setupCustomClickListeners: (String) -> Unit
    ) : List<NextAiCreateRecWordItemBean> {
        val recommendItemList = ArrayList<NextAiCreateRecWordItemBean>()
        // Null or empty gives three fixed phrases ranked 1 to 3. Otherwise words keep their order,
        // e.g. ["a","b"] gives a ranked 1 and b ranked 2. All items pass false and share the click
        // callback.
        if (recWords == null || recWords.isEmpty()) {
            // 默认推荐词
            recommendItemList.add(NextAiCreateRecWordItemBean("生成一张海边游泳的商品图", 1, false, setupCustomClickListeners))
            recommendItemList.add(NextAiCreateRecWordItemBean("设计一个粉色北欧风衬衫？", 2, false, setupCustomClickListeners))
            recommendItemList.add(NextAiCreateRecWordItemBean("帮我设计一款蓝色系的夏季女睡裙", 3, false, setupCustomClickListeners))

        } else {
            recWords.forEachIndexed { idx, it ->
                recommendItemList.add(NextAiCreateRecWordItemBean(it, idx + 1, false, setupCustomClickListeners))
            }
        }
        return recommendItemList
    }

    fun buildInputPageHistoryData(recWords: List<String>?): List<NextRecWordItemBean> {
        val historyItemList = ArrayList<NextRecWordItemBean>()
        // A null list yields an empty list, not null.
        recWords?.forEachIndexed { idx, it ->
            historyItemList.add(NextRecWordItemBean(it, idx + 1))
        }
        return historyItemList
    }

    fun buildInputPageRecommendData(
        activity: Activity,
        editText: EditText,
        recWords: List<String>?,
        hintText: String?,
    ): List<NextRecWordItemBean> {
        val recommendItemList = ArrayList<NextRecWordItemBean>()
        if (recWords == null || recWords.isEmpty()) {
            // 默认推荐词
            recommendItemList.add(NextRecWordItemBean("给宝妈推荐一些夏季必购好物", 1))
            recommendItemList.add(NextRecWordItemBean("最近下游哪些商品销量高？", 2))
            recommendItemList.add(NextRecWordItemBean("帮我寻找一款蓝色系的夏季女睡裙", 3))
        } else {
            // 输入框默认热词
            var targetFocusWord: String? = null
            // A null or blank hint makes the first word the focus word, shown as the hint with a
            // leading space. runOnUiThread runs this at once on the main thread and posts it
            // otherwise.
            val hint = editText.getHint()
            if (TextUtils.isEmpty(hint?.trim())) {
                targetFocusWord = recWords.first()
                activity.runOnUiThread {
                    editText.hint = " $targetFocusWord"
                }
            } else {
                // With a hint already present, the hintText argument is the focus word and the
                // hint is left as is.
                targetFocusWord = hintText
            }

            // 推荐词
            val targetRecWords = recWords.filter { it != targetFocusWord }
            targetRecWords.take(4).forEachIndexed { idx, it ->
                recommendItemList.add(NextRecWordItemBean(it, idx + 1))
            }
        }
        return recommendItemList
    }

    fun buildHistoryItemList(
        historyList: List<DeepResearchHistoryResponse.DeepResearchItem>?
    ) : List<AIResearchHistoryItemBean>? {
        // Returns null rather than an empty list.
        if (historyList == null || historyList.isEmpty()) {
            return null
        }
        val historyItemList = ArrayList<AIResearchHistoryItemBean>(historyList.size)
        // Each record gets the fixed icon, the history tracking path and rank idx+1; null text
        // fields become empty strings.
        historyList.forEachIndexed { idx, deepResearchItem ->
           val itemBean = AIResearchHistoryItemBean(
               "https://gw.alicdn.com/imgextra/i4/O1CN01evctiG1HaXdWvQMzH_!!6000000000774-2-tps-48-48.png",
               deepResearchItem.deepResearchJumpUrl ?: "",
               deepResearchItem.showGenerateTimeText ?: "",
               deepResearchItem.queryWord ?: "",
               deepResearchItem.generateStatus ?: "",
               true,
               deepResearchItem.statusIconUrl ?: "",
               "/1688ai.deepreportActive.HistoryReport",
               deepResearchItem.deepResearchId,
               idx + 1
           )
            historyItemList.add(itemBean)
        }

        return historyItemList
    }

    fun buildOfficialItemList(
        officialJSONArray: JSONArray?
    ) : List<AIResearchHistoryItemBean>? {
        if (officialJSONArray == null || officialJSONArray.isEmpty()) {
            return null
        }
        val officialItemList = ArrayList<AIResearchHistoryItemBean>()
        // Null entries are skipped but ranks follow the array index, so a skipped entry leaves a
        // gap, e.g. ranks 1 and 3.
        for (i in 0 until officialJSONArray.size) {
            val deepResearchItem = officialJSONArray.getJSONObject(i) ?: continue
            // The name field fills the query-word slot, uses the official tracking path, and a
            // missing deepResearchId becomes an empty string.
            val itemBean = AIResearchHistoryItemBean(
                "https://gw.alicdn.com/imgextra/i4/O1CN01evctiG1HaXdWvQMzH_!!6000000000774-2-tps-48-48.png",
                deepResearchItem.getString("jumpUrl") ?: "",
                deepResearchItem.getString("showGenerateTimeText") ?: "",
                deepResearchItem.getString("name") ?: "",
                deepResearchItem.getString("generateStatus") ?: "",
                true,
                deepResearchItem.getString("statusIconUrl") ?: "",
                "/1688ai.deepreportActive.officialReport",
                deepResearchItem.getString("deepResearchId") ?: "",
                i + 1
            )
            officialItemList.add(itemBean)
        }

        return officialItemList
    }
}
