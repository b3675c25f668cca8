package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body that sets a channel's motion detection sensitivity (ISAPI MotionDetection); the layout is
 * there from the start so callers only fill in the level.
 */
@Root(name = "MotionDetection", strict = false)
public class SetMotionSenseReq {

    @Element(name = "MotionDetectionLayout", required = false)
    public MotionDetectionLayout motionDetectionLayout = new MotionDetectionLayout();

    @Root(name = "MotionDetectionLayout", strict = false)
    public static class MotionDetectionLayout {
        @Element(required = false)
        public int sensitivityLevel;
    }
}
