/*
 * Takes one component, works out its template name, URL and version, and if these look like a
 * DinamicX 3 template it starts a new engine and downloads that single template. With preRender
 * set, a listener pre-creates a view for each template the engine reports as finished. Each call
 * builds its own engine and configuration.
 */
package com.alibaba.wireless.container.cache.cybert;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.container.cache.cybert.data.SimpleComponentDo;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.android.dinamicx.DXEngineConfig;
import com.taobao.android.dinamicx.DinamicXEngine;
import com.taobao.android.dinamicx.notification.DXNotificationResult;
import com.taobao.android.dinamicx.notification.IDXNotificationListener;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * dinamic 3.0 帮助
 */
public class DX3Helper {
    /**
     * 解析处理
     */
    public void handle(SimpleComponentDo componentDO, boolean preRender) {
        String name = componentDO.componentType;
        // The version comes from extraInfo's dinamicTemplateVersion when that is non-empty,
        // otherwise from the component's own version field.
        String version = getVersion(componentDO);
        String templateUrl = componentDO.templateUrl;
        if(isDinamicX3Template(templateUrl, name, version)) {
            DXTemplateItem dxTemplateItem = new DXTemplateItem();
            dxTemplateItem.name = name;
            dxTemplateItem.templateUrl = templateUrl;
            // Converted with Long.valueOf: "12" gives 12, while "1.0" or any other non-integer
            // gives 0.
            dxTemplateItem.version = str2Num(version);
            // Built with the "rhbPreRender" name and a period time of 50.
            DXEngineConfig config = new DXEngineConfig.Builder("rhbPreRender").withPeriodTime(50).build();
            final DinamicXEngine engine = new DinamicXEngine(config);
            List<DXTemplateItem> dxTemplateItems = new ArrayList<>();
            dxTemplateItems.add(dxTemplateItem);
            if (preRender) {
                // Registered before downLoadTemplates is called, so it is in place when the engine
                // reports finished items.
                engine.registerNotificationListener(new IDXNotificationListener() {
                    @Override
                    public void onNotificationListener(DXNotificationResult dxNotificationResult) {
                        if (dxNotificationResult.finishedTemplateItems != null) {
                            for (DXTemplateItem dxTemplateItem : dxNotificationResult.finishedTemplateItems) {
                                // Uses the application context, since no activity is at hand here.
                                engine.preCreateView(AppUtil.getApplication(), dxTemplateItem);
                            }

                        }

                    }
                });
            }


            engine.downLoadTemplates(dxTemplateItems);
        }
    }

    /**
     * 是否是有效模板
     */
    private boolean isDinamicX3Template(String templateUrl, String templateName, String version) {
        // Example: URL "…/t.zip" with name "a" and version "3" passes; a URL without the ".zip"
        // ending, or an empty name or version, fails.
        if (!TextUtils.isEmpty(templateUrl) && templateUrl.endsWith(".zip") && !TextUtils.isEmpty(templateName) && !TextUtils.isEmpty(version)) {
            return true;
        }
        return false;
    }

    private String getVersion(SimpleComponentDo componentDO) {
        if (componentDO == null) {
            // A null component gives version "1".
            return "1";
        }
        JSONObject extraInfo = componentDO.extraInfo;
        if (extraInfo != null) {
            String version = extraInfo.getString("dinamicTemplateVersion");
            if (!TextUtils.isEmpty(version)) {
                return version;
            }
        }
        return componentDO.version;
    }

    private long str2Num(String str) {
        try {
            long dinamicVersion = Long.valueOf(str);
            return dinamicVersion;
        } catch (Throwable throwable) {
            // Any parse failure maps to 0 rather than throwing.
            return 0;
        }
    }
}
