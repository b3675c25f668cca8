package com.hikvision.hikconnect.sdk.pre.http.bean.device.option.isapi.req;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Body that sets a channel's motion detection area (ISAPI MotionDetection): the grid size, the
 * sensitivity and the grid map. All parts are there from the start so callers only fill in values.
 */
@Root(name = "MotionDetection", strict = false)
public class SetMotionAreaReq {

    @Element(name = "Grid", required = false)
    public Grid grid = new Grid();

    @Element(name = "MotionDetectionLayout", required = false)
    public MotionDetectionLayout motionDetectionLayout = new MotionDetectionLayout();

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
        public Layout layout = new Layout();
    }

    @Root(name = "layout", strict = false)
    public static class Layout {
        @Element(required = false)
        public String gridMap;
    }
}
