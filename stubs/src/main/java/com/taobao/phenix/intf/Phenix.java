// Stand-in for com.taobao.phenix.intf: TODO
package com.taobao.phenix.intf;

public class Phenix {
}
