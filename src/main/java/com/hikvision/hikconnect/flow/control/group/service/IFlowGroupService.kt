/*
 * Declares an empty interface, implemented by FlowGroupService, with no members.
 */
package com.hikvision.hikconnect.flow.control.group.service

interface IFlowGroupService {

}
