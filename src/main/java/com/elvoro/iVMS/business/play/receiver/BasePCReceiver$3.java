/*
 * Record-status listener for a receiver. getSavePath builds a record file path from the device
 * name and channel version, saves a snapshot of the current frame to the matching thumbnail path,
 * and returns the record path only if that JPEG was saved. onStorageLow posts a record exception
 * to the receiver's handler.
 */
package com.elvoro.iVMS.business.play.receiver;

import com.elvoro.iVMS.base.LocalFileUtil;
import com.elvoro.iVMS.business.component.play.pc.JpegData;
import com.elvoro.iVMS.business.component.play.record.IRecordComponent;
import com.elvoro.iVMS.business.createpicture.CaptureBusiness;

class BasePCReceiver$3 implements IRecordComponent.IRecordStatusListener {
    BasePCReceiver receiver;

    public final String getSavePath() {
        boolean flag = false;
        String path = LocalFileUtil.getRecordFilePath(LocalFileUtil.getRecordFileName(receiver.device.getName(), receiver.channel.getVersion()));
        String thumbPath = LocalFileUtil.getThumbnailPath(path);
        JpegData data = receiver.component.getSnapshot();
        // Both a missing snapshot and a failed save leave flag false, so null is returned and no
        // record path is given.
        if (data != null) {
            CaptureBusiness.getInstance();
            flag = CaptureBusiness.saveJpeg(data, thumbPath);
        }
        if (flag) {
            return path;
        }
        return null;
    }

    public final void onStorageLow() {
        if (receiver.recordExceptionListener != null) {
            receiver.handler.post(new Runnable() {
                public void run() {
                    receiver.recordExceptionListener.onRecordException(receiver);
                }
            });
        }
    }
}
