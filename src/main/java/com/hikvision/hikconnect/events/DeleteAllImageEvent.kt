package com.hikvision.hikconnect.events

/**
 * Asks the album to delete every picture and video it shows.
 */
class DeleteAllImageEvent
