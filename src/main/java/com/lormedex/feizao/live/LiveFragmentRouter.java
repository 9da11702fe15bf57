package com.lormedex.feizao.live;

import com.lormedex.feizao.live.model.OnSendGifBean;

import java.util.LinkedList;

/** The room's queue of gifts waiting for their full-screen effect, and of gift banners. */
public class LiveFragmentRouter {

    private final LinkedList<OnSendGifBean> effects = new LinkedList<>();
    private final LinkedList<OnSendGifBean> banners = new LinkedList<>();

    public void addGiftEffect(OnSendGifBean gift) {
        effects.add(gift);
    }

    public OnSendGifBean pollGiftEffect() {
        return effects.poll();
    }

    public void addBanner(OnSendGifBean gift) {
        banners.add(gift);
    }

    public void reset() {
        effects.clear();
        banners.clear();
    }
}
