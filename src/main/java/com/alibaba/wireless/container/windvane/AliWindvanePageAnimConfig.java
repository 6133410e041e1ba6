/*
 * Source-only annotation holding the two animation names that page urls and AliWindvaneActivity
 * compare against.
 */
package com.alibaba.wireless.container.windvane;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AliWindvanePageAnimConfig {
    String BASE_BOTTOM = "baseBottom";
    String NONE = "none";
}
