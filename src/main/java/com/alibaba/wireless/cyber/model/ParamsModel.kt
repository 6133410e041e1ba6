/*
 * A string-to-string parameter map that can also be built as a copy of another instance.
 */
package com.alibaba.wireless.cyber.model

class ParamsModel : HashMap<String, String> {
    constructor() : super()
    constructor(paramsModel: ParamsModel) : super(paramsModel)
}
