package com.hikvision.hikconnect.isapi;

import java.lang.reflect.Type;

/**
 * Turns a value of type F into one of type T: a request bean into the body text sent to the
 * device, or the device's answer text into the bean an API method returns.
 */
public interface BodyConvert<F, T> {

    T covert(F value) throws Exception;

    /**
     * Gives the {@link ISAPIEmitter} its converters, per Java type and body format; null when the
     * type can't be converted.
     */
    abstract class Factory {

        /** The converter from the device's answer text to the given type. */
        public abstract BodyConvert<String, ?> deserializeConvert(Type type, BodyType bodyType);

        /** The converter from a value of the given type to the body text of a request. */
        public abstract BodyConvert<?, String> serializeConvert(Type type, BodyType bodyType);
    }
}
