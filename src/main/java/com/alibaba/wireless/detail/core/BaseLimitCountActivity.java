package com.alibaba.wireless.detail.core;

import android.os.Bundle;

import com.alibaba.wireless.AlibabaBaseLibActivity;

import java.util.LinkedList;

/**
 * Base of the detail pages: at most MAX_COUNT of them stay open at once; opening one more closes
 * the one opened first.
 */
public class BaseLimitCountActivity extends AlibabaBaseLibActivity {
    private static final int MAX_COUNT = 5;
    private static final LinkedList<BaseLimitCountActivity> sOpened = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sOpened.add(this);
        while (sOpened.size() > MAX_COUNT) {
            sOpened.removeFirst().finish();
        }
    }

    @Override
    protected void onDestroy() {
        sOpened.remove(this);
        super.onDestroy();
    }
}
