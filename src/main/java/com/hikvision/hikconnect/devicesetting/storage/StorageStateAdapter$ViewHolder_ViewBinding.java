/*
 * Connects the views of one disk row to the fields of StorageStateAdapter.ViewHolder. The
 * constructor finds each view by id in the inflated row and stores it on the holder. unbind drops
 * those references again. ButterKnife.bind in the holder's constructor creates this binder, so the
 * fields are filled before the adapter binds any data.
 */
package com.hikvision.hikconnect.devicesetting.storage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hikvision.hikconnect.devicesetting.R;

public class StorageStateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StorageStateAdapter.ViewHolder target;

  @UiThread
  public StorageStateAdapter$ViewHolder_ViewBinding(StorageStateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the row layout lacks that id or holds a
    // different view type, so a layout change fails here instead of as a later null.
    target.diskImageIv = Utils.findRequiredViewAsType(source, R.id.disk_image, "field 'diskImageIv'", ImageView.class);
    target.diskNameTv = Utils.findRequiredViewAsType(source, R.id.disk, "field 'diskNameTv'", TextView.class);
    target.diskStateTv = Utils.findRequiredViewAsType(source, R.id.disk_state, "field 'diskStateTv'", TextView.class);
    target.diskStatusIconTv = Utils.findRequiredViewAsType(source, R.id.disk_state_icon, "field 'diskStatusIconTv'", ImageView.class);
    target.diskArrowIv = Utils.findRequiredViewAsType(source, R.id.disk_arrow, "field 'diskArrowIv'", ImageView.class);
    target.diskLayout = Utils.findRequiredViewAsType(source, R.id.disk_layout, "field 'diskLayout'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StorageStateAdapter.ViewHolder target = this.target;
    // A second unbind is rejected, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.diskImageIv = null;
    target.diskNameTv = null;
    target.diskStateTv = null;
    target.diskStatusIconTv = null;
    target.diskArrowIv = null;
    target.diskLayout = null;
  }
}
