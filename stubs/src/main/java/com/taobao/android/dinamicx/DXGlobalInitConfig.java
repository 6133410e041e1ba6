// Stand-in for the DinamicX SDK: process-wide settings and global widget/event/parser registries given to DinamicXEngine.initialize.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.log.IDXRemoteDebugLog;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

public class DXGlobalInitConfig {
    public final Object webImageInterface;
    public final Object configInterface;
    public final Object appMonitor;
    public final IDXRemoteDebugLog remoteDebugLog;
    public final boolean isDebug;
    public final Object dxDownloader;
    public final Class<?> jsEngineClass;
    public final Object richTextImageInterface;
    public final int screenOrientation;
    public final Object autoSizeInterface;
    public final Object languageInterface;
    public final DXLongSparseArray<IDXEventHandler> dxEventHandlerMap;
    public final DXLongSparseArray<IDXDataParser> dxDataParserMap;
    public final DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap;

    private DXGlobalInitConfig(Builder b) {
        webImageInterface = b.webImageInterface;
        configInterface = b.configInterface;
        appMonitor = b.appMonitor;
        remoteDebugLog = b.remoteDebugLog;
        isDebug = b.isDebug;
        dxDownloader = b.dxDownloader;
        jsEngineClass = b.jsEngineClass;
        richTextImageInterface = b.richTextImageInterface;
        screenOrientation = b.screenOrientation;
        autoSizeInterface = b.autoSizeInterface;
        languageInterface = b.languageInterface;
        dxEventHandlerMap = b.dxEventHandlerMap;
        dxDataParserMap = b.dxDataParserMap;
        dxWidgetMap = b.dxWidgetMap;
    }

    public static class Builder {
        private Object webImageInterface;
        private Object configInterface;
        private Object appMonitor;
        private IDXRemoteDebugLog remoteDebugLog;
        private boolean isDebug;
        private Object dxDownloader;
        private Class<?> jsEngineClass;
        private Object richTextImageInterface;
        private int screenOrientation;
        private Object autoSizeInterface;
        private Object languageInterface;
        private DXLongSparseArray<IDXEventHandler> dxEventHandlerMap;
        private DXLongSparseArray<IDXDataParser> dxDataParserMap;
        private DXLongSparseArray<IDXBuilderWidgetNode> dxWidgetMap;

        public Builder withWebImageInterface(Object webImageInterface) { this.webImageInterface = webImageInterface; return this; }
        public Builder widthDXConfigInterface(Object configInterface) { this.configInterface = configInterface; return this; }
        public Builder withAppMonitor(Object appMonitor) { this.appMonitor = appMonitor; return this; }
        public Builder withRemoteDebugLog(IDXRemoteDebugLog remoteDebugLog) { this.remoteDebugLog = remoteDebugLog; return this; }
        public Builder withDebug(boolean isDebug) { this.isDebug = isDebug; return this; }
        public Builder withDxDownloader(Object downloader) { this.dxDownloader = downloader; return this; }
        public Builder withDXJSEngineClass(Class<?> jsEngineClass) { this.jsEngineClass = jsEngineClass; return this; }
        public Builder withRichTextImageInterface(Object richTextImageInterface) { this.richTextImageInterface = richTextImageInterface; return this; }
        public Builder withScreenOrientation(int orientation) { this.screenOrientation = orientation; return this; }
        public Builder withIdxAutoSizeInterface(Object autoSizeInterface) { this.autoSizeInterface = autoSizeInterface; return this; }
        public Builder withLanguageInterface(Object languageInterface) { this.languageInterface = languageInterface; return this; }
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder withDxEventHandlerMap(DXLongSparseArray map) { this.dxEventHandlerMap = map; return this; }
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder withDxDataParserMap(DXLongSparseArray map) { this.dxDataParserMap = map; return this; }
        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder withDxWidgetMap(DXLongSparseArray map) { this.dxWidgetMap = map; return this; }
        public DXGlobalInitConfig build() { return new DXGlobalInitConfig(this); }
    }
}
