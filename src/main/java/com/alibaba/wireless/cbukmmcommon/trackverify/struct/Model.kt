package com.alibaba.wireless.cbukmmcommon.trackverify.struct

/** Base of the track-verify models: an id with a display name and a description. */
open class Model(
    var id: String = "",
    var name: String = "",
    var desc: String = ""
)
