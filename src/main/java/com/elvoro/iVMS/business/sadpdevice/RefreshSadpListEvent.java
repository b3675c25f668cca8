package com.elvoro.iVMS.business.sadpdevice;

/** Posted when the list of devices found on the LAN by SADP has changed. */
public class RefreshSadpListEvent {
}
