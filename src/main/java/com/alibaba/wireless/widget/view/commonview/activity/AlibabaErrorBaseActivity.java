package com.alibaba.wireless.widget.view.commonview.activity;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.nav.Navn;

/**
 * Base of the full-screen error pages (no data, no network). Such a page stands in for a page that
 * could not be loaded; the page's URL comes as the intent's data. Retrying closes the error page
 * and opens that URL again through the router.
 */
public class AlibabaErrorBaseActivity extends AlibabaBaseLibActivity {

    protected void reloadWingView() {
        Intent intent = getIntent();
        Uri failed = intent == null ? null : intent.getData();
        if (failed != null) {
            Navn.from(this).to(failed);
        }
        finish();
    }
}
