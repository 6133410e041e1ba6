/*
 * Exposes a static getAppsInfo method whose body is empty, so calling it has no effect.
 */
package com.alibaba.wireless.utils;

public class GetInstallAppsInfoUtil {

    public static void getAppsInfo(){
    }


}
