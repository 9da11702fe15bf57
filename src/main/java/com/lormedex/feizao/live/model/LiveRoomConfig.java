package com.lormedex.feizao.live.model;

import java.util.List;

/**
 * The room's settings: its scheduled system messages, the share card, and the team-PK win
 * effects.
 */
public class LiveRoomConfig {

    public LiveRoomInfoMessageBean messages;
    public List<String> msgList;
    public RegimentPkWin regimentPkWin;
    public LiveMiniAppBean shareMp;
    public String shareUrl;
    public String shareTitle;
    public String shareContent;
    public String sharePic;

    /** How a team PK's win is shown: a publicity card, a float over the screen. */
    public static class RegimentPkWin {
        public boolean publicityCard;
        public boolean floatScreen;

        public boolean isPublicityCard() {
            return publicityCard;
        }

        public boolean isFloatScreen() {
            return floatScreen;
        }
    }
}
