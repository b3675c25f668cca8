package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.res;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A channel's motion detection settings (ISAPI MotionDetection), read for the detection area: the
 * grid size and the grid map (each hex character four cells of a row) with the sensitivity.
 */
@Root(name = "MotionDetection", strict = false)
public class MotionAreaRes {

    @Element(name = "Grid", required = false)
    public Grid grid;

    @Element(name = "MotionDetectionLayout", required = false)
    public MotionDetectionLayout motionDetectionLayout;

    @Root(name = "Grid", strict = false)
    public static class Grid {
        @Element(required = false)
        public int rowGranularity;

        @Element(required = false)
        public int columnGranularity;
    }

    @Root(name = "MotionDetectionLayout", strict = false)
    public static class MotionDetectionLayout {
        @Element(required = false)
        public int sensitivityLevel;

        @Element(required = false)
        public Layout layout;
    }

    @Root(name = "layout", strict = false)
    public static class Layout {
        @Element(required = false)
        public String gridMap;
    }
}
