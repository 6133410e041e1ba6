/*
 * Logs the current, minimum and maximum frequency of each CPU counted by PrefCatCpu. The values
 * are read from the cpufreq files under the sysfs CPU directory.
 */
package com.alibaba.wireless.pref.cpu.boost;

import android.util.Log;

import com.alibaba.wireless.pref.cpu.PrefCatCpu;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CpuUtil {

    public static final String SYS_CPU_DIR_PATH = "/sys/devices/system/cpu/";

    public static void logCpuFreq() {
        int cpuCount = PrefCatCpu.getCpuCount();
        // A count of -1 (library not loaded) or 0 logs nothing. With a count of 4, it reads cpu0
        // through cpu3 and writes one log line each.
        if (cpuCount > 0) {
            for (int i=0 ; i<cpuCount ; i++) {
                File curFile = new File(SYS_CPU_DIR_PATH + "cpu" + i + "/cpufreq/scaling_cur_freq");
                File minFile = new File(SYS_CPU_DIR_PATH + "cpu" + i + "/cpufreq/cpuinfo_min_freq");
                File maxFile = new File(SYS_CPU_DIR_PATH + "cpu" + i + "/cpufreq/cpuinfo_max_freq");
                Log.d("Pref.CPU", "cpu" + i + " --- cur: " + readFromFile(curFile) + " min: " + readFromFile(minFile) + " max: " + readFromFile(maxFile));
            }
        }
    }

    /**
     * Joins all lines without separators and returns whatever was read before any IOException. A
     * missing or unreadable file therefore shows as an empty value in the log.
     */
    private static String readFromFile(File f) {
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException ignored) {

        }
        return result.toString();
    }
}
