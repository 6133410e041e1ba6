// Stand-in for the member (open account) SDK: server environments.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE, PRE, TEST, DEV
}
