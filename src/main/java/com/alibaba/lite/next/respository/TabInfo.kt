package com.alibaba.lite.next.respository

/**
 *  用于接口的子Tab
 */
data class TabInfo(
     var showWord: String? = "", // 显示的词
     var wordDefinition: String? = "" // 词定义
)
