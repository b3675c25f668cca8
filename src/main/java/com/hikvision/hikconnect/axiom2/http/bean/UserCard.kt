/*
 * Holds a card's id and name, both null unless set.
 */
package com.hikvision.hikconnect.axiom2.http.bean

data class UserCard(
    var id: Int? = null,
    var name: String? = null
)
