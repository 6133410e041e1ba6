// Stand-in for com.taobao.phenix.compat: TODO
package com.taobao.phenix.compat;

public class Alivfs4Phenix {
}
