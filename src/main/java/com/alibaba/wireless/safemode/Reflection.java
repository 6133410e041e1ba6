package com.alibaba.wireless.safemode;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.wireless.utils.DexCheckMd5Util;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class Reflection {
    private static final String DEX = "ZGV4CjAzNQD5HX5EsNTlBFexaoj04UieiOq1WXx8V4BEBwAAcAAAAHhWNBIAAAAAAAAAAIwGAAAkAAAAcAAAAA4AAAAAAQAABwAAADgBAAAEAAAAjAEAAAkAAACsAQAAAQAAAPQBAAAwBQAAFAIAABIEAAAcBAAAJAQAADQEAABJBAAATAQAAFIEAABVBAAAWgQAAHYEAACKBAAAugQAAM0EAADhBAAA9QQAAAwFAAAoBQAAMQUAADYFAAA5BQAAPAUAAEAFAABUBQAAaQUAAH4FAACXBQAAnwUAAKoFAACzBQAAxgUAANIFAADaBQAA9QUAAAEGAAAZBgAAHAYAAAQAAAAIAAAACQAAAAoAAAALAAAADAAAAA0AAAAOAAAADwAAABIAAAATAAAAFQAAABYAAAAXAAAABQAAAAAAAADoAwAABwAAAAUAAAD0AwAABwAAAAgAAAD8AwAAEgAAAAkAAAAAAAAAEwAAAAoAAAAAAAAAFAAAAAoAAAAEBAAAFAAAAAoAAAAMBAAAAQAAABAAAAADAAYAEQAAAAMABQAgAAAAAwAIACEAAAACAAAAIgAAAAMAAwAAAAAAAwADAAEAAAADAAUAGQAAAAMABgAZAAAAAwAEABoAAAAEAAIAHAAAAAUAAwABAAAACAABAB4AAAADAAAAAQAAAAUAAAAAAAAAAwAAAAAAAABgBgAAgwYAAAMAAQABAAAA0gMAAAsAAAASECMADQASAU0CAAFxEAQAAAAKAg8CAAAGAAEAAwABANcDAAAWAAAAYgACABIBOAASAGICAwA5AgMAKAwSEyM0DABNBQQBbjAIAAIEDwMNBQ8BDwELAAAABwABAAEAEwADAAAAAQAAAOMDAAANAAAAEhAjAA0AEgEaAgYATQIAAXEQBAAAAAoADwAAAAkAAAADAAEAvAMAAGwAAABgAAAAEwEcADQQZwAcAAQAGgEbABISIyMLABwEBgASBU0EAwVuMAYAEAMMABwBBAAaAxwAEiQjRgsAHAcGAE0HBgUcBwsATQcGAm4wBgAxBgwBIyMMABoGGABNBgMFEgZuMAgAYAMMAB8ABAAjQwwAGgcdAE0HAwVNBgMCbjAIAAEDDAMfAwgAI0QMABoHIQBNBwQFIycLABwIDQBNCAcFTQcEAm4wCAABBAwAHwAIAGkAAwAjUAwAbjAIAGMADABpAAIAKAkNABoBAgAaAh8AcTAAACEADgAGAAAAXAABAAEAYwABAAEAAQAAAM4DAAAEAAAAcBAHAAAADgAPAA5q/wETENLhARYPiRseegAIAA4AJQEADgAvAQAOqYceHgJ5HQBBAA4AAAMAAAAGAAYABwAAAAIAAAAFAAwAAgAAAAYACwABAAAABgAAAAEAAAANAAg8Y2xpbml0PgAGPGluaXQ+AA5Cb290c3RyYXBDbGFzcwATQm9vdHN0cmFwQ2xhc3MuamF2YQABSQAESUxMTAABTAADTExMABpMYW5kcm9pZC9vcy9CdWlsZCRWRVJTSU9OOwASTGFuZHJvaWQvdXRpbC9Mb2c7AC5MY29tL2FsaWJhYmEvd2lyZWxlc3Mvc2FmZW1vZGUvQm9vdHN0cmFwQ2xhc3M7ABFMamF2YS9sYW5nL0NsYXNzOwASTGphdmEvbGFuZy9PYmplY3Q7ABJMamF2YS9sYW5nL1N0cmluZzsAFUxqYXZhL2xhbmcvVGhyb3dhYmxlOwAaTGphdmEvbGFuZy9yZWZsZWN0L01ldGhvZDsAB1NES19JTlQAA1RBRwABVgABWgACWkwAEltMamF2YS9sYW5nL0NsYXNzOwATW0xqYXZhL2xhbmcvT2JqZWN0OwATW0xqYXZhL2xhbmcvU3RyaW5nOwAXZGFsdmlrLnN5c3RlbS5WTVJ1bnRpbWUABmV4ZW1wdAAJZXhlbXB0QWxsAAdmb3JOYW1lABFnZXREZWNsYXJlZE1ldGhvZAAKZ2V0UnVudGltZQAGaW52b2tlABlyZWZsZWN0IGJvb3RzdHJhcCBmYWlsZWQ6AApzVm1SdW50aW1lABZzZXRIaWRkZW5BcGlFeGVtcHRpb25zAAF3AEJ+fkQ4eyJjb21waWxhdGlvbi1tb2RlIjoiZGVidWciLCJtaW4tYXBpIjoxLCJ2ZXJzaW9uIjoiMS41LjEzLXExIn0AAwAFAAEaAQoBCgGIgASwBQGBgASkBwEJlAQBiQG8BAEJhAUBFwIAAAAAAAAPAAAAAAAAAAEAAAAAAAAAAQAAACQAAABwAAAAAgAAAA4AAAAAAQAAAwAAAAcAAAA4AQAABAAAAAQAAACMAQAABQAAAAkAAACsAQAABgAAAAEAAAD0AQAAASAAAAUAAAAUAgAAAyAAAAUAAAC8AwAAARAAAAUAAADoAwAAAiAAACQAAAASBAAAACAAAAEAAABgBgAABSAAAAEAAACDBgAAAxAAAAEAAACIBgAAABAAAAEAAACMBgAA";
    private static final String CORRECT_DEX_FILE_MD5 = "4e7e5de2d2e22466a9ae680a70faacbc";

    private static boolean isExecutedUnseal = false;
    private static final String TAG = "Reflection";

    /**
     * Returns 0 below API 28 or when an exemption succeeds. Returns -1 only when both the
     * in-process BootstrapClass call and the bundled-dex route fail.
     */
    public static int unseal(Context context) {
        int mode = Build.VERSION.SDK_INT;
        if (mode < 28) {
            return 0;
        }
        // The in-process BootstrapClass is tried first. The dex file is written only when this
        // returns false.
        boolean exempt = BootstrapClass.exemptAll();
        if (!exempt) {
            // fall back to loading the bundled dex file
            if (!unsealByDexFile(context)) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Synchronized on the class so two threads cannot interleave the single-retry flag or the file
     * writes. The recursive retry re-enters on the same thread.
     */
    private synchronized static boolean unsealByDexFile(Context context) {
        byte[] bytes = Base64.decode(DEX, Base64.NO_WRAP);
        File dexDir = getCodeCacheDir(context);
        if (dexDir == null) {
            return false;
        }
        // Each call names its file by the current milliseconds, and the retry adds a suffix, so a
        // retry writes its own file. Each call deletes its own file in the finally block.
        File dexFile = new File(dexDir, System.currentTimeMillis() + (isExecutedUnseal ? "_retry" : "") + ".dex");
        try {
            try (FileOutputStream out = new FileOutputStream(dexFile)) {
                out.write(bytes);
            }
            // Files loaded as dex at runtime must not be writable on recent Android releases, so
            // this has to come before DexFile opens the file.
            dexFile.setReadOnly();
            // The hash of the written file is compared with CORRECT_DEX_FILE_MD5 before the file
            // is loaded.
            String dexFileMd5 = DexCheckMd5Util.getMD5(dexFile, bytes.length);
            // isExecutedUnseal is never reset, so at most one retry happens for the whole process,
            // whether it comes from a hash mismatch or an exception.
            if(!CORRECT_DEX_FILE_MD5.equals(dexFileMd5)){
                if(!isExecutedUnseal){
                    isExecutedUnseal = true;
                    boolean retried = unsealByDexFile(context);
                    Log.d("GalioUnsealByDexFile", "dex file Md5 校验失败，重试");
                    return retried;
                }
                return false;
            }

            DexFile dex = new DexFile(dexFile);
            try {
                Class<?> tgt = dex.loadClass("com.alibaba.wireless.safemode.BootstrapClass", null);
                Method method = tgt.getDeclaredMethod("exemptAll", null);
                boolean success = (boolean) method.invoke(null, null);
                return success;
            } finally {
                dex.close();
            }
        } catch (Throwable t) {
            if(!isExecutedUnseal){
                isExecutedUnseal= true;
                boolean retried = unsealByDexFile(context);
                Log.d("GalioUnsealByDexFile", "异常捕捉，信息" + t.getMessage() + ", 重试");
                return retried;
            }
        } finally {
            if(dexFile.exists()){
                dexFile.delete();
            }
        }
        return false;
    }

    /**
     * Falls back to java.io.tmpdir when there is no Context. Returns null if that property is
     * empty or the directory does not exist, and unsealByDexFile then gives up.
     */
    private static File getCodeCacheDir(Context context) {
        if (context != null) {
            return context.getCodeCacheDir();
        }
        String dexDir = System.getProperty("java.io.tmpdir");
        if (TextUtils.isEmpty(dexDir)) {
            return null;
        }
        File dexDirFile = new File(dexDir);
        if (!dexDirFile.exists()) {
            return null;
        }
        return dexDirFile;
    }
}
