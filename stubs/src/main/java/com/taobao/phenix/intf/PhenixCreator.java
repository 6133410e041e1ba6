// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taobao.phenix.cache.memory.ReleasableBitmapDrawable;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.phenix.request.SchemeInfo;

import java.util.HashMap;
import java.util.Map;

/** One image request. into()/fetch() decode res:// and file:// urls; any other url fails with 404 (no network). */
public class PhenixCreator {
    /**
     * The setters only store options, and into() and fetch() do all their work before they return,
     * so listeners fire inside the call and the returned ticket is already done.
     */
    private final Context context;
    private final String url;
    private final Map<String, String> loaderExtras = new HashMap<>();
    private int placeholderResId;
    private Drawable placeholderDrawable;
    private int errorResId;
    private IPhenixListener<SuccPhenixEvent> succListener;
    private IPhenixListener<FailPhenixEvent> failListener;
    private boolean releasable;

    PhenixCreator(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public String url() { return url; }

    public PhenixCreator placeholder(int resId) { placeholderResId = resId; return this; }
    public PhenixCreator placeholder(Drawable d) { placeholderDrawable = d; return this; }
    public PhenixCreator error(int resId) { errorResId = resId; return this; }
    public PhenixCreator addLoaderExtra(String key, String value) { loaderExtras.put(key, value); return this; }
    public Map<String, String> getLoaderExtras() { return loaderExtras; }
    /**
     * preloadWithSmall, scaleFromLarge, limitSize and skipCache ignore their arguments here, and
     * decode() always reads the whole image at its own size.
     */
    public PhenixCreator preloadWithSmall(boolean b) { return this; }
    public PhenixCreator scaleFromLarge(boolean b) { return this; }
    public PhenixCreator releasableDrawable(boolean b) { releasable = b; return this; }
    public PhenixCreator limitSize(ImageView view) { return this; }
    public PhenixCreator limitSize(ImageView view, int w, int h) { return this; }
    public PhenixCreator skipCache() { return this; }
    /** Answers from cache only; there is no cache here, so remote urls simply fail. */
    public PhenixCreator onlyCache() { return this; }
    public PhenixCreator succListener(IPhenixListener<SuccPhenixEvent> l) { succListener = l; return this; }
    public PhenixCreator failListener(IPhenixListener<FailPhenixEvent> l) { failListener = l; return this; }

    public PhenixTicket fetch() {
        deliver(decode(), null);
        return new PhenixTicket(url);
    }

    public PhenixTicket into(ImageView view) {
        if (view != null) {
            if (placeholderDrawable != null) {
                view.setImageDrawable(placeholderDrawable);
            } else if (placeholderResId != 0) {
                view.setImageResource(placeholderResId);
            }
        }
        deliver(decode(), view);
        return new PhenixTicket(url);
    }

    /**
     * The width, height and scale overloads drop their sizes and behave exactly as into(view).
     */
    public PhenixTicket into(ImageView view, int width, int height) {
        return into(view);
    }

    public PhenixTicket into(ImageView view, float scale) {
        return into(view);
    }

    private void deliver(BitmapDrawable drawable, ImageView view) {
        if (drawable != null) {
            if (view != null) {
                view.setImageDrawable(drawable);
            }
            if (succListener != null) {
                succListener.onHappen(new SuccPhenixEvent(url, drawable, true));
            }
        } else {
            if (view != null && errorResId != 0) {
                view.setImageResource(errorResId);
            }
            if (failListener != null) {
                failListener.onHappen(new FailPhenixEvent(url, 404, "not available offline"));
            }
        }
    }

    private BitmapDrawable decode() {
        if (url == null || context == null) {
            return null;
        }
        Resources res = context.getResources();
        Bitmap bitmap = null;
        try {
            if (url.startsWith(SchemeInfo.RES_PREFIX)) {
                bitmap = BitmapFactory.decodeResource(res, Integer.parseInt(url.substring(SchemeInfo.RES_PREFIX.length())));
            } else if (url.startsWith(SchemeInfo.FILE_PREFIX)) {
                bitmap = BitmapFactory.decodeFile(url.substring(SchemeInfo.FILE_PREFIX.length()));
            } else if (url.startsWith("/")) {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (RuntimeException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            return null;
        }
        return releasable ? new ReleasableBitmapDrawable(res, bitmap) : new BitmapDrawable(res, bitmap);
    }
}
