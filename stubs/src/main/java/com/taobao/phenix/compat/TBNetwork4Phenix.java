// Stand-in for com.taobao.phenix.compat: TODO
package com.taobao.phenix.compat;

public class TBNetwork4Phenix {
}
