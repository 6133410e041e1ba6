/*
 * Builds a user-facing failure message. The unified error code can replace the caller's string
 * resource, and the unified and platform codes are passed as its format arguments.
 */
package com.taobao.taopai.ui;

import android.content.Context;
import android.content.res.Resources;

import com.alibaba.lite.R;
import com.taobao.tixel.api.tracking.ExceptionSupport;

public class FailureMapper {

    public static String getFailureMessage(Context context, Throwable throwable, int failureReason) {
        int code = ExceptionSupport.toUnifiedErrorCode(throwable);
        int platformCode = ExceptionSupport.getPlatformErrorCode(throwable);

        Resources res = context.getResources();
        // Only codes 50001 and 50003 swap the resource; any other code keeps the caller's
        // failureReason id.
        switch (code) {
            case 50001:
                failureReason = R.string.taopai_failure_no_space;
                break;
            case 50003:
                failureReason = R.string.taopai_failure_not_found;
                break;
        }
        return res.getString(failureReason, code, platformCode);
    }

}
