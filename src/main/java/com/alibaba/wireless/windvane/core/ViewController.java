package com.alibaba.wireless.windvane.core;

/**
 * The older page controller of a web page context (title bar, menus). Page contexts answer none
 * now; the type is kept for the AliWvContext contract.
 */
public interface ViewController {
}
