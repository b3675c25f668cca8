// Stands in for the app's native library behind com.hikvision.hikconnect.alarmoutput.AlarmOutputJNI
// (a JNI class that builds and parses the device SDK's binary alarm-output commands, sent through
// the cloud's transmit call on command 18691); the native code can't load here.
// The stand-in uses a plain, documented format instead of the device SDK's binary one:
//   request:  UTF-8 text lines  "<OPERATION>\n<validateCode>"  and, for SET_ALARM_OUTPUT,
//             "\n<alarmOutputNo>\n<state 1|0>"; OPERATION is GET_ABILITY, GET_ALARM_OUTPUT or
//             SET_ALARM_OUTPUT.
//   response: a 4-byte big-endian header, the device's result (1 = success, otherwise its error
//             code), then the payload: for GET_ABILITY an XML document holding
//             <AlarmOutPortNum>; for GET_ALARM_OUTPUT a 4-byte big-endian bitmask of the outputs'
//             states (bit i = output i on); nothing for SET_ALARM_OUTPUT.
package com.hikvision.hikconnect.alarmoutput;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class AlarmOutputJNI {

    public static final String GET_ABILITY = "GET_ABILITY";
    public static final String GET_ALARM_OUTPUT = "GET_ALARM_OUTPUT";
    public static final String SET_ALARM_OUTPUT = "SET_ALARM_OUTPUT";

    /** Result given for a response too short to hold a header. */
    public static final int ERROR_BAD_RESPONSE = -1;

    private static final int HEADER_LENGTH = 4;

    private AlarmOutputJNI() {
    }

    /** The request for the device's alarm-output ability (the number of output ports). */
    public static byte[] createGetAbilityReq(String validateCode) {
        return request(GET_ABILITY + "\n" + code(validateCode));
    }

    /** The request for the on/off states of all the device's alarm outputs. */
    public static byte[] createGetAlarmOutputReq(String validateCode) {
        return request(GET_ALARM_OUTPUT + "\n" + code(validateCode));
    }

    /** The request switching output alarmOutputNo (0-based) on (state 1) or off (state 0). */
    public static byte[] createSetAlarmOutputReq(String validateCode, int alarmOutputNo, int state) {
        return request(SET_ALARM_OUTPUT + "\n" + code(validateCode) + "\n" + alarmOutputNo + "\n" + state);
    }

    /** The device's result in the response header: 1 for success, otherwise its error code. */
    public static int analyzeHeadResp(byte[] response) {
        if (response == null || response.length < HEADER_LENGTH) {
            return ERROR_BAD_RESPONSE;
        }
        return ByteBuffer.wrap(response, 0, HEADER_LENGTH).getInt();
    }

    /** The bitmask of output states after the header of a GET_ALARM_OUTPUT response. */
    public static int analyzeGetAlarmOutputResp(byte[] response) {
        if (response == null || response.length < HEADER_LENGTH + 4) {
            return 0;
        }
        return ByteBuffer.wrap(response, HEADER_LENGTH, 4).getInt();
    }

    private static String code(String validateCode) {
        return validateCode == null ? "" : validateCode;
    }

    private static byte[] request(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
