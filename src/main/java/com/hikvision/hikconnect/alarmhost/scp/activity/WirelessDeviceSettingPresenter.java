package com.hikvision.hikconnect.alarmhost.scp.activity;

import com.hikvision.hikconnect.sdk.app.BasePresenter;
import com.hikvision.hikconnect.sdk.data.device.AlarmHostRepository;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.sdk.pre.model.device.alarmhost.WirelessSirenInfo;
import com.ys.ezdatasource.AsyncListener;
import com.ys.ezdatasource.From;
import com.ys.ezdatasource.Null;

/**
 * Deletes a wireless device of the hub and sets a siren's volume for WirelessDeviceSettingActivity.
 */
public class WirelessDeviceSettingPresenter extends BasePresenter implements WirelessDeviceSettingContract.Presenter {

    private final WirelessDeviceSettingContract.View view;

    public WirelessDeviceSettingPresenter(WirelessDeviceSettingContract.View view) {
        super(view);
        this.view = view;
    }

    /**
     * The hub's delete command for a device type: the one after its add command (263, 265, 267
     * and 269 in AlarmAddDevicePresenter for types 2 to 5); -1 for any other type.
     */
    static int toDeleteCode(int deviceType) {
        switch (deviceType) {
            case 2:
                return 264;
            case 3:
                return 266;
            case 4:
                return 268;
            case 5:
                return 270;
            default:
                return -1;
        }
    }

    /**
     * Deletes the device from the hub serial with the delete command of its type; on success the
     * view finishes with the device's type and id.
     */
    public void deleteWireDevice(final WirelessDeviceWrapper device, String serial) {
        final int deviceType = device.getDeviceType().getType();
        view.showWaitingDialog();
        AlarmHostRepository.deleteWireDevice(serial, device.getDeviceId(), toDeleteCode(deviceType))
                .asyncRemote(new AsyncListener<Null, BaseException>() {
                    @Override
                    public void onResult(Null result, From from) {
                        view.dismissWaitingDialog();
                        view.finishWithDevice(deviceType, device.getDeviceId());
                    }

                    @Override
                    public void onError(BaseException error) {
                        view.dismissWaitingDialog();
                        view.showError(error.getErrorCode());
                    }
                });
    }

    /**
     * Sends the siren's new volume (its name unchanged). On success the view keeps the volume; on
     * failure the seek bar goes back to the siren's current volume.
     */
    public void setSirenParam(String serial, final WirelessSirenInfo sirenInfo, final int volume) {
        view.showWaitingDialog();
        AlarmHostRepository.setSirenParam(serial, sirenInfo.getDevId(), sirenInfo.getName(), volume)
                .asyncRemote(new AsyncListener<Null, BaseException>() {
                    @Override
                    public void onResult(Null result, From from) {
                        view.dismissWaitingDialog();
                        view.setVolume(volume);
                    }

                    @Override
                    public void onError(BaseException error) {
                        view.dismissWaitingDialog();
                        view.showError(error.getErrorCode());
                        view.updateVolumeProgress(sirenInfo.getVolume());
                    }
                });
    }
}
