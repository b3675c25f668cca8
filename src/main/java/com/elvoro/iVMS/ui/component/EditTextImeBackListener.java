/*
 * Marker interface in this package that declares no methods.
 */
package com.elvoro.iVMS.ui.component;

public interface EditTextImeBackListener {
}
