// Stand-in for com.taobao.rxm.common: TODO
package com.taobao.rxm.common;

public class RxModel4Phenix {
}
