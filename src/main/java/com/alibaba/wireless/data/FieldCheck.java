package com.alibaba.wireless.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field of a parsed data class with the checks AliJson runs on it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldCheck {

    /** Whether a null value is an error. */
    boolean isNotNull() default false;

    /** The check the value goes through (e.g. Url). */
    Class<? extends IDataCheck> type() default IDataCheck.class;
}
