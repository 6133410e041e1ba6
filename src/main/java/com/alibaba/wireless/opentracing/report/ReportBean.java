/*
 * Holds the fields of one trace report: trace and category ids, a message, a point-in-time value,
 * an extra string map and a log coverage duration. The constructor does not set the duration, so
 * it reads 0 until setLogCoverDuration is called.
 */
package com.alibaba.wireless.opentracing.report;

import java.util.HashMap;

class ReportBean {
   private String traceId;
   private String categoryId;
   private String msg;
   private long pointTime;
   private long logCoverDuration;
   private HashMap<String, String> extra;

   public ReportBean(String traceId, String categoryId, String msg, long pointTime, HashMap<String, String> extra) {
      this.traceId = traceId;
      this.categoryId = categoryId;
      this.msg = msg;
      this.pointTime = pointTime;
      this.extra = extra;
   }

   public long getLogCoverDuration() {
      return this.logCoverDuration;
   }

   public void setLogCoverDuration(long duration) {
      this.logCoverDuration = duration;
   }

   public String getTraceId() {
      return this.traceId;
   }

   public String getCategoryId() {
      return this.categoryId;
   }

   public String getMsg() {
      return this.msg;
   }

   /**
    * Returns the extra map passed to the constructor.
    */
   public HashMap<String, String> getRemoteImages() {
      return this.extra;
   }

   public long getPointTime() {
      return this.pointTime;
   }
}
