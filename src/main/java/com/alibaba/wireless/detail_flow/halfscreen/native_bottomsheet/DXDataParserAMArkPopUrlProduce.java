/*
 * Builds a container page URL for a DinamicX expression. The first argument is a content URL, and
 * a middle argument, when present, is added to it as query text. The result is percent-encoded as
 * the contentUrl parameter of a fixed container address. The last argument, when there are at
 * least two, is appended to the container URL. A null or empty argument array, or an encoding
 * failure, yields null.
 */
package com.alibaba.wireless.detail_flow.halfscreen.native_bottomsheet;

import android.net.Uri;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import java.nio.charset.StandardCharsets;

/**
 * AMArkPopUrlProduce dx数据绑定解析器
 */
public class DXDataParserAMArkPopUrlProduce extends DXAbsDinamicDataParser {
 public static final long DX_PARSER_AMARKPOPURLPRODUCE = -5294768546130453774L;
 @Override
 public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
  if (objects == null || objects.length == 0) {
   return null;
  }

  // A non-String first argument leaves url empty rather than failing.
  String url = "";
  int totalParamsNum = objects.length;
  if (objects[0] instanceof String) {
   url = (String) objects[0];
  }
  // Ark params are read only with three or more arguments; with exactly two, objects[1] is the
  // trailing container parameter below instead. Example: ("a?x=1", "y=2", "z=3") gives content
  // "a?x=1&y=2", then "&z=3" is added to the container URL.
  if (totalParamsNum > 2 && objects[1] instanceof String) {
   String arkParams = (String) objects[1];
   if (url.contains("?")) {
       url = url + "&" + arkParams;
   } else {
       url = url + "?" + arkParams;
   }
  }
  String weexContainerUrl = null;
  try {
   // Encoding turns the whole content URL, including its own ? and &, into a single value of
   // contentUrl.
   weexContainerUrl = "http://arkpopcontainer.market.example/index.html?contentUrl=" + Uri.encode(url, StandardCharsets.UTF_8.toString());
  } catch (Exception e) {
   // encoding failed, weexContainerUrl stays null
  }
  if(weexContainerUrl == null) {
   return null;
  } else if(totalParamsNum > 1 && (objects[totalParamsNum - 1] instanceof String)) {
   weexContainerUrl = weexContainerUrl + "&" + (String)objects[totalParamsNum - 1];
  }
  return weexContainerUrl;
 }
}
