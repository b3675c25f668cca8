/*
 * Declares a class that has no fields or methods of its own.
 */
package com.hikvision.hikconnect.sdk.util;

public class SadpRebooter {
}
