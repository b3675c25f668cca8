/*
 * Plain holder for the two STUN servers and the TTS server, each as an address and a port, with
 * unchecked accessors. toString prints each as address:port for logging, and an unset entry prints
 * as null:0.
 */
package com.ys.ezplayer.param.model;

/**
 * 播放用到的系统配置：两个STUN服务器和对讲(TTS)服务器的地址端口
 */
public class PlaySystemConfig {
    private String stun1Addr;
    private int stun1Port;
    private String stun2Addr;
    private int stun2Port;
    private String ttsIp;
    private int ttsPort;

    public String getStun1Addr() {
        return stun1Addr;
    }

    public void setStun1Addr(String stun1Addr) {
        this.stun1Addr = stun1Addr;
    }

    public int getStun1Port() {
        return stun1Port;
    }

    public void setStun1Port(int stun1Port) {
        this.stun1Port = stun1Port;
    }

    public String getStun2Addr() {
        return stun2Addr;
    }

    public void setStun2Addr(String stun2Addr) {
        this.stun2Addr = stun2Addr;
    }

    public int getStun2Port() {
        return stun2Port;
    }

    public void setStun2Port(int stun2Port) {
        this.stun2Port = stun2Port;
    }

    public String getTtsIp() {
        return ttsIp;
    }

    public void setTtsIp(String ttsIp) {
        this.ttsIp = ttsIp;
    }

    public int getTtsPort() {
        return ttsPort;
    }

    public void setTtsPort(int ttsPort) {
        this.ttsPort = ttsPort;
    }

    @Override
    public String toString() {
        // For example, stun1Addr "a" with stun1Port 6000 prints as stun1=a:6000. Unset strings
        // print "null" and unset ports print 0.
        return "PlaySystemConfig{stun1=" + stun1Addr + ":" + stun1Port + ", stun2=" + stun2Addr + ":" + stun2Port
                + ", tts=" + ttsIp + ":" + ttsPort + "}";
    }
}
