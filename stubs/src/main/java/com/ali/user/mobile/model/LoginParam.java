// Stand-in for the login UI SDK: the parameters a login page hands back (e.g. after its H5 step).
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {
    public Map<String, String> externParams;
}
