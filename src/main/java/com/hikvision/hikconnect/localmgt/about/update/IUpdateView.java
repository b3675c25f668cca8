/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.hikvision.hikconnect.localmgt.about.update;

public interface IUpdateView {
}
