package com.hikvision.hikconnect.sdk.restful.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type whose fields are filled from a JSON answer, and on a field the JSON name it is read
 * from (see ReflectionUtils.fromJson).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Serializable {
    String value() default "";
}
