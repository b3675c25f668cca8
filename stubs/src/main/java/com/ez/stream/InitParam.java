// Stand-in for InitParam of the vendor's stream SDK (com.ez.stream, not served): the plain
// parameter block a stream client or a preconnect is started with. Fields as the app sets and reads
// them.
package com.ez.stream;

import java.util.List;

public class InitParam {
    /** 0 preview, 5 cloud download, as the player sets it. */
    public int iStreamSource;
    public int iNetSDKUserId = -1;
    public int iNetSDKChannelNumber;
    public String szStartTime;
    public String szStopTime;
    public String szDevSerial;
    public String szDevIP;
    public String szDevLocalIP;
    public int iDevCmdPort;
    public int iDevCmdLocalPort;
    public int iDevStreamPort;
    public int iDevStreamLocalPort;
    public int iChannelNumber;
    public int iChannelCount;
    public int iStreamType;
    public int iStreamInhibit;
    public int iSupportNAT34;
    public int iP2PVersion;
    public String szCasServerIP;
    public int iCasServerPort;
    public String szStunIP;
    public int iStunPort;
    public String szVtmIP;
    public int iVtmPort;
    public List<P2PServerInfo> p2pServerList;
}
