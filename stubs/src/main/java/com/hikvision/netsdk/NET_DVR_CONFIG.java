// Stand-in for NET_DVR_CONFIG of the vendor device SDK (com.hikvision.netsdk, not served): the base
// type of the configuration structures that NET_DVR_GetDVRConfig/NET_DVR_SetDVRConfig carry.
package com.hikvision.netsdk;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class NET_DVR_CONFIG {

    /** Copies every public field of this structure into {@code target} (same class), nested structures deeply. */
    void copyTo(NET_DVR_CONFIG target) {
        copyFields(this, target);
    }

    /** A deep copy of this structure, as the device keeps it. */
    NET_DVR_CONFIG copy() {
        try {
            NET_DVR_CONFIG c = getClass().getDeclaredConstructor().newInstance();
            copyTo(c);
            return c;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Field f : from.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                Object v = f.get(from);
                if (v == null) {
                    continue;
                }
                if (f.getType().isArray()) {
                    Object dst = f.get(to);
                    int n = Array.getLength(v);
                    if (dst == null || Array.getLength(dst) != n) {
                        dst = Array.newInstance(f.getType().getComponentType(), n);
                        f.set(to, dst);
                    }
                    if (f.getType().getComponentType().isPrimitive()) {
                        System.arraycopy(v, 0, dst, 0, n);
                    } else {
                        for (int i = 0; i < n; i++) {
                            Object e = Array.get(v, i);
                            if (e instanceof NET_DVR_CONFIG) {
                                Object de = Array.get(dst, i);
                                if (de == null) {
                                    de = e.getClass().getDeclaredConstructor().newInstance();
                                    Array.set(dst, i, de);
                                }
                                copyFields(e, de);
                            } else {
                                Array.set(dst, i, e);
                            }
                        }
                    }
                } else if (v instanceof NET_DVR_CONFIG) {
                    Object dst = f.get(to);
                    if (dst == null) {
                        dst = v.getClass().getDeclaredConstructor().newInstance();
                        f.set(to, dst);
                    }
                    copyFields(v, dst);
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(to, v);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Writes {@code s} into a fixed-size, zero-padded byte field (cut at the field's size). */
    static void putString(byte[] field, String s) {
        java.util.Arrays.fill(field, (byte) 0);
        if (s == null) {
            return;
        }
        byte[] b = s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        System.arraycopy(b, 0, field, 0, Math.min(b.length, field.length));
    }

    /** Reads a zero-terminated string out of a fixed-size byte field. */
    static String getString(byte[] field) {
        if (field == null) {
            return "";
        }
        int n = 0;
        while (n < field.length && field[n] != 0) {
            n++;
        }
        return new String(field, 0, n, java.nio.charset.StandardCharsets.UTF_8);
    }
}
