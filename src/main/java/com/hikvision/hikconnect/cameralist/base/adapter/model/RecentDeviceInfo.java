/*
 * Empty type with no fields or methods; its instances carry no data.
 */
package com.hikvision.hikconnect.cameralist.base.adapter.model;

public class RecentDeviceInfo {
}
