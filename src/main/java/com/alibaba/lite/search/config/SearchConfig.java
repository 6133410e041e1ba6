/*
 * Registers the search page's DinamicX widget nodes, a native quick filter bar and a
 * back-navigation event handler under the "search" scope and "default" business. init creates the
 * shared instance if needed and then runs initialize, which calls registerWidgetNode before
 * initNewSearch. The sInit flag keeps later init calls from registering again. getInstance returns
 * null until init has run.
 */
package com.alibaba.lite.search.config;

import com.alibaba.lite.search.dx.event.DXCbu_lite_go_backEventHandler;
import com.alibaba.lite.search.dx.widget.DXCBUVideoViewWidgetNode;
import com.alibaba.lite.search.dx.widget.DXSearchResultRichTextViewWidgetNode;
import com.alibaba.lite.search.dx.widget.labellayout.DXLabelLayoutWidgetNode;
import com.alibaba.lite.search.common.ComponentType;
import com.alibaba.lite.search.result.view.filter.filter.ImageQuickFilterBar;
import com.alibaba.wireless.cyber.v2.component.ComponentRenderer;
import com.alibaba.wireless.cyber.v2.component.NativeComponentManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class SearchConfig {
    protected static SearchConfig sInstance;
    protected static AtomicBoolean sInit = new AtomicBoolean(false);

    public static void init(){
        if(sInstance == null)
            sInstance = new SearchConfig();
        // Checked after the instance exists, so a repeated init call reuses the same instance and
        // skips registration.
        if(!sInit.get()){
            sInit.set(true);
            sInstance.initialize();
        }
    }
    public static SearchConfig getInstance(){
        return sInstance;
    }
    protected SearchConfig(){
    }
    public void initialize(){
        registerWidgetNode();
        initNewSearch();
    }
    protected void registerWidgetNode(){
        // Each node is keyed by a long identifier. Two here are literal values, and the video node
        // supplies its own constant, the same one it declares for itself.
        ComponentRenderer.INSTANCE.getDxRenderer().register("search","default", 1825970305863723443L, new DXSearchResultRichTextViewWidgetNode());
        ComponentRenderer.INSTANCE.getDxRenderer().register("search","default", DXCBUVideoViewWidgetNode.DXCBUVIDEOVIEW_CBUVIDEOVIEW, new DXCBUVideoViewWidgetNode());
        ComponentRenderer.INSTANCE.getDxRenderer().register("search","default", 2749076385943928681L, new DXLabelLayoutWidgetNode());
        // The result page's quick filter bar is a native component of the same scope.
        NativeComponentManager.INSTANCE.register("search", "default", ComponentType.SN_FILTER, (context, cyberContext) -> new ImageQuickFilterBar(context));
    }
    /**
     * Event handlers go through the same DX renderer as widget nodes, keyed by the handler's event
     * identifier.
     */
    protected void initNewSearch(){
        ComponentRenderer.INSTANCE.getDxRenderer().register("search","default", DXCbu_lite_go_backEventHandler.DX_EVENT_CBU_LITE_GO_BACK, new DXCbu_lite_go_backEventHandler());
    }
}
