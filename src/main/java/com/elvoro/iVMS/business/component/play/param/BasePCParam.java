/*
 * Carries what a play component needs to open a stream: the render target plus device and channel
 * descriptors. The target is kept as a plain Object so either a SurfaceView or a TextureView can
 * be passed, and getSurface() turns it into the SurfaceHolder or SurfaceTexture that BasePC hands
 * to the player.
 */
package com.elvoro.iVMS.business.component.play.param;

import android.view.SurfaceView;
import android.view.TextureView;

import com.elvoro.iVMS.business.component.play.param.p.BasePCChannel;
import com.elvoro.iVMS.business.component.play.param.p.BasePCDevice;

public class BasePCParam {

    /**
     * BasePC.openPlay chooses hardware decoding when this is true and software otherwise;
     * BasePC.resume clears it before replaying.
     */
    public boolean restart = false; // 故障重开时判断是否使用硬解

    public Object surface;

    private BasePCDevice device;

    private BasePCChannel channel;

    public BasePCParam(Object surface, BasePCDevice device, BasePCChannel channel) {
        this.surface = surface;
        this.device = device;
        this.channel = channel;
    }

    /**
     * Returns null for any other object, and TextureView itself returns null before its texture is
     * available, so callers test the type of the result.
     */
    public final Object getSurface() {
        if (surface instanceof SurfaceView) {
            return ((SurfaceView) surface).getHolder();
        } else if(surface instanceof TextureView) {
            return ((TextureView) surface).getSurfaceTexture();
        } else {
            return null;
        }
    }

    public BasePCDevice getDevice() {
        return device;
    }

    public BasePCChannel getChannel() {
        return channel;
    }
}
