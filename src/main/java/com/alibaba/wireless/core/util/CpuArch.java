/*
 * Works out which CPU architecture the app's native code targets and whether a native library is
 * present. getCpuArchValue first looks at the name of the installed native library directory. If
 * that directory is missing, it scans the lib/ entries of the base and split APKs and matches them
 * against the runtime ABI. The runtime ABI comes from a hidden ApplicationInfo field, or from
 * Build.CPU_ABI when that field is unavailable. The build arch type is a plain static value that
 * callers set and read.
 */
package com.alibaba.wireless.core.util;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wireless.AliReflect;
import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CpuArch {
    public final static String BUILD_ARCH_TYPE_ALL = "all";
    public final static String BUILD_ARCH_TYPE_32 = "32";
    public final static String BUILD_ARCH_TYPE_64 = "64";
    private static final String TAG = "CpuArch";

    public static final int UNKNOWN = -1;
    public static final int ARMV7 = 7;
    public static final int ARMV8 = 8;

    /**
     * Stays null until setBuildArchType is called; the setter does not check the value against the
     * BUILD_ARCH_TYPE constants.
     */
    private static String sBuildArchType;

    /**
     * Matches by substring, so "foo" matches both "libfoo.so" and "libfoobar.so". A missing
     * directory or any exception gives false.
     */
    public static boolean hasSo(String soName){
        try{
            File file = new File(AppUtil.getApplication().getApplicationInfo().nativeLibraryDir);
            if(file.isDirectory()) {
                File[] files = file.listFiles();
                if(files != null) {
                    for (File item : files) {
                        if(item.getName().contains(soName)){
                            return true;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static String getSupportCpuArchValue() {
        return Arrays.toString(Build.SUPPORTED_ABIS);
    }

    public static String getBuildArchType() {
        return sBuildArchType;
    }

    public static void setBuildArchType(String sBuildArchType) {
        CpuArch.sBuildArchType = sBuildArchType;
    }

    public static int getCpuArchValue() {
        final ApplicationInfo appInfo = AppUtil.getApplication().getApplicationInfo();
        // UNKNOWN here only means the directory path is null or not a directory, and only then is
        // the APK scanned.
        int cpuArch = getCpuArchValueFromNativeLibraryDir(appInfo.nativeLibraryDir);
        if (cpuArch == UNKNOWN) {
            cpuArch = getCpuArchValueFromApk(appInfo);
        }
        return cpuArch;
    }

    private static int getCpuArchValueFromNativeLibraryDir(String libDir) {
        if (libDir == null) {
            return UNKNOWN;
        }
        final File dir = new File(libDir);
        if (!dir.isDirectory()) {
            return UNKNOWN;
        }
        // Only the last path segment is checked: ".../lib/arm64" gives ARMV8, and any other
        // existing directory name gives ARMV7.
        return dir.getName().toLowerCase().startsWith("arm64") ? ARMV8 : ARMV7;
    }


    private static Set<String> getSupportedAbis(final ApplicationInfo appInfo) {
        // A set is used so that duplicate paths among sourceDir and splitSourceDirs are opened
        // only once.
        Set<String> codePaths = new HashSet ();
        codePaths.add(appInfo.sourceDir);
        if (appInfo.splitSourceDirs != null) {
            codePaths.addAll(Arrays.asList(appInfo.splitSourceDirs));
        }
        final Set<String> supportedAbis = new HashSet ();
        for (final String codePath: codePaths) {
            ZipFile codeFile = null;
            try {
                codeFile = new ZipFile (codePath);
                Enumeration entries = codeFile.entries();
                while (entries.hasMoreElements()) {
                    String name = ((ZipEntry) entries.nextElement()).getName();
                    // For the entry "lib/arm64-v8a/libx.so" the parent is "lib/arm64-v8a", so
                    // "arm64-v8a" is added. A top-level "lib/x.so" has the parent "lib", which
                    // fails the "lib/" prefix test and is skipped.
                    File parentFile = new File (name).getParentFile();
                    if (parentFile != null && parentFile.getPath().startsWith("lib/")) {
                        supportedAbis.add(parentFile.getName());
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                if (codeFile != null) {
                    try {
                        codeFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return supportedAbis;
    }

    private static int getCpuArchValueFromApk(final ApplicationInfo appInfo) {
        final Set<String> abis = getSupportedAbis(appInfo);
        String runtimeAbi = getRuntimeAbi();
        // A packaged runtime ABI takes precedence. For example, "armeabi-v7a" gives ARMV7, while a
        // packaged "x86" gives UNKNOWN without trying the fallbacks below.
        if (abis.contains(runtimeAbi)) {
            return runtimeAbi.startsWith("arm64") ? ARMV8 : (runtimeAbi.startsWith("arm")? ARMV7 : UNKNOWN);
        }
        // When the runtime ABI is not packaged, 64-bit ARM is preferred over 32-bit ARM.
        if (abis.contains("arm64-v8a")) {
            return ARMV8;
        } else if (abis.contains("armeabi-v7a")) {
            return ARMV7;
        }
        return UNKNOWN;
    }

    public static String getRuntimeAbi() {
        String ret = null;
        try {
            // primaryCpuAbi is not a public field, so it is read by reflection. Any failure is
            // logged and leaves ret null.
            ret = (String) AliReflect.fieldGet(ApplicationInfo.class, AppUtil.getApplication().getApplicationInfo(), "primaryCpuAbi");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // A null or empty reflected value falls back to the device's primary ABI.
        return TextUtils.isEmpty(ret) ? Build.CPU_ABI : ret;
    }

}
