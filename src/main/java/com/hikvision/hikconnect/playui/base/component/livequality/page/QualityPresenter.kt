/*
 * Quality page presenter that passes its view to BasePresenter and keeps it visible within the
 * module.
 */
package com.hikvision.hikconnect.playui.base.component.livequality.page

import com.hikvision.hikconnect.sdk.app.BasePresenter

class QualityPresenter(internal val view: QualityContract.View) : BasePresenter(view), QualityContract.Presenter
