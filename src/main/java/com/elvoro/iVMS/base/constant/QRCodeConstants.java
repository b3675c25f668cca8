/*
 * Declares an interface in the constant package that holds no members.
 */
package com.elvoro.iVMS.base.constant;

public interface QRCodeConstants {
}
