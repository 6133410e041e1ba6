// Stand-in for the Taopai material SDK: one page of a category's materials.
package com.taobao.taopai.material.bean;

import java.util.List;

public class MaterialListBean {
    private List<MaterialDetail> model;

    public List<MaterialDetail> getModel() {
        return model;
    }

    public void setModel(List<MaterialDetail> model) {
        this.model = model;
    }
}
