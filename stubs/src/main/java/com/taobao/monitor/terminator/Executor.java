// Stand-in for the white-screen detector: a set-up step the app hands it.
package com.taobao.monitor.terminator;

public interface Executor {
    void execute();
}
