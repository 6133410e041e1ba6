// Stand-in for the mtop SDK: error codes of API responses and their classification.
package mtopsdk.mtop.util;

/**
 * Classifies response error codes by exact match or by prefix: FAIL_SYS_ marks system errors,
 * ANDROID_SYS_ marks SDK errors and FAIL_SYS_41 marks 41x results. A null or empty code matches no
 * class, not even success.
 */
public final class ErrorConstant {
    public static final String ERRCODE_SUCCESS = "SUCCESS";
    public static final String ERRMSG_SUCCESS = "调用成功";
    public static final String ERRCODE_API_NOT_FOUND = "FAIL_SYS_API_NOT_FOUNDED";
    public static final String ERRCODE_NO_NETWORK = "ANDROID_SYS_NO_NETWORK";
    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRCODE_JSONDATA_BLANK = "ANDROID_SYS_JSONDATA_BLANK";
    public static final String ERRCODE_JSONDATA_PARSE_ERROR = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
    public static final String ERRCODE_MTOPCONTEXT_INIT_ERROR = "ANDROID_SYS_MTOPCONTEXT_INIT_ERROR";
    public static final String ERRCODE_SESSION_EXPIRED = "FAIL_SYS_SESSION_EXPIRED";
    public static final String ERRCODE_ILLEGAL_SIGN = "FAIL_SYS_ILLEGAL_SIGN";
    public static final String ERRCODE_API_LOCKED = "ANDROID_SYS_API_FLOW_LIMIT_LOCKED";
    public static final String ERRCODE_REQUEST_EXPIRED = "FAIL_SYS_REQUEST_EXPIRED";

    private ErrorConstant() {
    }

    private static boolean has(String code) {
        return code != null && !code.isEmpty();
    }

    public static boolean isSuccess(String code) {
        return ERRCODE_SUCCESS.equals(code);
    }

    public static boolean isSessionInvalid(String code) {
        return has(code) && (ERRCODE_SESSION_EXPIRED.equals(code) || "ERR_SID_INVALID".equals(code)
                || "ERRCODE_AUTH_REJECT".equals(code) || "ANDROID_SYS_LOGIN_CANCEL".equals(code));
    }

    public static boolean isSystemError(String code) {
        return has(code) && code.startsWith("FAIL_SYS_");
    }

    public static boolean isNetworkError(String code) {
        return has(code) && (ERRCODE_NO_NETWORK.equals(code) || ERRCODE_NETWORK_ERROR.equals(code));
    }

    public static boolean isMtopSdkError(String code) {
        return has(code) && code.startsWith("ANDROID_SYS_");
    }

    public static boolean isIllegelSign(String code) {
        return ERRCODE_ILLEGAL_SIGN.equals(code);
    }

    public static boolean is41XResult(String code) {
        return has(code) && code.startsWith("FAIL_SYS_41");
    }

    public static boolean isApiLockedResult(String code) {
        return ERRCODE_API_LOCKED.equals(code);
    }

    public static boolean isExpiredRequest(String code) {
        return ERRCODE_REQUEST_EXPIRED.equals(code);
    }
}
