// Stand-in for StunClient, the vendor's STUN client (com.hik.stunclient, not served), which asks
// two STUN servers for the phone's NAT type and public address. No STUN server is reachable here:
// a public local address means no NAT (type 1, public address = local address); a private or
// loopback local address can't be classified without a server, so the query fails (-1) and the
// public address stays empty.
package com.hik.stunclient;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class StunClient {

    private static final StunClient INSTANCE = new StunClient();

    private boolean inited;
    private String natIp = "";

    public static StunClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        inited = true;
    }

    public synchronized int getNATType(String localIp, String stun1, short port1, String stun2, short port2) {
        natIp = "";
        if (!inited || isEmpty(localIp) || isEmpty(stun1) || isEmpty(stun2) || port1 <= 0 || port2 <= 0) {
            return -1;
        }
        try {
            InetAddress local = InetAddress.getByName(localIp);
            if (local.isLoopbackAddress() || local.isSiteLocalAddress() || local.isLinkLocalAddress()
                    || local.isAnyLocalAddress()) {
                return -1;
            }
            natIp = local.getHostAddress();
            return 1;
        } catch (UnknownHostException e) {
            return -1;
        }
    }

    public synchronized String getNATIP() {
        return natIp;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
