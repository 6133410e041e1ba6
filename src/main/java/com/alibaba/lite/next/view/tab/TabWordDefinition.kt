/*
 * Holds four tab parameters; defaults apply only when an argument is omitted.
 */
package com.alibaba.lite.next.view.tab

data class TabWordDefinition (
    val home_channel_source: String? = "taobao",
    val home_select_type: String? = "hot",
    val type: String? ="business_opportunity_recommend",
    val sub_scene: String? = "business_recommend"
)
