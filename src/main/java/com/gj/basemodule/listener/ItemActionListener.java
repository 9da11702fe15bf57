package com.gj.basemodule.listener;

/** An action was taken on a list's item. */
public interface ItemActionListener {

    void onItemAction(int position, int action);
}
