// Stand-in for the DinamicX SDK: a template the engine replaced by another local version, with the reason code.
package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

public class DXTemplateUpdateRequest {
    public DXTemplateItem item;
    public int reason;
    public String userId;

    public DXTemplateUpdateRequest() {
    }

    public DXTemplateUpdateRequest(DXTemplateItem item, int reason) {
        this.item = item;
        this.reason = reason;
    }
}
