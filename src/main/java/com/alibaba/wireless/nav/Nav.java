package com.alibaba.wireless.nav;

import android.content.Context;

/**
 * The name some callers use for the app's router: {@code Nav.from(ctx).to(uri)} is
 * {@link Navn#from(Context)}, the same single router with its interceptors, redirectors and
 * native trigger. Only the Context entry is offered here, so {@code Nav.from(null)} (no source)
 * stays unambiguous.
 */
public final class Nav {

    private Nav() {
    }

    public static Navn from(Context context) {
        return Navn.from(context);
    }
}
