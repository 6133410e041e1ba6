/*
 * Plain holder for an integer width and height, constructible only within this package.
 */
package com.taobao.android.librace.algorithm;

/**
 * AlgSize 尺寸用的类
 */

public class AlgSize {
  public int width;
  public int height;

  AlgSize(int w, int h) {
    this.width = w;
    this.height = h;
  }
}
