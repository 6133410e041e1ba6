// Stand-in for the Taopai SDK: starts sessions and their compositors.
package com.taobao.taopai.business.session;

import android.content.Context;

import com.taobao.taopai.stage.Compositor;

/**
 * Hands out a plain session client and an empty compositor.
 */
public class SessionBootstrap {
    private final Context context;

    public SessionBootstrap(Context context) {
        this.context = context;
    }

    public SessionClient createSessionClient() {
        return new DefaultSessionClient(context);
    }

    public Compositor createImageCompositor(SessionClient session) {
        return new Compositor();
    }
}
