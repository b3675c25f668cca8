/*
 * Pairs a View interface and a Presenter interface, each extending its base contract and declaring
 * no members of its own.
 */
package com.hikvision.hikconnect.axiom2.extdev

import com.hikvision.hikconnect.axiom2.base.BaseContract

public class OutputModuleSettingContract {

    public interface View: BaseContract.View {
    }

    public interface Presenter : BaseContract.Presenter {
    }
}
