package com.hikvision.hikconnect.sdk.eventbus;

/**
 * All alarm messages were deleted: the event message list clears itself.
 */
public class DeleteAllAlarmMessageEvent {
}
