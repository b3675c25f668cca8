/*
 * A mutable copy of a flow group's threshold, offset and push-alarm flag, made only by fromEntity.
 * The activity edits its package-private fields before the presenter sends them.
 */
package com.hikvision.hikconnect.flow.control.groupconfig;

import com.hikvision.hikconnect.flow.control.group.entity.FlowGroupEntity;

public class GroupConfigModel {

    int threshold;
    int offset;
    boolean pushAlarm;

    private GroupConfigModel(int threshold, int offset, boolean pushAlarm) {
        this.threshold = threshold;
        this.offset = offset;
        this.pushAlarm = pushAlarm;
    }

    public static GroupConfigModel fromEntity(FlowGroupEntity entity) {
        int threshold = entity.getThreshold();
        int offset = entity.getOffset();
        boolean pushAlarm = entity.getPushAlarm();
        return new GroupConfigModel(threshold, offset, pushAlarm);
    }

}
