// Stand-in for the login UI SDK: one stored account session.
package com.ali.user.mobile.rpc.login.model;

import java.util.HashMap;
import java.util.Map;

public class SessionModel {
    public String userId;
    public String nick;
    public String email;
    public String sid;
    public String autoLoginToken;
    public String headPicLink;
    public long loginTime;
    public Map<String, String> loginServiceExt = new HashMap<>();
}
