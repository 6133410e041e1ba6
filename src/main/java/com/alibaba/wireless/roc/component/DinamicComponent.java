package com.alibaba.wireless.roc.component;

import android.content.Context;

import com.alibaba.wireless.roc.dinamicx.RocDinamicxManager;
import com.alibaba.wireless.roc.dinamicx.compat.DinamicTemplateCompat;
import com.alibaba.wireless.roc.model.ComponentDO;

import java.util.Collections;

/**
 * A component rendered by a DinamicX template; knows which template it needs.
 */
public class DinamicComponent extends RocComponent {

    private final DinamicTemplateCompat mTemplateCompat;

    public DinamicComponent(Context context, ComponentDO componentDO) {
        super(context, componentDO);
        mTemplateCompat = DinamicTemplateCompat.from(componentDO);
    }

    /**
     * Null when the node names no template.
     */
    public DinamicTemplateCompat getDinamicTemplateCompat() {
        return mTemplateCompat;
    }

    /**
     * Asks the engine to download this component's template; the listener's view is refreshed
     * when it arrives.
     */
    public void downloadTemplate() {
        if (mTemplateCompat == null) {
            return;
        }
        RocDinamicxManager.getInstance().downloadTemplate(Collections.singletonList(mTemplateCompat), finishedList -> {
            if (finishedList.contains(mTemplateCompat) && mComponentListener instanceof RocUIComponent) {
                ((RocUIComponent) mComponentListener).onTemplateLoaded();
            }
        });
    }
}
