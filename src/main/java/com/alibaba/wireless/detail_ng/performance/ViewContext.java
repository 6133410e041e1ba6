/*
 * Starts out wrapping the application context and can be repointed later with setCurrentContext.
 * getDetailContext reads through to whatever base is current, so it returns null until a
 * DetailContextProvider has been set.
 */
package com.alibaba.wireless.detail_ng.performance;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.res.TypedArray;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.context.DetailContext;
import com.alibaba.wireless.detail_ng.context.DetailContextProvider;

public class ViewContext extends MutableContextWrapper implements DetailContextProvider {

    public ViewContext(Context base) {
        super(base.getApplicationContext());
        // When the application theme lacks colorPrimary, the wrapper theme is set on the
        // application context itself, so every other user of that context also sees it.
        if (!checkAppCompatTheme(base.getApplicationContext())) {
            base.getApplicationContext().setTheme(R.style.Theme_AppCompat_Wrapper);
        }
    }

    private final static int[] APPCOMPAT_CHECK_ATTRS = {
            R.attr.colorPrimary
    };

    public void setCurrentContext(Context base) {
        setBaseContext(base);
    }

    public static boolean checkAppCompatTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS);
        // colorPrimary is the only attribute checked, and its presence is taken to mean an
        // AppCompat theme; the array is recycled before the result is returned.
        boolean failed = !a.hasValue(0);
        a.recycle();
        return !failed;
    }

    @Override
    public DetailContext getDetailContext() {
        if(this.getBaseContext() instanceof DetailContextProvider){
            return ((DetailContextProvider)this.getBaseContext()).getDetailContext();
        }

        return null;
    }
}
