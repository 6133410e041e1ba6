// Stand-in for the login UI SDK: parameters of the register page.
package com.ali.user.mobile.model;

import java.io.Serializable;

public class RegistParam implements Serializable {
    public int registSite;
    public String regFrom;
    public String source;
    public String registAccount;
}
