package com.hikvision.hikconnect.sdk.message;

/**
 * Marks a message list page that has a check (multi-select) mode for marking read or deleting.
 */
public interface ICheckMode {
}
