// Stand-in for the Kuikly core layout enums (flexbox values pages set; no layout engine here).
package com.tencent.kuikly.core.layout

enum class FlexDirection { COLUMN, ROW }

enum class FlexAlign { FLEX_START, CENTER, FLEX_END }

enum class FlexJustifyContent { FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN }

enum class FlexPositionType { RELATIVE, ABSOLUTE }
