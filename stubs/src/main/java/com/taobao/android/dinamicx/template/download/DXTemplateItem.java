// Stand-in for the DinamicX SDK: identifies a template by name, version and download url.
package com.taobao.android.dinamicx.template.download;

public class DXTemplateItem {
    public String name;
    public long version = -1;
    /** Version of the downloaded template file, when the server gives one. */
    public String fileVersion;
    public String templateUrl;
    private int templateCachePriority;

    public DXTemplateItem() {
    }

    public DXTemplateItem(DXTemplateItem other) {
        if (other != null) {
            this.name = other.name;
            this.version = other.version;
            this.fileVersion = other.fileVersion;
            this.templateUrl = other.templateUrl;
            this.templateCachePriority = other.templateCachePriority;
        }
    }

    public int getTemplateCachePriority() { return templateCachePriority; }
    public void setTemplateCachePriority(int priority) { this.templateCachePriority = priority; }

    public String getIdentifier() { return name + "_" + version; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DXTemplateItem)) return false;
        DXTemplateItem t = (DXTemplateItem) o;
        return version == t.version && java.util.Objects.equals(name, t.name)
                && java.util.Objects.equals(templateUrl, t.templateUrl);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(name, version, templateUrl); }

    @Override
    public String toString() { return "DXTemplateItem{name=" + name + ", version=" + version + ", templateUrl=" + templateUrl + "}"; }
}
