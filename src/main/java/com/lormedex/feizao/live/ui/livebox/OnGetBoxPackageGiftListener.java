package com.lormedex.feizao.live.ui.livebox;

/** A box gave a gift into the user's backpack. */
public interface OnGetBoxPackageGiftListener {

    void onGetBoxPackageGift();
}
