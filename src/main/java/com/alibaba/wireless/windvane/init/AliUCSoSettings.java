/*
 * Provides a static setup hook whose body does nothing.
 */
package com.alibaba.wireless.windvane.init;

public class AliUCSoSettings {
    public static void setup() {
    }
}
