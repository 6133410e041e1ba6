package com.alibaba.wireless.cybertron.bundle;

import android.os.Bundle;

import com.alibaba.wireless.AlibabaBaseLibActivity;

/**
 * The cybertron page screen that CybertronInterceptor's actions (com.alibaba.android.cybertron.activity
 * and its .tab variant) open: a CybertronFragment that takes the intent's extras as its arguments
 * (the link under "URL", the link's query beside it) and renders the link's scene.
 */
public class CybertronActivity extends AlibabaBaseLibActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CybertronFragment page = new CybertronFragment();
            page.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
        }
    }
}
