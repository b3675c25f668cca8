/*
 * Handles the output module list that addDevice fetches for type 3. It unwraps each entry, asks
 * the device helper for a free id within the output module capability, and stores that id on the
 * presenter. A non-negative id continues with saveOutputModule. A negative one ends the add with a
 * count limit toast. Failures go through the base listener, then the dialog closes.
 */
package com.hikvision.hikconnect.alarmhost.axiom.view;

import com.hikvision.hikconnect.alarmhost.R;
import com.hikvision.hikconnect.alarmhost.axiom.util.AxiomDeviceUtil;
import com.hikvision.hikconnect.sdk.exception.BaseException;
import com.hikvision.hikconnect.axiom2.http.bean.ConfigOutputModuleInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleInfo;
import com.hikvision.hikconnect.axiom2.http.bean.OutputModuleResp;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

class OutputModuleListListener extends AxiomAsyncListener {
    private final AddWirelessDevicePresenter presenter;

    OutputModuleListListener(AddWirelessDevicePresenter presenter, BaseAxiomContract.View view) {
        super(view);
        this.presenter = presenter;
    }

    @Override
    public final void onSuccess(@Nullable Object o) {
        OutputModuleResp outputModuleResp = (OutputModuleResp) o;
        // Each ConfigOutputModuleInfo wrapper is reduced to its OutputModule entry. A null list in
        // the response gives an empty list rather than a null one.
        List<OutputModuleInfo> moduleList = new ArrayList<OutputModuleInfo>();
        if(outputModuleResp.list != null) {
            for(ConfigOutputModuleInfo configOutputModuleInfo : outputModuleResp.list) {
                moduleList.add(configOutputModuleInfo.OutputModule);
            }
        }

        // outputModuleCap was checked for null in addDevice before this request was sent.
        presenter.outputModuleId = AxiomDeviceUtil.INSTANCE.findFreeOutputModuleId(moduleList, presenter.outputModuleCap);
        // On a negative id the dialog is closed before the toast, and no save request is made.
        if(presenter.outputModuleId < 0) {
            presenter.view.dismissWaitingDialog();
            presenter.view.showToast(R.string.wireless_device_count_limit);
            return;
        }

        AddWirelessDevicePresenter.saveOutputModule(presenter);
    }

    @Override
    public final void onFailure(Throwable throwable) {
        this.handleFailure(((BaseException)throwable));
    }

    @Override
    public void onError(Object exception) {
        this.handleFailure(((BaseException)exception));
    }

    private void handleFailure(BaseException baseException) {
        super.onFailure(baseException);
        presenter.view.dismissWaitingDialog();
    }
}
