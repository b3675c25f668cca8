/*
 * Declares an empty listener interface that has no members to implement.
 */
package com.hikvision.hikconnect.audioprocess.recorder

interface RecordPlayerListener
