// Stand-in for UT analytics: signs UT upload requests (nothing is uploaded here).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();

    String getSign(String toBeSigned);
}
