package com.hikvision.hikconnect.sdk.pre.biz;

import java.lang.reflect.Constructor;

/**
 * Makes the implementation of a business interface: for pkg.IXxxBiz it is pkg.impl.XxxBiz, found
 * by name so that only the businesses in use are loaded. A new instance is made on each call.
 */
public final class BizFactory {

    private BizFactory() {
    }

    public static <T> T create(Class<T> bizClass) {
        String name = bizClass.getSimpleName().substring(1);
        // The Pyronix panels' business is implemented by EvbezaBiz.
        if ("PyronixBiz".equals(name)) {
            name = "EvbezaBiz";
        }
        String implName = bizClass.getPackage().getName() + ".impl." + name;
        try {
            Constructor<?> constructor = Class.forName(implName).getDeclaredConstructor();
            constructor.setAccessible(true);
            return bizClass.cast(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No business implementation " + implName, e);
        }
    }
}
