// Stand-in for the Taopai material SDK: a gateway answer carrying its payload as data.
package com.taobao.taopai2.material.request;

import mtopsdk.mtop.domain.BaseOutDo;

public class Response<T> extends BaseOutDo {
    private T data;

    @Override
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
