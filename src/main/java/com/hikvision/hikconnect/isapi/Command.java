package com.hikvision.hikconnect.isapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The parameter holding the pass-through command code the request is sent under (19713, the ISAPI
 * pass-through, when a method has none).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Command {
}
