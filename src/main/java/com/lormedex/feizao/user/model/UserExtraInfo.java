package com.lormedex.feizao.user.model;

import com.lormedex.feizao.live.model.ReceiveGift;

import java.util.ArrayList;
import java.util.List;

/** What a user's profile card adds: the medals worn and the gifts received. */
public class UserExtraInfo {

    private List<String> medals;
    private List<ReceiveGift> receivedGifts;

    public List<String> getMedals() {
        return medals == null ? new ArrayList<>() : medals;
    }

    public List<ReceiveGift> getReceivedGifts() {
        return receivedGifts == null ? new ArrayList<>() : receivedGifts;
    }
}
