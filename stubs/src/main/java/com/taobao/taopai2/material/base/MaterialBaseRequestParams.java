// Stand-in for the Taopai material SDK: the parameters of a material gateway request name its API.
package com.taobao.taopai2.material.base;

public abstract class MaterialBaseRequestParams {
    public abstract String getAPI();
}
