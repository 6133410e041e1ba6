// Stand-in for the Kuikly core JSON object: pages read and write Android's org.json object.
package com.tencent.kuikly.core.nvi.serialization.json

typealias JSONObject = org.json.JSONObject
