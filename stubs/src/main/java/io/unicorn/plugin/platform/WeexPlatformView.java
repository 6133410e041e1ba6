// Stand-in for the Unicorn (Weex 2 rendering) runtime: base of a native view embedded in a Weex 2 page.
package io.unicorn.plugin.platform;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WeexPlatformView {
    private final Context context;
    private final int viewId;
    private final List<Object[]> firedEvents = new ArrayList<>();
    private boolean disposed;

    public WeexPlatformView(Context context, int viewId) {
        this.context = context;
        this.viewId = viewId;
    }

    public Context getContext() { return context; }
    public int getViewId() { return viewId; }

    public abstract View getView();

    protected void onCreated() {
    }

    protected void onDispose() {
    }

    public final void create() {
        onCreated();
    }

    public final void dispose() {
        if (disposed) return;
        disposed = true;
        onDispose();
    }

    /** Records an event for the page; there is no JS runtime to deliver it to. */
    public void fireEvent(String eventName, Map<String, Object> data) {
        firedEvents.add(new Object[]{eventName, data});
    }

    public List<Object[]> getFiredEvents() { return new ArrayList<>(firedEvents); }
}
