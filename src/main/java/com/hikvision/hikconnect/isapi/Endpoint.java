package com.hikvision.hikconnect.isapi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an interface given to {@link ISAPIEmitter#create}: the ISAPI resource it calls
 * on the device. url may hold {name} parts filled from {@link Path} parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Endpoint {

    /** GET, PUT, POST or DELETE. */
    String method();

    String url();

    BodyType bodyType() default BodyType.JSON;

    boolean requireHeader() default true;
}
