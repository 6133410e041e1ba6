// Stand-in for the DinamicX SDK: wrapper that hands out the DinamicXEngine for one biz.
package com.taobao.android.dinamicx;

public class DinamicXEngineRouter {
    private final DinamicXEngine engine;

    public DinamicXEngineRouter(DXEngineConfig config) {
        this.engine = new DinamicXEngine(config);
    }

    public DinamicXEngineRouter(DinamicXEngine engine) {
        this.engine = engine;
    }

    public DinamicXEngine getEngine() { return engine; }
}
