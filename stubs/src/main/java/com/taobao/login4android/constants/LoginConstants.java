// Stand-in for the login SDK: constants of its broadcasts.
package com.taobao.login4android.constants;

public class LoginConstants {
    public enum LogoutType {
        NORMAL_LOGOUT("logout"),
        CHANGE_ACCOUNT("changeAccount"),
        SESSION_INVALID("sessionInvalid");

        private final String type;

        LogoutType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
