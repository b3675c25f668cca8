// Stands in for com.hikvision.wifi.UdpClient.UdpClient of the vendor's one-step Wi-Fi configuration
// library (only partly in the tree, no registry serves it): sends the Wi-Fi name and key, as the
// packets the library broadcasts on the LAN, to the cameras in setup mode within reach of the phone
// (added with addCamera; nothing goes out on the network), until stopped or the time is over. A
// camera that hears the name of the Wi-Fi it is in reach of with that Wi-Fi's key joins it.
package com.hikvision.wifi.UdpClient;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UdpClient {

    private static final UdpClient INSTANCE = new UdpClient();

    private volatile boolean running;

    private final List<Camera> cameras = new CopyOnWriteArrayList<>();

    /** A camera in Wi-Fi setup mode, in reach of the Wi-Fi ssid whose key is key. */
    public static final class Camera {
        final String ssid;
        final String key;
        final Runnable onJoined;
        volatile boolean joined;

        Camera(String ssid, String key, Runnable onJoined) {
            this.ssid = ssid;
            this.key = key;
            this.onJoined = onJoined;
        }

        public boolean isJoined() {
            return joined;
        }

        /** Reads a packet ("ssid" + separator + "key") and joins the Wi-Fi when name and key are its. */
        void hear(byte[] payload, int separator) {
            for (int i = 0; i < payload.length && !joined; i++) {
                if (payload[i] == (byte) separator) {
                    String heardSsid = new String(payload, 0, i, StandardCharsets.UTF_8);
                    String heardKey = new String(payload, i + 1, payload.length - i - 1, StandardCharsets.UTF_8);
                    if (ssid.equals(heardSsid) && key.equals(heardKey)) {
                        joined = true;
                        onJoined.run();
                    }
                    return;
                }
            }
        }
    }

    private UdpClient() {
    }

    public static UdpClient getInstance() {
        return INSTANCE;
    }

    /** Puts a camera in setup mode near the phone; onJoined runs once it has joined the Wi-Fi. */
    public Camera addCamera(String ssid, String key, Runnable onJoined) {
        Camera camera = new Camera(ssid, key, onJoined);
        cameras.add(camera);
        return camera;
    }

    /**
     * Sends "ssid" + separator + "key" to the cameras in reach every packInterval ms during the four
     * send windows (time1..time4 ms), pausing waitTime1..waitTime4 ms after each. Blocks until done
     * or stop() is called. address and port are where the library broadcasts; frequency is the
     * number of packets per interval.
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
        try {
            for (int i = 0; i < windows.length && running; i++) {
                long end = System.currentTimeMillis() + windows[i];
                while (running && System.currentTimeMillis() < end) {
                    for (int n = 0; n < Math.max(1, frequency) && running; n++) {
                        for (Camera camera : cameras) {
                            camera.hear(payload, separator);
                        }
                    }
                    Thread.sleep(Math.max(1, packInterval));
                }
                if (running && waits[i] > 0) {
                    Thread.sleep(waits[i]);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            running = false;
        }
    }

    public void stop() {
        running = false;
    }
}
