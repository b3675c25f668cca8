/*
 * Holds one entry of the add-method menu, a label and a drawable resource id, which
 * ScanSelectorAdapter reads.
 */
package com.elvoro.iVMS.ui.control.devices;

/**
 * 添加方式菜单中的一项：名称与图标
 */
public class ScanMethod {

    public final String name;

    public final int iconRes;

    public ScanMethod(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }
}
