package com.hikvision.hikconnect.flow.control.group.model

/**
 * Placeholder row shown after the title row when there are no groups; tapping it reloads.
 */
class FlowGroupEmptyModel
