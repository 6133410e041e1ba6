// Stand-in for com.taobao.pexode: TODO
package com.taobao.pexode;

public class Pexode {
}
