/*
 * Link span for styled text that, on tap, logs an agreement-list click event and then opens its
 * URL through Navn. The event carries an agreement_title only when the span's URL equals one of
 * the protocol items from CommonUtil.
 */
package com.alibaba.wireless.widget.view;

import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.utils.CommonUtil;
import com.alibaba.wireless.utils.LoginUTConfig;

import java.util.HashMap;
import java.util.Map;

public class AliUrlSpan extends URLSpan {

    public AliUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {

        if (widget == null || widget.getContext() == null) {
            return;
        }

        // Reverse lookup from URL to title; if several titles map to the same URL, the last one
        // iterated wins.
        HashMap<String, String> hashMap = new HashMap<>();
        Map<String, String> map = CommonUtil.getProtocolItems();
        for (String s : map.keySet()) {
            String value = map.get(s);
            if (value != null && value.equals(getURL())) {
                hashMap.put("agreement_title", s);
            }
        }
        UTLog.pageButtonClickExt(LoginUTConfig.PAGE_UNIFY_LOGIN_AGREEMENT_AGREEMENT_LIST, hashMap);

        Navn.from(widget.getContext()).to(Uri.parse(getURL()));
    }
}
