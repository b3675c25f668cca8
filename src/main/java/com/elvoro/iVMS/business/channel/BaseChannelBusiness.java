package com.elvoro.iVMS.business.channel;

/**
 * Base of the channel businesses (the local channel business searches a LAN device's records).
 */
public abstract class BaseChannelBusiness {
}
