/*
 * Decides when to trigger an on-demand log upload for a traced activity and reports where the
 * uploaded file went. At construction a category whitelist is loaded from shared preferences in
 * the background. A remote config listener, registered once by init, then keeps that list current
 * and persists each new value. sopReport fills in a trace id and device data, applies debug,
 * count, whitelist and one-second throttling gates, and asks a remote service whether tracing is
 * wanted. A positive answer triggers a watchdog call and a log upload, whose path is then sent
 * back through SopService.
 */
package com.alibaba.wireless.opentracing.report;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.util.ALog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.mvvm.support.mtop.POJOResponse;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.opentracing.core.SpanCollect;
import com.alibaba.wireless.opentracing.listener.CustomLifeCallback;
import com.alibaba.wireless.opentracing.span.ActivitySpanImp;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.tao.log.upload.FileUploadListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class OTReporter {
   private static final String TAG = "OTReporter";
   private static final String OT_CATEGORY_WHITELIST = "ot_category_whitelist";
   /**
    * Eagerly created singleton. Its constructor only schedules the whitelist load, so the list may
    * still be empty when the first reports arrive.
    */
   private static OTReporter sInstance = new OTReporter();
   private SopService mSopService = new SopService();
   /**
    * Number of reports that the remote check accepted; once it reaches 10, non-debug builds stop
    * sending checks.
    */
   private int mTimeCount = 0;
   /**
    * Time in milliseconds of the last report that passed the gates, used to drop reports less than
    * a second apart.
    */
   private long mLastEnterTime = 0;
   private AtomicBoolean mInit = new AtomicBoolean(false);
   private CopyOnWriteArrayList<String> mCategoryWhitelist = new CopyOnWriteArrayList();

   public static OTReporter getInstance() {
      return sInstance;
   }

   private OTReporter() {
      AliThreadPool.instance().runTaskNow(new Runnable() {
         public void run() {
            String string = PreferenceManager.getDefaultSharedPreferences(AppUtil.getApplication()).getString("ot_category_whitelist", null);
            OTReporter.this.mCategoryWhitelist = OTReporter.this.parseString(string);
         }
      });
   }

   public void init() {
      // Registration runs at most once, even though sopReport calls init on every report.
      if (this.mInit.compareAndSet(false, true)) {

         try {
            OrangeConfig.getInstance().registerListener(new String[]{"networkflow"}, new OrangeConfigListenerV1() {
               public void onConfigUpdate(String ns, boolean isFromCache) {
                  try {
                     String config = OrangeConfig.getInstance().getConfig("networkflow", "ot_category_whitelist", null);
                     // An empty config leaves the in-memory whitelist unchanged but still removes
                     // the stored copy below, so the empty list takes effect only after the next
                     // process start.
                     if (!TextUtils.isEmpty(config)) {
                        OTReporter.this.setCategoryWhitelist(config);
                     }

                     OTReporter.this.updateCategoryListConfig("ot_category_whitelist", config);
                  } catch (Exception e) {
                     ALog.e("NWAnalysis.FlowCenter", "[onConfigUpdate]error", (String)null, e, new Object[0]);
                  }

               }
            });
         } catch (Exception e) {
            Log.e(TAG, "init: ", e);
         }

      }
   }

   private void setCategoryWhitelist(String content) {
      this.mCategoryWhitelist = this.parseString(content);
   }

   /**
    * Expects a JSON array of strings and keeps the non-empty items, so ["a","","b"] gives [a, b].
    * Empty input gives an empty list, and a parse error returns whatever was added before it
    * failed.
    */
   private CopyOnWriteArrayList<String> parseString(String content) {
      CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList();
      if (TextUtils.isEmpty(content)) {
         return list;
      } else {
         try {
            JSONArray jsonArray = new JSONArray(content);
            int length = jsonArray.length();

            for(int i = 0; i < length; ++i) {
               String item = jsonArray.getString(i);
               if (!item.isEmpty()) {
                  list.add(item);
               }
            }
         } catch (Exception e) {
            ALog.e("opentracing.OTReporter", "parse failed", (String)null, e, new Object[0]);
         }

         return list;
      }
   }

   /**
    * Writes asynchronously with apply. An empty key or a missing application does nothing, and
    * empty content deletes the key.
    */
   public void updateCategoryListConfig(String key, String content) {
      if (!TextUtils.isEmpty(key)) {
         Application application = AppUtil.getApplication();
         if (application != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (!TextUtils.isEmpty(content)) {
               editor.putString(key, content).apply();
            } else {
               editor.remove(key).apply();
            }

         }
      }
   }

   public void sopReport(String traceId, String categoryId, String msg) {
      HashMap<String, String> map = new HashMap();
      map.put("traceId", traceId);
      map.put("categoryId", categoryId);
      map.put("msg", msg);
      this.sopReport(map);
   }

   public void sopReport(HashMap<String, String> map) {
      // Without a trace id, the span of the last tracked activity is used. The report is dropped
      // when there is no span or the span has no trace id.
      if (map.get("traceId") == null) {
         ActivitySpanImp span = SpanCollect.instance().getSpan(CustomLifeCallback.getTopActivity());
         if (span == null) {
            return;
         }

         String traceId = span.context().toTraceId();
         if (traceId == null) {
            return;
         }

         map.put("traceId", traceId);
      }

      if (map.get("msg") == null) {
         map.put("msg", "OpenTracing主动上报");
      }

      HashMap<String, String> appInfo = new HashMap();
      appInfo.put("networkType", networkType(AppUtil.getApplication()));
      appInfo.put("mobileBrand", Build.BRAND);
      appInfo.put("mobileModel", Build.MODEL);
      map.put("appData", JSON.toJSONString(appInfo));
      this.init();
      // Debug builds skip both the count limit and the whitelist. Every build drops reports
      // arriving within 1000 ms of the last accepted one: with the last at 5000, a report at 5600
      // is dropped and one at 6000 passes.
      if (Global.isDebug() || this.mTimeCount < 10) {
         if (Global.isDebug() || this.mCategoryWhitelist.contains(map.get("categoryId"))) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - this.mLastEnterTime >= 1000L) {
               this.mLastEnterTime = currentTime;
               this.askConanIfTracing(currentTime, map);
            }
         }
      }
   }

   private static String networkType(Context context) {
      ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connManager != null) {
         NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
         if (networkInfo != null) {
            // Wi-Fi gives "WIFI", other connections give the subtype name reported by Android such
            // as LTE, and no active network gives "offline".
            return networkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : networkInfo.getSubtypeName();
         }
      }

      return "offline";
   }

   private void askConanIfTracing(long currentTime, HashMap<String, String> info) {
      this.mSopService.askConanIfTracing(info.get("categoryId"), new NetDataListener() {
         public void onProgress(String id, int progress, int size) {
         }

         public void onDataArrive(NetResult result) {
            boolean needTracing = false;
            // needTracing stays false unless the response carries a data object; missing fields
            // read as false and 0.
            long duration = 300000L;
            if (result != null && result.getData() != null && result.getData() instanceof POJOResponse && ((POJOResponse)result.getData()).getData() != null) {
               POJOResponse pojoResponse = (POJOResponse)result.getData();
               JSONObject object = pojoResponse.getData();
               needTracing = object.getBooleanValue("needTracing");
               duration = object.getLongValue("logDuration");
            }

            if (needTracing) {
               ++OTReporter.this.mTimeCount;
               OTReporter.this.mSopService.toDefaultWatchDog(info.get("traceId"));
               // The window is capped at 21600000 ms, so a requested 30000000 becomes 21600000.
               // The upload then covers [currentTime - duration, currentTime], and a returned 0
               // makes the window empty.
               duration = Math.min(21600000L, duration);
               OTReporter.this.realTracingLog(currentTime, duration, info);
            }

         }
      });
   }

   private void realTracingLog(long currentTime, long duration, HashMap<String, String> info) {
      // Captured before the upload starts and sent along with the file path as its start time.
      long uploadTLogStartTime = System.currentTimeMillis();
      this.mSopService.uploadTlog("Client触发上传", currentTime - duration, currentTime, new FileUploadListener() {
         public void onError(String taskId, String errorCode, String detail) {
            Log.w("Opentracing.OTReporter", detail);
         }

         public void onSucessed(String taskId, String filePath) {
            if (!"1".equals(filePath)) {
               OTReporter.this.mSopService.reportLogUrlToConcan(filePath, uploadTLogStartTime, info);
            }

         }
      });
   }

   public class Config {
      private static final int MAX_TIMES_COUNT = 10;
      private static final int MAX_DURATION = 21600000;
   }
}
