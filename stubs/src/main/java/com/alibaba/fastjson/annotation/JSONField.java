// Stand-in for the fastjson library: names a property in JSON and turns its (de)serialisation off.
package com.alibaba.fastjson.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER})
public @interface JSONField {
    /** The JSON key; empty means the property's own name. */
    String name() default "";

    /** Other keys accepted when reading. */
    String[] alternateNames() default {};

    boolean serialize() default true;

    boolean deserialize() default true;

    /** Date format for Date properties (e.g. "yyyy-MM-dd"); empty writes milliseconds. */
    String format() default "";

    int ordinal() default 0;
}
