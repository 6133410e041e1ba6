package com.alibaba.wireless.whitepage;

import com.taobao.monitor.terminator.impl.Stage;

/** Hears every page stage the white-screen detector reports (WhitePageErrorLogger). */
public interface WhitePageErrorListener {
    void listen(Stage stage);
}
