// Stands in for com.hik.mobileutility.MobileUtility (the vendor's QR device-list codec, not served
// by any registry): writes a list of LAN devices into the text of a QR code and reads it back. The
// text is a 4-digit format version, a flag ('1' when a password protects the list) and the list in
// Base64; an unreadable text yields an empty list.
package com.hik.mobileutility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class MobileUtility {

    private static final MobileUtility INSTANCE = new MobileUtility();

    private MobileUtility() {
    }

    public static MobileUtility getInstance() {
        return INSTANCE;
    }

    /** The QR text for devices, in format version (e.g. 1 is written "0001"). */
    public String getDeviceQRString(List<QRDeviceInfo> devices, int version) {
        return encode(devices, version, null);
    }

    private String encode(List<QRDeviceInfo> devices, int version, String password) {
        StringBuilder sb = new StringBuilder();
        sb.append(password == null ? "" : password).append('\n');
        for (QRDeviceInfo d : devices) {
            sb.append(d.deviceName).append('\t').append(d.regType).append('\t').append(d.address).append('\t')
                    .append(d.port).append('\t').append(d.domain).append('\t').append(d.user).append('\t')
                    .append(d.password).append('\n');
        }
        String body = Base64.encodeToString(sb.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return String.format("%04d", version) + (password == null ? '0' : '1') + body;
    }

    private static String[] lines(String qr) {
        if (qr == null || qr.length() < 5) {
            return null;
        }
        try {
            String text = new String(Base64.decode(qr.substring(5), Base64.NO_WRAP), StandardCharsets.UTF_8);
            return text.split("\n", -1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The password protecting the list in qr, or "" when there is none. */
    public String findQRPassword(String qr) {
        String[] lines = lines(qr);
        return lines == null ? "" : lines[0];
    }

    /** The devices of an unprotected list. */
    public List<QRDeviceInfo> getDeviceList(String qr) {
        String[] lines = lines(qr);
        if (lines == null || !lines[0].isEmpty()) {
            return new ArrayList<>();
        }
        return parse(lines);
    }

    /** The devices of a list protected by password (empty when the password does not match). */
    public List<QRDeviceInfo> getDeviceListEx(String qr, String password) {
        String[] lines = lines(qr);
        if (lines == null || !lines[0].equals(password)) {
            return new ArrayList<>();
        }
        return parse(lines);
    }

    private static List<QRDeviceInfo> parse(String[] lines) {
        List<QRDeviceInfo> list = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            String[] f = lines[i].split("\t", -1);
            if (f.length < 7) {
                continue;
            }
            QRDeviceInfo d = new QRDeviceInfo();
            d.deviceName = f[0];
            try {
                d.regType = Integer.parseInt(f[1]);
                d.port = Integer.parseInt(f[3]);
            } catch (NumberFormatException e) {
                continue;
            }
            d.address = f[2];
            d.domain = f[4];
            d.user = f[5];
            d.password = f[6];
            list.add(d);
        }
        return list;
    }
}
