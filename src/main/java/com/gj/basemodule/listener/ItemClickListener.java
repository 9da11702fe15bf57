package com.gj.basemodule.listener;

/** A list's item was tapped. */
public interface ItemClickListener {

    void onItemClick(int position);
}
