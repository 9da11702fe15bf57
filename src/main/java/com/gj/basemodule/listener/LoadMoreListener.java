package com.gj.basemodule.listener;

/** A list asks for its next page. */
public interface LoadMoreListener {

    void onLoadMore();
}
