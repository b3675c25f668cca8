/*
 * Declares an empty interface that has no members.
 */
package com.hikvision.hikconnect.add.commons.dialogs

interface DialogInterfaceListener
