package com.alibaba.wireless.windvane.web;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

/**
 * Base of web page activities that may change the URL before it loads: the URL (the "URL" extra,
 * or the intent data) goes through {@link #dealUrlBeforeLoad(String)} and the result is what
 * {@link AliWebViewCommonActivity} loads.
 */
public class AliBaseWebViewActivity extends AliWebViewCommonActivity {
    public static final String EXTRA_URL = "URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra(EXTRA_URL);
            if (TextUtils.isEmpty(url)) {
                url = intent.getDataString();
            }
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra(EXTRA_URL, dealUrlBeforeLoad(url));
            }
        }
        super.onCreate(savedInstanceState);
    }

    /** Lets what lies under the page show through: the window and the page's root are transparent. */
    protected void setTransparent() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = findViewById(android.R.id.content);
        if (root != null) {
            root.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /** Returns the URL to load instead of {@code url}; by default the same URL. */
    protected String dealUrlBeforeLoad(String url) {
        return url;
    }
}
