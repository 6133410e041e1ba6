// Stand-in for the Umi publisher SDK: the recorder extension, which keeps the recorder's local files.
package com.taobao.umipublish.extension;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface IRecordExtension {
    void clearCache(Context context, JSONObject args);
}
