/*
 * Declares an empty public class with no fields or methods.
 */
package com.hikvision.hikconnect.sdk.devicemgt;

public class CalculateDefencePlan {
}
