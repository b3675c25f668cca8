package com.hikvision.hikconnect.sdk.skinview;

/**
 * Holds no fields or methods and carries no behavior.
 */
public class SkinViewManager {
}
