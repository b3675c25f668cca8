/*
 * Narrows BasePCParam to local descriptors: the two getters cast the stored device and channel to
 * LocalPCDevice and LocalPCChannel, so building it with a non-null object of another BasePCDevice
 * or BasePCChannel subtype makes those getters throw ClassCastException.
 */
package com.elvoro.iVMS.business.component.play.param;

import com.elvoro.iVMS.business.component.play.param.p.BasePCChannel;
import com.elvoro.iVMS.business.component.play.param.p.BasePCDevice;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCChannel;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCDevice;

public class BasePCParam4500 extends BasePCParam {

    public BasePCParam4500(Object surface,
                        BasePCDevice device,
                        BasePCChannel channel) {
        super(surface, device, channel);
    }

    public final LocalPCDevice getLocalDevice() {
        return (LocalPCDevice) super.getDevice();
    }

    public final LocalPCChannel getLocalChannel() {
        return (LocalPCChannel) super.getChannel();
    }
}
