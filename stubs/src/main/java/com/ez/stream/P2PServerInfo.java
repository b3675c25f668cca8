// Stand-in for P2PServerInfo of the vendor's stream SDK (com.ez.stream, not served): one P2P
// server address of an InitParam's server list.
package com.ez.stream;

public class P2PServerInfo {
    public String szP2PServerIp;
    public int iP2PServerPort;

    public P2PServerInfo() {
    }

    public P2PServerInfo(String ip, int port) {
        this.szP2PServerIp = ip;
        this.iP2PServerPort = port;
    }
}
