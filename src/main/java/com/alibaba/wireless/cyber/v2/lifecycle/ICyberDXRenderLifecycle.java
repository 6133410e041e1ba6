package com.alibaba.wireless.cyber.v2.lifecycle;

import com.alibaba.wireless.cyber.v2.common.ViewResultState;
import com.taobao.android.dinamicx.DXError;
import com.taobao.android.dinamicx.DXPerformInfo;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Map;

/**
 * A page's DinamicX render events: before/after pre-creating a template's view and before/after
 * rendering it. Observers are keyed by getName(); events default to no-ops.
 */
public interface ICyberDXRenderLifecycle {

    String getName();

    default void beforePreCreate(DXTemplateItem template) {
    }

    default void afterPreCreate(DXTemplateItem template, ViewResultState renderState, DXError dxError,
                                DXPerformInfo dxPrefInfo, Map<String, String> perfromTrackData, int hitStatus) {
    }

    default void beforeRenderTemplate(DXTemplateItem template) {
    }

    default void afterRenderTemplate(DXTemplateItem template, DXError dxError, DXPerformInfo dxPrefInfo,
                                     Map<String, String> perfromTrackData, int hitStatus) {
    }
}
