package com.alibaba.wireless.nav;

import android.content.Context;
import android.content.Intent;

/** One step of a navigation FilterChain: looks at the intent and passes it on through the chain. */
public interface Filter {

    void doFilter(Context request, Intent response, FilterChain chain);
}
