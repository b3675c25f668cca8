/*
 * Playback receiver for local devices. On the play thread, it validates the device, optionally
 * searches records for the requested span, builds the play parameters and starts a play component,
 * then attaches the end, OSD-time and exception listeners. prepareToPlay and stop are both
 * synchronized on the receiver, so a stop waits for a start in progress, and a later prepareToPlay
 * sees the stopped flag. Each failure returns false, leaving an error code in AppErrorManager for
 * PCCmd to report.
 */
package com.elvoro.iVMS.business.play.receiver;

import com.hikvision.hikconnect.sdk.data.variable.SettingVariables;
import com.hikvision.hikconnect.sdk.deviceability.ConvertStreamPara;
import com.elvoro.iVMS.base.error.AppErrorManager;
import com.elvoro.iVMS.business.channel.LocalChannelBusiness;
import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.component.play.param.PlayBackPCParam4500;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCChannel;
import com.elvoro.iVMS.business.component.play.param.p.LocalPCDevice;
import com.elvoro.iVMS.business.localdevice.LocalDeviceBusiness;
import com.elvoro.iVMS.business.interfaces.ILocalChannelBusiness;
import com.elvoro.iVMS.business.interfaces.ILocalDeviceBusiness;
import com.elvoro.iVMS.business.playback.streamconfig.ConvertStreamBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

public class PlaybackReceiver4500 extends BasePCReceiver {
    private boolean playStarted;

    @Override
    public final synchronized boolean prepareToPlay() {
        if (super.prepareToPlay()) {
            // A stop that ran before this start makes it return before the device is touched.
            if (this.isStopped()) {
                return false;
            }

            ILocalDeviceBusiness localDeviceBusiness = LocalDeviceBusiness.getInstance();
            LocalDevice localDevice = (LocalDevice) this.device;
            if (!localDeviceBusiness.isDeviceValid(localDevice)) {
                return false;
            }

            // A logged-in device triggers an extra registration check. Its result is ignored.
            if (localDevice.getLoginInfo().getHandle() != -1) {
                localDeviceBusiness = LocalDeviceBusiness.getInstance();
                localDeviceBusiness.isDeviceAdded(localDevice);
            }
            // Checked again after the device calls; the device is saved before giving up, as stop
            // does.
            if (this.isStopped()) {
                localDeviceBusiness = LocalDeviceBusiness.getInstance();
                localDeviceBusiness.saveDevice(localDevice);
                return false;
            }

            LocalDevice device = (LocalDevice) this.device;
            LocalChannel localChannel = (LocalChannel) this.channel;
            // With checkRequired, playback is refused unless the record search succeeds; on
            // success, the handler gets message 211 before the component is built.
            if (checkRequired) {
                ILocalChannelBusiness localChannelBusiness = LocalChannelBusiness.getInstance();
                int netDeviceId = device.getLoginInfo().getHandle();
                if (!localChannelBusiness.searchPlaybackRecords(netDeviceId, localChannel, beginTime, endTime)) {
                    return false;
                }
                sendStateMessage();
            }

            int netDeviceId = device.getLoginInfo().getHandle();
            LocalPCDevice pcDevice = new LocalPCDevice(netDeviceId);
            LocalPCChannel pcChannel = new LocalPCChannel(localChannel.getType(), localChannel.getVersion(), localChannel.streamType);
            PlayBackPCParam4500 pcParam = new PlayBackPCParam4500(this.windowKey, pcDevice, pcChannel, this.beginTime, this.endTime);
            // The Boolean is unboxed directly, so the setting must not be null.
            Boolean firstHardDecode = SettingVariables.hardDecodeFirst.get();
            pcParam.restart = firstHardDecode.booleanValue();
            ConvertStreamPara convertStreamPara = localChannel.convertPara;
            // A channel conversion parameter sets flag and passes the parameter on to the
            // component.
            if (convertStreamPara != null) {
                pcParam.flag = true;
                pcParam.streamConvertPara = convertStreamPara;
            }
            this.component = PlayComponentFactory.createComponent(pcParam);
            int port = -1;

            // On failure, getPort2's result is stored as the last error, which PCCmd's
            // onStartResult then reports.
            if (!this.component.play2()) {
                port = this.component.getPort2();
                AppErrorManager.getInstance().setLastError(port);
                return false;
            }
            ConvertStreamBusiness.getInstance().canConvertStream(device, localChannel);
            playStarted = true;
            // Listeners are attached only after play2 succeeds, so a failed start leaves the
            // component without them.
            this.component.setOnEndPlayListener(this.endPlayListener);
            this.component.setOSDTimeListener(this.osdTimePcListener);
            this.component.setPlayBackExceptionListener(this.exceptionListener);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final synchronized void stop() {
        super.stop();
        this.markStopped();

        if (this.component != null) {
            this.component.stop2();
            // Nulling the component makes a second stop skip stop2.
            this.component = null;
        }

        if (this.playStarted) {
            this.playStarted = false;
        }

        ILocalDeviceBusiness localDeviceBusiness = LocalDeviceBusiness.getInstance();
        LocalDevice localDevice = (LocalDevice) this.device;
        localDeviceBusiness.saveDevice(localDevice);
    }
}
