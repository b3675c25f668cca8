/*
 * Recording component type; its nested listener supplies save paths and hears about low storage.
 */
package com.elvoro.iVMS.business.component.play.record;

/**
 * <p>
 * 录像相关业务组件接口
 * </p>
 */

public interface IRecordComponent {
    public interface IRecordStatusListener {
        String getSavePath();

        void onStorageLow();
    }
}
