/*
 * Simple XML maps the MotionDetection body into a nested layout object that holds only the
 * sensitivity; other elements are skipped because strict is false.
 */
package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A channel's motion detection settings (ISAPI MotionDetection), read for their sensitivity.
 */
@Root(name = "MotionDetection", strict = false)
public class MotionSenseRes {

    @Element(name = "MotionDetectionLayout", required = false)
    public MotionDetectionLayout motionDetectionLayout;

    @Root(name = "MotionDetectionLayout", strict = false)
    public static class MotionDetectionLayout {
        /**
         * Boxed, so null means the device sent no level.
         */
        @Element(required = false)
        public Integer sensitivityLevel;
    }
}
