/*
 * Declares an empty interface; implementers have no methods to provide.
 */
package com.hikvision.hikconnect.axiom2.widget;

public interface EditTextImeBackListener {
}
