/*
 * Defines the hooks a semi-float host activity passes its lifecycle events to, plus the page name
 * it reports.
 */
package com.alibaba.wireless.semifloat;

import android.app.Activity;
import android.content.Intent;

public interface ISemiFloatPageController {

    void onCreate(Activity activity);

    void onAttachWindow();
    
    /**
     * Has an empty default, so implementations may leave it out.
     */
    default void onDetachWindow() {}

    void onStart();

    void onFinish();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getPageName();
}
