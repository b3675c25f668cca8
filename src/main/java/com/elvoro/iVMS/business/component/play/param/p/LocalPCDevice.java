/*
 * BasePCDevice descriptor that adds a public index, -1 by default.
 */
package com.elvoro.iVMS.business.component.play.param.p;

public class LocalPCDevice extends BasePCDevice {

    public int index = -1;

    public LocalPCDevice(int index) {
        this.index = index;
    }
}
