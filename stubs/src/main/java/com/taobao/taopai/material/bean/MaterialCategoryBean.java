// Stand-in for the Taopai material SDK: one material category (id and name), as the gateway gives it.
package com.taobao.taopai.material.bean;

public class MaterialCategoryBean {
    private long categoryId;
    private String name;

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
