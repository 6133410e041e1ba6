// Stand-in for the DinamicX SDK: monitor handed to the global config; keeps the alarms it is given in memory.
package com.taobao.android.dinamicx;

import java.util.ArrayList;
import java.util.List;

public class DXAppMonitorImpl {
    private final List<String> records = new ArrayList<>();

    public synchronized void alarm_commitSuccess(String module, String point, String arg) {
        records.add("success " + module + "/" + point + " " + arg);
    }

    public synchronized void alarm_commitFail(String module, String point, String arg, String code, String msg) {
        records.add("fail " + module + "/" + point + " " + arg + " " + code + " " + msg);
    }

    public synchronized List<String> getRecords() {
        return new ArrayList<>(records);
    }
}
