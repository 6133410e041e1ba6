// Stand-in for com.taobao.phenix.compat.effects: TODO
package com.taobao.phenix.compat.effects;

public class BlurBitmapProcessor {
}
