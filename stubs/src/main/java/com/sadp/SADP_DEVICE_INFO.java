// Stand-in for the SADP_DEVICE_INFO structure of the vendor's SADP LAN-discovery library (com.sadp, not served):
// one device found on the LAN, as the search reports it (byActivated 0 = activated).
package com.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO = new byte[48];
    public byte[] szMAC = new byte[20];
    public byte[] szIPv4Address = new byte[16];
    public byte[] szIPv4SubnetMask = new byte[16];
    public byte[] szIPv4Gateway = new byte[16];
    public byte[] szIPv6Address = new byte[46];
    public byte[] szIPv6Gateway = new byte[46];
    public byte byIPv6MaskLen;
    public byte byDhcpEnabled;
    public int dwPort;
    public int wHttpPort;
    public byte[] szDeviceSoftwareVersion = new byte[48];
    public byte[] szDevDesc = new byte[24];
    public byte byActivated;
    public byte byHCPlatform;
    public byte byEnableHCPlatform;
    public byte byModifyVerificationCode;
}
