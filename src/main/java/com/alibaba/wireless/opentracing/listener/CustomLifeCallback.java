/*
 * Tracks the most recently created or resumed activity and ties span handling to activity
 * lifecycle events: when an activity stops, its span from the shared span collection is written to
 * the span log, and when it is destroyed that span is finished. The tracked activity is held
 * weakly so it can still be garbage collected, which means getTopActivity can return null.
 */
package com.alibaba.wireless.opentracing.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.alibaba.wireless.opentracing.span.ActivitySpanImp;
import com.taobao.opentracing.api.Span;
import com.taobao.tao.log.LogCategory;
import com.taobao.tao.log.LogLevel;
import com.taobao.tao.log.TLogNative;

import java.lang.ref.WeakReference;

public class CustomLifeCallback implements Application.ActivityLifecycleCallbacks {
   /**
    * Starts as an empty reference, so getTopActivity returns null until an activity is created or
    * resumed.
    */
   private static WeakReference<Activity> mActivityRef = new WeakReference(null);

   public void onActivityStopped(Activity activity) {
      ActivitySpanImp span = SpanCollect.instance().getSpan(activity);
      if (span != null) {
         write(span, span.toString(), LogLevel.I, 103);
      }
   }

   public void onActivityResumed(Activity activity) {
      mActivityRef = new WeakReference(activity);
   }

   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      mActivityRef = new WeakReference(activity);
   }

   public void onActivityPaused(Activity activity) {
   }

   public void onActivityStarted(Activity activity) {
   }

   public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   public void onActivityDestroyed(Activity activity) {
      ActivitySpanImp span = SpanCollect.instance().getSpan(activity);
      if (span != null) {
         span.finish();
      }
   }

   public static Activity getTopActivity() {
      return mActivityRef.get();
   }

   private static void write(Span span, String content, LogLevel level, int code) {
      TLogNative.writeLog(LogCategory.SpanLog, level, "SpanLog", String.valueOf(code), content);
   }
}
