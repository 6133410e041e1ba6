package com.alibaba.wireless.cybertron.component.list;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.roc.data.ComponentData;

/**
 * Data of one list item (one cell).
 */
public class ListItemComponentData extends JSONObject implements ComponentData {
}
