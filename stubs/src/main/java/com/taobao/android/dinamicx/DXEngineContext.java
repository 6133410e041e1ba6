// Stand-in for the DinamicX SDK: links runtime contexts back to the engine that rendered them.
package com.taobao.android.dinamicx;

public class DXEngineContext {
    private final DinamicXEngine engine;
    private final DXEngineConfig config;

    public DXEngineContext(DinamicXEngine engine, DXEngineConfig config) {
        this.engine = engine;
        this.config = config;
    }

    public DinamicXEngine getEngine() { return engine; }
    public DXEngineConfig getConfig() { return config; }
    public String getBizType() { return config != null ? config.getBizType() : null; }
}
