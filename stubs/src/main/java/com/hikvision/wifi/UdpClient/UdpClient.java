// Stands in for com.hikvision.wifi.UdpClient.UdpClient of the vendor's one-step Wi-Fi configuration
// library (only partly in the tree, no registry serves it): broadcasts the Wi-Fi name and key as UDP
// packets on the LAN so a camera in setup mode can pick them up, until stopped or the time is over.
package com.hikvision.wifi.UdpClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public final class UdpClient {

    private static final UdpClient INSTANCE = new UdpClient();

    private volatile boolean running;

    private UdpClient() {
    }

    public static UdpClient getInstance() {
        return INSTANCE;
    }

    /**
     * Sends "ssid" + separator + "key" to address:port every packInterval ms during the four send
     * windows (time1..time4 ms), pausing waitTime1..waitTime4 ms after each. Blocks until done or
     * stop() is called. frequency is the number of packets per interval.
     */
    public void config(String address, int port, String ssid, String key, int separator, int frequency,
                       int packInterval, int time1, int time2, int time3, int time4,
                       int waitTime1, int waitTime2, int waitTime3, int waitTime4) {
        running = true;
        byte[] ssidBytes = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        byte[] payload = new byte[ssidBytes.length + 1 + keyBytes.length];
        System.arraycopy(ssidBytes, 0, payload, 0, ssidBytes.length);
        payload[ssidBytes.length] = (byte) separator;
        System.arraycopy(keyBytes, 0, payload, ssidBytes.length + 1, keyBytes.length);
        int[] windows = {time1, time2, time3, time4};
        int[] waits = {waitTime1, waitTime2, waitTime3, waitTime4};
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            DatagramPacket packet = new DatagramPacket(payload, payload.length, InetAddress.getByName(address), port);
            for (int i = 0; i < windows.length && running; i++) {
                long end = System.currentTimeMillis() + windows[i];
                while (running && System.currentTimeMillis() < end) {
                    for (int n = 0; n < Math.max(1, frequency) && running; n++) {
                        socket.send(packet);
                    }
                    Thread.sleep(Math.max(1, packInterval));
                }
                if (running && waits[i] > 0) {
                    Thread.sleep(waits[i]);
                }
            }
        } catch (Exception e) {
            // no network: nothing is sent
        } finally {
            running = false;
        }
    }

    public void stop() {
        running = false;
    }
}
