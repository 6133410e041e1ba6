/*
 * Base of an interceptor chain that shares one handler and scene. next() links a successor, copies
 * handler and scene into it and returns it, so a chain is built as a.next(b).next(c) after
 * setHandler on the head. doIntercept forwards to the successor, ignores its result and returns
 * this.
 */
package com.alibaba.wireless.jarvan4.cache.interceptor;

import com.alibaba.wireless.jarvan4.cache.handler.AbstractHandler;
import com.alibaba.wireless.net.NetRequest;

import java.util.Map;

public abstract class AbstractInterceptor {

   protected AbstractHandler handler;
   protected AbstractInterceptor next;
   protected String scene;

   public AbstractInterceptor() {

   }

   public AbstractInterceptor(String scene) {
      this.scene = scene;
   }

   public AbstractInterceptor doIntercept(Map<String,Object> params) {
      if (next!=null) {
         next.doIntercept(params);
      }
      return this;
   }

   public void setHandler(AbstractHandler handler) {
      this.handler = handler;
   }

   public AbstractInterceptor next(AbstractInterceptor nxt) {
      this.next = nxt;
      this.next.scene = this.scene;
      this.next.handler = this.handler;
      return nxt;
   }

   public void processRequest(NetRequest netRequest) {

   }

}
