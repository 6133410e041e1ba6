package com.alibaba.wireless.componentservice.component;

import android.content.Context;

/**
 * A service other modules reach through VRouter by its interface. It needs a public no-argument
 * constructor; init runs once, when the one instance per route path is made.
 */
public interface IComponentService {

    void init(Context context);
}
