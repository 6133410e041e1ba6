// Stand-in for the Taopai material SDK: answer of a material list request.
package com.taobao.taopai.material.request.materiallist;

import com.taobao.taopai.material.bean.MaterialListBean;

public interface IMaterialListListener {
    void onSuccess(MaterialListBean data);

    void onFail(String errorCode, String errorMsg);
}
