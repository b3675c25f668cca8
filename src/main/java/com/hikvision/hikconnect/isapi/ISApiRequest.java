package com.hikvision.hikconnect.isapi;

/**
 * One ISAPI request an API method call makes: the device (and channel, when the method names one),
 * the pass-through command code,
 * the HTTP method and URL on the device, the body text and its format.
 */
public class ISApiRequest {

    private final String deviceSerial;
    private final Integer channelNo;
    private final int command;
    private final String isapiMethod;
    private final String url;
    private final String body;
    private final BodyType bodyType;
    private final boolean requireHeader;

    ISApiRequest(String deviceSerial, Integer channelNo, int command, String isapiMethod, String url, String body,
                 BodyType bodyType, boolean requireHeader) {
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.command = command;
        this.isapiMethod = isapiMethod;
        this.url = url;
        this.body = body;
        this.bodyType = bodyType;
        this.requireHeader = requireHeader;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    /** Null when the request is for the device itself rather than one of its channels. */
    public Integer getChannelNo() {
        return channelNo;
    }

    /** The pass-through command code the request is sent under. */
    public int getCommand() {
        return command;
    }

    public String getIsapiMethod() {
        return isapiMethod;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    /** Whether the request carries the headers of the emitter's {@link HeaderGenerator}. */
    public boolean isRequireHeader() {
        return requireHeader;
    }
}
