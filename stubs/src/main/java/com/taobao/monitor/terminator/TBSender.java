// Stand-in for the white-screen detector's reporter: keeps each finished stage in memory and logs it.
package com.taobao.monitor.terminator;

import com.taobao.monitor.terminator.impl.Stage;
import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class TBSender {
    private static final List<Stage> SENT = new ArrayList<>();

    public void call(Stage stage) {
        if (stage == null) return;
        synchronized (SENT) {
            SENT.add(stage);
        }
        TLog.logi("Terminator", "stage", stage.getPageName() + " type=" + stage.getPageType()
                + " errors=" + stage.getErrors() + " netErrors=" + stage.getNetErrors());
    }

    public static List<Stage> getSentStages() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }
}
