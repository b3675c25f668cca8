// Stand-in for ST_CLOUDREPLAY_INFO of the vendor's CAS client library (com.hc.CASClient, not served):
// which cloud recording to download (file id, camera, time range, session).
package com.hc.CASClient;

public class ST_CLOUDREPLAY_INFO {
    public int iFileType;
    public int iStreamType;
    public int iPlayType;
    public int iFrontType;
    public String szAuthorization;
    public String szFileID;
    public String szOffsetTime;
    public String szBeginTime;
    public String szEndTime;
    public String szCamera;
    public String szClientSession;
    public String szTicketToken;
}
