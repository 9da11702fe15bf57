package com.lormedex.feizao.live.model

/**
 * The rooms the user watched in this run, newest last, at most maxSize (the room info's
 * slideCacheNum).
 */
object WatchedRoomList {
    private val rooms = ArrayList<String>()
    var maxSize = 0

    fun add(rid: String) {
        rooms.remove(rid)
        rooms.add(rid)
        while (maxSize > 0 && rooms.size > maxSize) rooms.removeAt(0)
    }

    fun contains(rid: String) = rooms.contains(rid)
}
