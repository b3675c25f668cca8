package com.elvoro.iVMS.business.component.play.param.p;

/**
 * The device a play component plays from; an encrypted stream is opened with the device's
 * secret key.
 */
public class BasePCDevice {

    public boolean encrypted;

    public String secretKey;
}
