package com.alibaba.wireless.mvvm.support.mtop;

import java.util.HashMap;

/**
 * A gateway API call described as data: its name and version, whether it needs the session and
 * ecode, the class its response is parsed into, and its parameters (the map's entries). Passed as
 * the request object of a {@code NetRequest}.
 */
public class MtopApi extends HashMap<String, Object> {

    public String API_NAME;
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    /** Answer from local mock data instead of the gateway (debug pages). Not a request parameter. */
    public transient boolean MOCK_DATA = false;
    public transient Class<?> responseClass = POJOResponse.class;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MtopApi) || !super.equals(o)) {
            return false;
        }
        MtopApi other = (MtopApi) o;
        return eq(API_NAME, other.API_NAME) && eq(VERSION, other.VERSION)
                && NEED_ECODE == other.NEED_ECODE && NEED_SESSION == other.NEED_SESSION;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (API_NAME == null ? 0 : API_NAME.hashCode());
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "MtopApi{" + API_NAME + "/" + VERSION + ", params=" + super.toString() + "}";
    }
}
