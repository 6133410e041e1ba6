// Stand-in for com.taobao.phenix.common: TODO
package com.taobao.phenix.common;

public class UnitedLog {
}
