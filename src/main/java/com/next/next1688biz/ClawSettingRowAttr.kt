package com.next.next1688biz

import com.tencent.kuikly.core.layout.FlexAlign
import com.tencent.kuikly.core.layout.FlexDirection
import com.tencent.kuikly.core.views.DivAttr

// 行容器属性策略
internal object ClawSettingRowAttr : (DivAttr) -> Unit {
     override fun invoke(attr: DivAttr) {
        attr.flexDirection(FlexDirection.ROW)
        attr.alignItems(FlexAlign.CENTER)
        attr.marginBottom(16f)
        attr.height(30f)
        // Zero vertical padding keeps content inside the fixed 30 height, with 16 on both
        // horizontal sides.
        attr.padding(0f, 16f, 0f, 16f)
    }
}
