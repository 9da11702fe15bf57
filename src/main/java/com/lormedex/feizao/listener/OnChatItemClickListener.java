package com.lormedex.feizao.listener;

/**
 * Taps on the parts of a room's chat line: a user's name, a link, a room, another user, the
 * quick reply.
 */
public interface OnChatItemClickListener {

    void onUserClick(String content, String id, String nickname, String roles);

    void onUrlClick(String url);

    void onRoomClick(String rid);

    void onOtherUserClick(String uid);

    void onQuickReplyClick();
}
