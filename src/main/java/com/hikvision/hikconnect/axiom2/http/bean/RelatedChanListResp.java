package com.hikvision.hikconnect.axiom2.http.bean;

import java.io.Serializable;

/**
 * One camera channel linked to a zone, under the "RelatedChan" key.
 */
public class RelatedChanListResp implements Serializable {
    public RelatedChanResp RelatedChan;

    /**
     * A copy with its own RelatedChan, so editing the copy's channel leaves this one unchanged.
     */
    public RelatedChanListResp copy() {
        RelatedChanListResp other = new RelatedChanListResp();
        if (RelatedChan != null) {
            other.RelatedChan = new RelatedChanResp();
            other.RelatedChan.relator = RelatedChan.relator;
            other.RelatedChan.cameraSeq = RelatedChan.cameraSeq;
            other.RelatedChan.relatedChan = RelatedChan.relatedChan;
        }
        return other;
    }
}
