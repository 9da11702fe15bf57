package com.lormedex.feizao.adapters;

import com.lormedex.feizao.live.model.LiveGiftNum;

/** The gift counts offered for a gift; "other" lets the user type one. */
public final class GiftsNumAdapter {

    /** The tag of the count that asks for a typed number. */
    public static final String GIFT_NUM_OTHER = "other";

    public interface IGiftNumItemListener {
        void onGiftNum(LiveGiftNum giftNum);
    }

    private GiftsNumAdapter() {
    }
}
