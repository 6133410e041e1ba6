// Stand-in for the Taopai material SDK: answer of a material category request.
package com.taobao.taopai.material.request.materialcategory;

import com.taobao.taopai.material.bean.MaterialCategoryBean;

import java.util.List;

public interface ICategoryListListener {
    void onSuccess(List<MaterialCategoryBean> list);

    void onFail(String errorCode, String errorMsg);
}
