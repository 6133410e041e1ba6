package com.alibaba.wireless.cybertron.component.list;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.data.ComponentData;

/**
 * Data of a list/banner component: a JSON object holding the item array under its data key.
 */
public class ListComponentData extends JSONObject implements ComponentData {
}
