/*
 * On a single background thread, checks for a logged-in user whether the WebView cookie store for
 * the site's domain holds a cookie2 entry. If it does not, the class triggers a login through the
 * member service and sends a tracking event that carries the full cookie string.
 */
package com.alibaba.wireless.windvane.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.ut.DataTrack;

import java.util.HashMap;
import java.util.Map;

public class Cookie2Validator {
  public static void checkCookie2() {
      AliThreadPool.instance().runInSingleThreadPool(new Runnable() {
          @Override
          public void run() {

              AliMemberService memberService = ServiceManager.get(AliMemberService.class);
              // Nothing is checked for logged-out users.
              if (memberService.isLogin()) {
                  boolean validCookie2 = false;
                  CookieManager cm = CookieManager.getInstance();
                  if (cm == null) {
                      return;
                  }

                  String cookie = cm.getCookie(".1688.com");
                  // With no cookies at all the task returns quietly, so neither a login nor an
                  // event is triggered in that case.
                  if (TextUtils.isEmpty(cookie)) {
                      return;
                  }

                  // Example: "a=1; cookie2=x" splits into "a=1" and " cookie2=x"; trimming makes
                  // the second match, so no login follows.
                  String[] allCookies = cookie.split(";");
                  for (String item : allCookies) {
                      if (!TextUtils.isEmpty(item) && item.trim().startsWith("cookie2=")) {
                          validCookie2 = true;
                          break;
                      }
                  }

                  if (!validCookie2) {
                      // Runs only when cookies exist but none of them is cookie2.
                      memberService.login(false);
                      Map<String, String> args = new HashMap<String, String>();
                      args.put("cookie", cookie);
                      DataTrack.getInstance().customEvent("", "cookie2MissLogin", args);
                  }
              }
          }
      });

  }
}
