/*
 * Routes a navigation request for a Uri through a fixed pipeline and then starts the target page.
 * The single instance comes from the NavnInstance holder; from(...) records the source context or
 * view in EventSource, and to and toForResult read it later, so each from call overwrites the
 * previous source. toWithAnim normalizes the Uri and hands schemes SchemaUtil rejects to
 * SystemSchemaProcessor. It then caps navigation depth, applies redirectors recursively, and asks
 * interceptors in registration order; if none claims the Uri, it calls the native trigger.
 * Redirectors and interceptors are each kept as a map plus a key list, so iteration follows
 * registration order.
 */
package com.alibaba.wireless.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.nav.monitor.NavnMonitor;
import com.alibaba.wireless.nav.util.NLog;
import com.alibaba.wireless.nav.util.NTool;
import com.alibaba.wireless.nav.util.SchemaUtil;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.HttpsUtils;
import com.alibaba.wireless.util.SystemSchemaProcessor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Navn implements INav {
    public static final String TAG = "Navn";
    private static boolean sDump = true;
    private final Map<String, Interceptor> mInterceptors;
    private final Map<String, Redirector> mRedirectors;
    /**
     * Re-registering a key replaces the map value but keeps the key at its original position in
     * the list.
     */
    private final List<String> mInterceptorKeys;
    private final List<String> mRedirectorKeys;
    private final EventSource mEventSource = new EventSource();
    private Trigger mNativeTrigger;
    private IMarketingTrigger mMarketingTrigger;

    private Navn() {
        mInterceptors = new LinkedHashMap<>();
        mRedirectors = new LinkedHashMap<>();
        mInterceptorKeys = new ArrayList<>();
        mRedirectorKeys = new ArrayList<>();
    }

    /**
     * Set only after lazyInitAction has run; lazyInit is synchronized, so concurrent callers
     * cannot both run the action.
     */
    private boolean hasInit = false;
    private Runnable lazyInitAction = null;

    public void setLazyInitAction(Runnable action) {
        this.lazyInitAction = action;
    }

    private static Navn instance() {
        return NavnInstance.single;
    }

    private void setFrom(Context context) {
        mEventSource.set(context);
    }

    private void setFrom(View view) {
        mEventSource.set(view);
    }

    /**
     * Returns the shared instance after replacing its event source; the source is not kept
     * separately for each caller.
     */
    public static Navn from(Context context) {
        Navn nav = instance();
        nav.setFrom(context);
        return nav;
    }

    public static Navn from(View view) {
        Navn nav = instance();
        nav.setFrom(view);
        return nav;
    }

    /**
     * A null source clears EventSource, so getContext falls back to the application.
     */
    public static Navn from() {
        return from((Context) null);
    }

    public static void enableDump(boolean enable) {
        sDump = enable;
    }

    public static boolean enableDump() {
        return sDump;
    }

    @Override
    public void registeInterceptor(String key, Interceptor interceptor) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Interceptor key can not be empty");
        }
        synchronized (mInterceptors) {
            // A key is appended only when put returned null, which keeps replaced entries from
            // being listed twice.
            Interceptor ret = mInterceptors.put(key, interceptor);
            if (ret == null) {
                mInterceptorKeys.add(key);
            }
            NLog.d(TAG, "registeInterceptor " + key + " ret " + (ret != null));
        }
    }

    public Interceptor getInterceptor(String key) {
        lazyInit();
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Interceptor key can not be empty");
        }
        return mInterceptors.get(key);
    }

    @Override
    public void registeRedirector(String key, Redirector redirector) {
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Redirector key can not be empty");
        }
        synchronized (mRedirectors) {
            Redirector ret = mRedirectors.put(key, redirector);
            if (ret == null) {
                mRedirectorKeys.add(key);
            }
            NLog.d(TAG, "registeRedirector " + key + " ret " + (ret != null));
        }
    }

    @Override
    public void registeNativeTrigger(Trigger trigger) {
        mNativeTrigger = trigger;
    }

    @Override
    public void registeActivityTrigger(IMarketingTrigger trigger) {
        mMarketingTrigger = trigger;
    }

    @Override
    public void to(final Uri uri) {
        to(uri, null);
    }

    public void to(final Uri uri, final Intent poolIntent) {
        toWithAnim(mEventSource.getContext(), mEventSource.getSourceView(), uri, poolIntent);
    }

    private void startTargetPage(View source, Context context, Uri target, Intent poolIntent) {
        if (mNativeTrigger != null) {
            mNativeTrigger.triggerActivity(source, context, target, poolIntent);
        }
    }

    @Override
    public void toForResult(Activity activity, Uri uri, Intent poolIntent, int requestCode) {
        // The request code travels as the callback extra, and the given activity becomes the
        // context for the whole pipeline.
        if (poolIntent == null) {
            poolIntent = new Intent();
        }
        poolIntent.putExtra("callback", requestCode);
        NLog.d(TAG, "start_nav_for_result: uri = " + uri);
        toWithAnim(activity, mEventSource.getSourceView(), uri, poolIntent);
    }

    /**
     * Calls made before setLazyInitAction leave hasInit false, so an action set later still runs
     * on the next navigation.
     */
    public synchronized void lazyInit() {
        if (hasInit || lazyInitAction == null) {
            return;
        }
        lazyInitAction.run();
        hasInit = true;
    }

    private boolean handleSystemSchema(Context context, View source, Uri uri, Intent poolIntent) {
        SystemSchemaProcessor.process(context, uri, poolIntent);
        return true;
    }

    @Override
    public void toWithAnim(final Context context, final View source, final Uri url, final Intent poolIntent) {
        // Registrations made by the lazy action must be in place before redirectors and
        // interceptors are consulted.
        lazyInit();
        long nav_start_time = System.currentTimeMillis();

        Uri uri = url;
        if (uri != null) {
            String urlStr = uri.toString().trim();
            uri = Uri.parse(urlStr);
            NavnMonitor.INSTANCE.beginNavTo(uri.toString());
        }
        // A scheme-relative URL such as //host/path has no scheme; its scheme-specific part starts
        // with //, and HttpsUtils.fixUrlSchema supplies the scheme.
        if (uri != null && uri.getScheme() == null) {
            NLog.d(TAG, "scheme isEmpty, uri=" + uri);
            String schemeSpecific = uri.getEncodedSchemeSpecificPart();
            if (!TextUtils.isEmpty(schemeSpecific) && schemeSpecific.startsWith("//")) {
                uri = Uri.parse(HttpsUtils.fixUrlSchema(schemeSpecific));
            }
        }
        if (uri == null || uri.getScheme() == null) {
            NLog.illegalUrl(uri);
            return;
        }
        // Schemes that SchemaUtil does not accept are handed off and skip the redirect and
        // intercept steps.
        if (!SchemaUtil.getInstance().judgeSchema(uri.getScheme())) {
            handleSystemSchema(context, source, uri, poolIntent);
            NLog.systemScheme(uri);
            return;
        }

        uri = NTool.disposeString(uri);

        NLog.d(TAG, "dispose uri=" + uri);

        Intent intent = poolIntent;
        if (poolIntent == null) {
            intent = new Intent();
        }
        // The navigation count is carried in the intent, so a reused poolIntent accumulates it; at
        // 20 the navigation is dropped.
        NTool.increaseNavCount(intent);
        final int count = NTool.getNavCount(intent);
        if (count >= 20) {
            NLog.pageStackOversize(uri);
            return;
        }

        if (enableDump()) {
            NTool.updateNavChain(uri.toString(), intent);
        }
        // Redirect counting restarts for each navigation, so the 20-hop limit in redirect applies
        // to each call.
        NTool.removeRedirectCount(intent);

        NLog.d(TAG, "redirect");
        final Uri from = uri;
        uri = redirect(uri, intent);
        // Only an actual change of target is reported to the monitor.
        if (null != uri && !TextUtils.equals(uri.toString(), from.toString())) {
            NavnMonitor.INSTANCE.redirect(from.toString(), uri.toString(), null, true, null);
        }

        // Extras are written after redirection so they hold the final Uri.
        if (uri != null) {
            intent.putExtra("URL", uri.toString());
            intent.putExtra("nav_url", uri.toString());
            intent.putExtra("NAV_TO_URL_START_TIME", nav_start_time);
            NLog.d(TAG, "intercept");
            if (!intercept(uri, intent)) {
                NLog.d(TAG, "start_target_page");
                startTargetPage(source, context == null ? mEventSource.getContext() : context, uri, intent);
            }

            // The marketing trigger runs whether or not an interceptor claimed the Uri.
            if (mMarketingTrigger != null) {
                NLog.d(TAG, "start_trigger");
                if (context == null) {
                    mMarketingTrigger.triggerActivity(mEventSource.getContext(), uri.toString());
                } else {
                    mMarketingTrigger.triggerActivity(context, uri.toString());
                }
            }
            long cost = System.currentTimeMillis() - nav_start_time;
            NLog.i(TAG, "nav cost " + cost + "ms");
        }
    }

    /**
     * Each hit restarts the scan from the first redirector with the new target. Example: if A maps
     * u1 to u2 and B maps u2 to u3, the calls go u1 to u2 (count 1), then u2 to u3 (count 2), and
     * u3 matches no redirector, so u3 is returned. When the count reaches 20, the loop breaks and
     * returns the Uri held before that last target.
     */
    private Uri redirect(Uri uri, Intent poolIntent) {
        synchronized (mRedirectors) {
            for (String key : mRedirectorKeys) {
                Redirector redirector = mRedirectors.get(key);
                if (redirector == null) {
                    continue;
                }

                Uri target = redirector.redirect(uri, poolIntent);
                if (target == null) {
                    continue;
                }

                NLog.d(TAG, "redirect_target: target=" + target + ",key=" + redirector.getKey());
                NTool.increaseRedirectCount(poolIntent);

                final int count = NTool.getRedirectCount(poolIntent);
                NLog.redirect(uri, target, redirector.getClass().getName(), count);
                if (count < 20) {
                    return redirect(target, poolIntent);
                }
                NLog.e(TAG, "Cycle redirect, url:" + target);

                break;
            }
            return uri;
        }
    }

    /**
     * The first interceptor that returns true stops the scan and suppresses startTargetPage.
     * Interceptors receive the event-source context, not the context passed to toWithAnim.
     */
    private boolean intercept(Uri uri, Intent poolIntent) {
        synchronized (mInterceptors) {
            for (String key : mInterceptorKeys) {
                Interceptor interceptor = mInterceptors.get(key);
                if (interceptor == null) {
                    continue;
                }
                boolean intercepted = interceptor.intercept(mEventSource.getContext(), uri, poolIntent);
                NLog.intercept(uri, interceptor.getClass().getName(), intercepted);
                if (intercepted) {
                    if (null != uri) {
                        NavnMonitor.INSTANCE.redirect(uri.toString(), null, interceptor.getKey(), true, null);
                    }
                    NLog.d(TAG, "intercept: key=" + interceptor.getKey() + ",uri=" + uri);
                    return true;
                }
            }
            return false;
        }
    }


    /**
     * Weak references let the recorded source be garbage-collected when its page goes away; each
     * set clears all three fields first, so only the latest source is held.
     */
    private static class EventSource {
        private WeakReference<Activity> mActivity;
        private WeakReference<Context> mContext;
        private WeakReference<View> mView;

        private void clear() {
            mActivity = null;
            mContext = null;
            mView = null;
        }

        public void set(Context context) {
            clear();
            if (context == null) {
                return;
            }
            if (context instanceof Activity) {
                mActivity = new WeakReference<Activity>((Activity) context);
            } else {
                mContext = new WeakReference<Context>(context);
            }
        }

        public void set(View v) {
            clear();
            if (v == null) {
                return;
            }
            mView = new WeakReference<>(v);
        }

        /**
         * Lookup order is the live view's context, then the activity, then the plain context, then
         * the application; a collected reference falls through to the next.
         */
        public Context getContext() {
            Context context;
            if (mView != null) {
                View v = mView.get();
                if (v != null) {
                    context = v.getContext();
                    return context;
                }
            }

            if (mActivity != null) {
                Activity activity = mActivity.get();
                if (activity != null) {
                    context = activity;
                    return context;
                }
            }

            if (mContext != null) {
                Context tmp = mContext.get();
                if (tmp != null) {
                    context = tmp;
                    return context;
                }
            }
            context = AppUtil.getApplication();
            return context;
        }

        public View getSourceView() {
            if (mView != null) {
                return mView.get();
            }
            return null;
        }
    }



    private static class NavnInstance {
        private final static Navn single = new Navn();
    }
}
