/*
 * A fragment that forwards activity results to registered web views and destroys some of them when
 * it is itself destroyed. takeCare stores each view behind a weak reference, so the fragment never
 * keeps a view alive. Both callbacks walk the list and prune references whose view has been
 * collected. getTag builds a tag string per activity.
 */
package com.alibaba.wireless.popwindow;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.actwindow.view.PopWebView;
import com.alibaba.wireless.windvane.web.AliWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BridgeFragment extends Fragment {

    private final List<WeakReference<AliWebView>> mReferences = new ArrayList<>();

    public void takeCare(AliWebView webView) {
        mReferences.add(new WeakReference<>(webView));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Iterator<WeakReference<AliWebView>> iterator = mReferences.iterator();
        while (iterator.hasNext()) {
            WeakReference<AliWebView> reference = iterator.next();
            if (reference == null || reference.get() == null) {
                iterator.remove();
            } else {
                // Each live view gets every result delivered to this fragment, whatever its
                // requestCode.
                reference.get().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Iterator<WeakReference<AliWebView>> iterator = mReferences.iterator();
        while (iterator.hasNext()) {
            WeakReference<AliWebView> reference = iterator.next();
            if (reference == null || reference.get() == null) {
                iterator.remove();
            } else {
                AliWebView webView = reference.get();
                // only non-global pop web views are destroyed with this fragment
                if (webView instanceof PopWebView && !((PopWebView) webView).isGlobal()) {
                    // isDestroied keeps a view that was already destroyed elsewhere from being
                    // destroyed a second time.
                    if (!webView.isDestroied()) {
                        webView.destroy();
                    }
                }
            }
        }
    }

    public static String getTag(Activity activity) {
        // The tag varies with the activity's hash code; a null activity maps to PopPage_Bridge_0.
        return String.format("PopPage_Bridge_%d", activity == null ? 0 : activity.hashCode());
    }
}
