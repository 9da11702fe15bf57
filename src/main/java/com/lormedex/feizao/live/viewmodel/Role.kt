package com.lormedex.feizao.live.viewmodel

/**
 * The user's role in the room's video chat: anchor or guest or viewer, in a normal room or in a
 * video-chat room.
 */
enum class Role {
    NONE, ANCHOR_NORMAL, ANCHOR_ROOM, GUEST_ROOM, USER_NORMAL, USER_ROOM
}

/** The room's mode: a normal live room or a video-chat room. */
enum class RoomMode {
    NORMAL, CHAT
}
