/*
 * Calls the view's onOperationSucceeded once for each item it receives, whatever the item holds;
 * the item itself is never read.
 */
package com.hikvision.hikconnect.entrance.main;

import io.reactivex.observers.DefaultObserver;

class EntranceDoorOperateDialogPresent$9 extends DefaultObserver {
  final EntranceDoorOperateDialogPresent presenter;

  EntranceDoorOperateDialogPresent$9(EntranceDoorOperateDialogPresent presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onComplete() {
  }

  @Override
  public void onError(Throwable e) {
  }

  @Override
  public void onNext(Object o) {
    this.presenter.view.onOperationSucceeded();
  }
}
