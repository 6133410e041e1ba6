/*
 * The same web page activity as its parent, plus a setTransparent call once the parent's onCreate
 * has run.
 */
package com.alibaba.wireless.container.windvane;

import android.os.Bundle;

public class AliWindvaneTransparentActivity extends AliWindvaneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparent();
    }
}
