// Stand-in for the DinamicX SDK: per-render options (measure specs, user context).
package com.taobao.android.dinamicx;

public class DXRenderOptions {
    public static final DXRenderOptions DEFAULT_RENDER_OPTIONS = new Builder().build();

    private final int widthSpec;
    private final int heightSpec;
    private final DXUserContext userContext;
    private final Object objectUserContext;
    private final int renderType;

    private DXRenderOptions(Builder b) {
        this.widthSpec = b.widthSpec;
        this.heightSpec = b.heightSpec;
        this.userContext = b.userContext;
        this.objectUserContext = b.objectUserContext;
        this.renderType = b.renderType;
    }

    public int getWidthSpec() { return widthSpec; }
    public int getHeightSpec() { return heightSpec; }
    public DXUserContext getUserContext() { return userContext; }
    public Object getObjectUserContext() { return objectUserContext; }
    public int getRenderType() { return renderType; }

    public static class Builder {
        private int widthSpec = com.taobao.android.dinamicx.widget.utils.DXScreenTool.getDefaultWidthSpec();
        private int heightSpec = com.taobao.android.dinamicx.widget.utils.DXScreenTool.getDefaultHeightSpec();
        private DXUserContext userContext;
        private Object objectUserContext;
        private int renderType;

        public Builder withWidthSpec(int widthSpec) { this.widthSpec = widthSpec; return this; }
        public Builder withHeightSpec(int heightSpec) { this.heightSpec = heightSpec; return this; }
        public Builder withUserContext(DXUserContext userContext) { this.userContext = userContext; return this; }
        public Builder withObjectUserContext(Object userContext) { this.objectUserContext = userContext; return this; }
        public Builder withRenderType(int renderType) { this.renderType = renderType; return this; }
        public DXRenderOptions build() { return new DXRenderOptions(this); }
    }
}
