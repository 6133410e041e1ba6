// Stand-in for com.taobao.phenix.request: TODO
package com.taobao.phenix.request;

public class SchemeInfo {
}
