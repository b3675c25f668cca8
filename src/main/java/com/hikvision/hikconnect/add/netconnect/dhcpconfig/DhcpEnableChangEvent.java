/*
 * Plain event value holding one int DHCP state, set at construction and public for readers.
 */
package com.hikvision.hikconnect.add.netconnect.dhcpconfig;

/**
 * Dhcp启用状态变化事件
 * 启用：1
 * 禁用：0
 */
public class DhcpEnableChangEvent {
    public int enable = 0;

    public DhcpEnableChangEvent(int enable){
        this.enable = enable;
    }
}
