// Stand-in for the Taopai material SDK: one material (id, name, icon and the resource to download).
package com.taobao.taopai.material.bean;

public class MaterialDetail {
    private long tid;
    private String name;
    private String logoUrl;
    private String resourceUrl;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }
}
