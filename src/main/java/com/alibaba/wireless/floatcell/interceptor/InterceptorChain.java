/*
 * Runs its interceptors in the order they were added, one per call: each call runs the interceptor
 * at a moving cursor, and that interceptor continues by calling the chain again.
 */
package com.alibaba.wireless.floatcell.interceptor;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 拦截器链
 * <p>
 * 负责Cell的展示逻辑
 */
public class InterceptorChain<Box> implements Interceptor<Box> {
    private List<Interceptor> mInterceptors;
    /**
     * The cursor only ever grows, so once every interceptor has run, later calls return at once.
     */
    private int index = 0;

    public InterceptorChain() {
        mInterceptors = new ArrayList<>();
    }

    @Override
    public void onInterceptor(Activity activity, Box box, InterceptorChain next) {
        if (index >= getSize()) {
            return;
        }

        Interceptor<Box> interceptor = mInterceptors.get(index++);
        interceptor.onInterceptor(activity, box, next);
    }

    /**
     * 返回拦截器的个数
     */
    public int getSize() {
        return mInterceptors.size();
    }

    /**
     * 添加一个拦截器
     *
     * @param interceptor 自定义拦截器
     */
    public void addInterceptor(Interceptor interceptor) {
        mInterceptors.add(interceptor);
    }
}
