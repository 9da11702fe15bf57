/*
 * Event that carries rid, the id of the room the user switches to.
 */
package com.lormedex.feizao.live.model.event

class UserSwitchRoomEvent(var rid: String)
