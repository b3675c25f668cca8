package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;
import java.util.List;
import com.hikvision.hikconnect.axiom2.http.bean.constant.*;

/**
 * One camera channel linked to a zone, under the "RelatedChan" key.
 */
public class RelatedChanListResp implements Serializable {
    public RelatedChan RelatedChan;
    public static class RelatedChan implements Serializable {
        public Integer id;
        public String relator;
        public String deviceSerial;
        public Integer channelNo;
    }
}
