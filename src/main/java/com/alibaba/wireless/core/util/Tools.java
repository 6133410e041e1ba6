/*
 * Static helpers for process identity, version comparison, URI building, density conversion and
 * WebView data-directory setup. currentProcessName tries three sources in order
 * (Application.getProcessName, reflection on ActivityThread, then ActivityManager, which falls
 * back to /proc cmdline when it throws), and both isUIProcess and handleWebViewDir rely on it.
 * handleWebViewDir gives each non-main process its own WebView directory suffix, then checks one
 * WebView lock file and recreates it when it cannot be locked. No method keeps state between
 * calls.
 */
package com.alibaba.wireless.core.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.alibaba.lite.adapter.SecurityMethodCallCache;
import com.alibaba.wireless.util.AliDeviceUtils;
import com.alibaba.wireless.util.DisplayUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class Tools {

    public static boolean isMainThread() {
        // Compares thread objects, so this is true only on the thread that owns the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * 获取当前进程名（推荐使用，API28+）
     *
     * @return 进程名
     */
    public static String getCurrentProcessNameByApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Below API 28 this returns null, and currentProcessName moves on to the next source.
        return null;
    }

    /**
     * 获取当前进程名（不推荐使用，反射，存在不稳定因素）
     *
     * @return 进程名
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = null;
        try {
            final Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            // currentProcessName is static, hence the null receiver; any failure, including a
            // missing method, is caught and yields null.
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    public static String currentProcessName(Context context) {
        // 方案一：通过 Application  方式获取（推荐方案）
        String processName = getCurrentProcessNameByApplication();

        // 方案二：通过反射 ActivityThread  方式获取（备份方案）
        if (TextUtils.isEmpty(processName)) {
            // TextUtils.isEmpty treats both null and an empty name as a miss.
            processName = getCurrentProcessNameByActivityThread();
        }

        // 方案三：通过 ActivityManager（备份方案）
        if (TextUtils.isEmpty(processName)) {
            processName = getCurrentProcessNameByActivityManager(context);
        }

        return processName;
    }

    private static String getCurrentProcessNameByActivityManager(Context context) {
        if (context == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        try {
            final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the entry whose pid matches this process counts; if none matches, null is
            // returned without trying cmdline, which is reached only when this lookup throws.
            final List<ActivityManager.RunningAppProcessInfo> processes = SecurityMethodCallCache.getRunningAppProcesses(am);
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return getCurrentProcessNameByCmdLine();
        }
    }

    /**
     * 通过 cmdline 来读取当前进程名，获取不到时会返回 null
     */
    private static String getCurrentProcessNameByCmdLine() {
        String processName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), StandardCharsets.ISO_8859_1));
            int c;
            StringBuilder processNameBuilder = new StringBuilder();
            // /proc/<pid>/cmdline holds NUL-separated arguments, so reading stops at the first NUL
            // (read returns 0) or at end of file (-1), leaving only the first argument; ISO-8859-1
            // maps each byte to one char.
            while ((c = reader.read()) > 0) {
                processNameBuilder.append((char) c);
            }
            processName = processNameBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }
        return processName;
    }

    public static boolean isUIProcess(Context app) {
        String uiProcessName = currentProcessName(app);
        String packageName = app.getPackageName();
        // The main process carries the package name by default, so equality marks it; a null name
        // gives false.
        return packageName.equals(uiProcessName);
    }

    private static final int VER_SPLIT_LENGTH = 9;

    private static long[] parseVers(String ver) {
        long[] vers = new long[VER_SPLIT_LENGTH];
        vers[0] = 0;
        vers[1] = 0;
        vers[2] = 0;
        vers[3] = 0;
        vers[4] = 0;
        vers[5] = 0;
        vers[6] = 0;
        vers[7] = 0;
        vers[8] = 0;

        if (TextUtils.isEmpty(ver)) {
            return vers;
        }

        int idx = 0;
        StringTokenizer st = new StringTokenizer(ver, "._");
        // Tokens split on '.' or '_'; a token that is not a plain number leaves its slot at 0 but
        // still uses it, and tokens past the ninth throw an index error that the catch swallows.
        // Example: "1.2_beta.3" gives 1, 2, 0, 3 followed by zeros.
        while (st.hasMoreElements()) {
            try {
                vers[idx] = Long.parseLong(st.nextToken());
            } catch (Exception e) {
                // ignore
            }
            idx++;
        }

        return vers;
    }

    /**
     * Returns 1 when curVer is higher, -1 when newVer is higher and 0 when all nine parts match;
     * parts compare as numbers, and missing parts count as 0. Example: newVer "1.10" against
     * curVer "1.9" returns -1, and "1.0" against "1" returns 0.
     */
    public static int compareVersion(String newVer, String curVer) {
        long[] newArray = parseVers(newVer);
        long[] curArray = parseVers(curVer);

        for (int i = 0; i < VER_SPLIT_LENGTH; i++) {
            if (curArray[i] > newArray[i])
                return 1;
            else if (curArray[i] < newArray[i]) {
                return -1;
            }
        }

        return 0;
    }

    public static Uri buildUri(String str, HashMap<String, String> params) {
        if (params != null) {
            StringBuilder sb = new StringBuilder(
                    str);
            sb.append("?");
            Set<String> keys = params.keySet();
            // Entries come in HashMap order, not insertion order; null or empty values are
            // skipped, and keys and values are added without encoding, so they must already be
            // URL-safe.
            for (String key : keys) {
                String value = params.get(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
                sb.append("&");
            }
            // Removes the trailing '&', or the '?' itself when nothing was appended, so an empty
            // map or one with only empty values leaves str unchanged.
            sb.deleteCharAt(sb.length() - 1);
            str = sb.toString();
        }
        Uri uri;

        uri = Uri.parse(str);

        return uri;
    }

    public static int dip2px(float value) {
        DisplayMetrics metrics = DisplayUtil.getDisplayMetricsFromResource();
        float scale = metrics.density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative results are truncated toward zero instead.
        return (int) (value * scale + 0.5f);
    }

    public static void logCurrentThreadPriority() {
        Thread t = Thread.currentThread();
        // Shows both the Java priority and the Linux nice value of the calling thread's tid.
        Log.d("ThreadTools", "current thread name: "
                + t.getName() + " priority: " + t.getPriority() + " nice: "
                + android.os.Process.getThreadPriority(android.os.Process.myTid()));
    }

    public static void handleWebViewDir(Context context) {
        // WebView.setDataDirectorySuffix exists only from API 28, so older versions do nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Set<String> filePaths = new HashSet<>();
            String dataDir = context.getDataDir().getAbsolutePath();
            String processName = currentProcessName(context);
            // A non-main process gets its own suffix, so its WebView data stays apart from the
            // main process's directory; the suffix must be set before that process first uses
            // WebView, otherwise the call throws and the outer catch absorbs it.
            if (!TextUtils.equals(context.getPackageName(), processName)) {
                if (TextUtils.isEmpty(processName)) {
                    processName = context.getPackageName();
                }
                WebView.setDataDirectorySuffix(processName);
                String appendPath = "_" + processName;
                filePaths.add(dataDir + "/app_webview" + appendPath + "/webview_data.lock");
                if (AliDeviceUtils.isHuaweiPhone()) {
                    filePaths.add(dataDir + "/app_hws_webview" + appendPath + "/webview_data.lock");
                }
            } else {
                // In the main process, both the unsuffixed directory and one suffixed with the
                // package-named process are candidates.
                String appendPath = "_" + processName;
                filePaths.add(dataDir + "/app_webview/webview_data.lock");
                filePaths.add(dataDir + "/app_webview" + appendPath + "/webview_data.lock");
                if (AliDeviceUtils.isHuaweiPhone()) {
                    filePaths.add(dataDir + "/app_hws_webview/webview_data.lock");
                    filePaths.add(dataDir + "/app_hws_webview" + appendPath + "/webview_data.lock");
                }
            }

            // only the first existing lock file is handled
            for (String filePath : filePaths) {
                File file = new File(filePath);
                if (file.exists()) {
                    tryLockOrRecreateFile(file);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void tryLockOrRecreateFile(File file) {
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // tryLock returns null when another process holds a lock on the file; a lock obtained
            // here is released at once, since the check only needs to know the file was free.
            FileLock fileLock = raf.getChannel().tryLock();
            if (fileLock != null) {
                fileLock.close();
            } else {
                // A file locked elsewhere is deleted and, if the delete succeeds, recreated empty.
                createFile(file, file.delete());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure, such as an overlapping lock inside this process or the file
            // failing to open, also leads to a delete and recreate, guarded by exists().
            createFile(file, file.exists() ? file.delete() : false);
        }
    }

    private static void createFile(File file, boolean deleted) {
        try {
            // The file is created only when the delete reported success and nothing has recreated
            // it since; errors are printed and swallowed.
            if (deleted && !file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
