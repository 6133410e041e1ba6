// Stand-in for the Tixel error tracking: maps a failure to a unified code (50001 storage full,
// 50003 file not found, 50000 anything else) and to the platform's errno where one is given.
package com.taobao.tixel.api.tracking;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.FileNotFoundException;

public class ExceptionSupport {
    public static int toUnifiedErrorCode(Throwable throwable) {
        int errno = getPlatformErrorCode(throwable);
        if (errno == OsConstants.ENOSPC) {
            return 50001;
        }
        if (errno == OsConstants.ENOENT) {
            return 50003;
        }
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof FileNotFoundException) {
                return 50003;
            }
        }
        return 50000;
    }

    public static int getPlatformErrorCode(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (t instanceof ErrnoException) {
                return ((ErrnoException) t).errno;
            }
        }
        return 0;
    }
}
