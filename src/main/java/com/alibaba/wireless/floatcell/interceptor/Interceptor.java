package com.alibaba.wireless.floatcell.interceptor;

import android.app.Activity;

/**
 * One step of a show chain. An interceptor calls next.onInterceptor(activity, box, next) to let the
 * following step run, or returns without calling it to stop the chain.
 */
public interface Interceptor<Box> {

    void onInterceptor(Activity activity, Box box, InterceptorChain next);
}
