package com.alibaba.wireless.cyber.v2.lifecycle;

import com.alibaba.wireless.cyber.v2.common.DXDownloadState;
import com.alibaba.wireless.cyber.v2.model.Template;
import com.taobao.android.abilitykit.AKIBuilderAbility;
import com.taobao.android.dinamicx.IDXEventHandler;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

import java.util.ArrayList;
import java.util.Set;

/**
 * Global DinamicX events: engine built, widget/event/parser/ability registered, template
 * pre-download and download steps. Observers are keyed by getName(); every event has a no-op
 * default so an observer overrides only what it watches.
 */
public interface ICyberDXLifecycle {

    String getName();

    default void onEngineBuilt(String biz, String subBiz, long consumeTime) {
    }

    default void onRegister(String biz, String subBiz, long viewIdentify, IDXBuilderWidgetNode dxWidgetNodeBuilder) {
    }

    default void onRegister(String biz, String subBiz, long eventIdentify, IDXEventHandler eventHandler) {
    }

    default void onRegister(String biz, String subBiz, long parserIdentify, IDXDataParser parser) {
    }

    default void onRegister(String biz, String subBiz, long atomicEventKey, AKIBuilderAbility<Object> baseAbility) {
    }

    default void onPreDownloadTemplateChanged(String templateStr) {
    }

    default void onPreDownloadTemplateStarted(Set<Template> templates) {
    }

    default void onDownloadTemplateStarted(ArrayList<DXTemplateItem> templates) {
    }

    /**
     * A plain successful download: reported with reason SUCCESS.
     */
    default void onDownloadTemplateSucceed(DXTemplateItem template) {
        onDownloadTemplateSucceed(template, DXDownloadState.SUCCESS);
    }

    default void onDownloadTemplateSucceed(DXTemplateItem template, DXDownloadState reason) {
    }

    default void onDownloadTemplateFailed(DXTemplateItem template, DXDownloadState reason) {
    }

    default void onPreRenderTemplateFinished(DXTemplateItem template, long consumeTime) {
    }
}
