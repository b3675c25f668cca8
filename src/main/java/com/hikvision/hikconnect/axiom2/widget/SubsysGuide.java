/*
 * Declares an empty class with no fields or methods.
 */
package com.hikvision.hikconnect.axiom2.widget;

public class SubsysGuide {
}
