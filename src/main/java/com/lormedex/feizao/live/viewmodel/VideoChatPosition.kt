/*
 * Maps a server seat position to a client UI position and logs the mapping.
 */
package com.lormedex.feizao.live.viewmodel

import com.orhanobut.logger.Logger

fun getPositionForViewHolder(videoChatType: Int, position: Int): Int {
    // For example, type 3 maps 2 to 1 and 5 to 5, while other types map 5 to 4.
    val posViewHolder = when (videoChatType) {
        3 -> {
            // 类型 3 时，只有小于 3 的位置减一，其余位置保持不变
            if (position < 3) position - 1 else position;
        }
        else -> position - 1;
    };
    Logger.t("VideoChat").d("服务器的 pos: $position 变成客户端 UI 的 pos: $posViewHolder");
    return posViewHolder;
}
