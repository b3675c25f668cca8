// Stand-in for the SADP_DEV_NET_PARAM structure of the vendor's SADP LAN-discovery library (com.sadp, not served):
// new network parameters for a device (SADP_ModifyDeviceNetParam).
package com.sadp;

public class SADP_DEV_NET_PARAM {
    public byte[] szIPv4Address = new byte[16];
    public byte[] szIPv4SubnetMask = new byte[16];
    public byte[] szIPv4Gateway = new byte[16];
    public byte[] szIPv6Address = new byte[128];
    public byte[] szIPv6Gateway = new byte[128];
    public int wPort;
    public int wHttpPort;
    public byte byDhcpEnabled;
}
