/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.hikvision.hikconnect.dispatcher;

public interface BinderRegister {
}
