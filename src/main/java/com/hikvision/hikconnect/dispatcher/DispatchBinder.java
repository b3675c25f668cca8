/*
 * Marker annotation for types only. It is kept in class files but is not visible through
 * reflection at runtime.
 */
package com.hikvision.hikconnect.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface DispatchBinder {
}
