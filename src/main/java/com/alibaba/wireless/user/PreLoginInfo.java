/*
 * Wraps a pre-login map. A null map means there is no pre-login info. Any non-null map, even an
 * empty one, marks the info as present, with fields read from the "loginType", "headPic" and
 * "nick" keys, and each field may be null.
 */
package com.alibaba.wireless.user;

import java.util.HashMap;

public class PreLoginInfo {
    //根据实验是否优先使用预登陆信息登录
    private boolean hitExperiment;
    private String loginType;
    private String headPic;
    private String nick;

    public PreLoginInfo(HashMap<String, String> map) {
        if (map == null) {
            hitExperiment = false;
        } else {
            hitExperiment = true;
            loginType = map.get("loginType");
            headPic = map.get("headPic");
            nick = map.get("nick");
        }
    }

    public String getLoginType() {
        return loginType;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getNick() {
        return nick;
    }

    public boolean hasPreLoginInfo() {
        return hitExperiment;
    }

}
