/*
 * Reports which anchor and nearby-user covers have been seen in a RecyclerView, sending each id at
 * most once until reset. One report runs shortly after reportAfterInit, and another each time
 * scrolling comes to rest. Each report reads the fully visible rows, drops ids already sent, and
 * passes the rest as a comma-separated string with via to LiveRepository.getOnlineStatus. The
 * scroll listener is attached at construction, so release must be called to detach it and cancel a
 * pending delayed report.
 */
package com.lormedex.feizao.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lormedex.feizao.live.repository.LiveRepository
import com.lormedex.feizao.model.AnchorBean
import com.lormedex.feizao.social.model.NearbyUser
import com.gj.basemodule.network.SilentObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.ViewScopeProvider
import io.reactivex.Observable
import java.util.concurrent.Callable

/**
 * 封面状态浏览上报
 *  上报方案：页面初始化完成后，查看当前可见个数，返回相关ID参数拼接为字符串再上报。结束。
 *          上报完成，页面不再滚动，则不再上报。
 */
class CoverReporter(
    private val recyclerView: RecyclerView,
    /** 上报来源  */
    private val via: String
) {

    companion object {
        private const val TAG = "CoverReporter"
    }

    /**
     * Ids already sent. getReportIds adds to this set and only reset clears it.
     */
    private val reportedCoverSet: HashSet<String> = HashSet()

    /** 初始上报  */
    private var isReportAfterInit: Boolean = false

    private val sb = StringBuilder()

    fun reset() {
        isReportAfterInit = false
        reportedCoverSet.clear()
    }

    /**
     * Posts one report 200 ms later through the view so release can cancel it; repeat calls do
     * nothing until reset clears the flag.
     */
    fun reportAfterInit() {
        if (isReportAfterInit) return
        isReportAfterInit = true
        recyclerView.postDelayed(delayRunnable, 200)
    }

    /**
     * Returns null unless the adapter is a MultiTypeAdapter and the layout manager a
     * LinearLayoutManager; otherwise it uses mid for anchors, uid for nearby users, and skips
     * other item types.
     */
    private fun getVisibleCoverSet(): HashSet<String>? {
        val adapter: me.drakeet.multitype.MultiTypeAdapter =
            if (recyclerView.adapter is me.drakeet.multitype.MultiTypeAdapter) recyclerView.adapter as me.drakeet.multitype.MultiTypeAdapter else return null
        val layoutManager: LinearLayoutManager =
            if (recyclerView.layoutManager is LinearLayoutManager) recyclerView.layoutManager as LinearLayoutManager else return null
        val firstVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        val visibleCoverSet: HashSet<String> = HashSet()
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            if (i < 0 || i > adapter.items.size) {
                continue
            }
            val obj = adapter.items[i]
            if (obj is AnchorBean) {
                // 主播
                visibleCoverSet.add(obj.mid.toString())
            } else if (obj is NearbyUser) {
                // 附近的人
                visibleCoverSet.add(obj.uid)
            }
        }
        return visibleCoverSet
    }

    /**
     * Example: visible {"7","9","12"} with "7" already reported gives "9,12", in HashSet iteration
     * order. Both ids are marked reported here, before any request is made. Returns null when
     * nothing is visible or nothing is new.
     */
    private fun getReportIds(visibleIds: HashSet<String>): String? {
        val sb = this.sb
        sb.clear()
        if (visibleIds.isEmpty()) {
            return null
        }
        val reportIds: HashSet<String> = HashSet()
        for (visibleId in visibleIds) {
            if (!reportedCoverSet.contains(visibleId)) {
                reportIds.add(visibleId)
            }
        }
        if (reportIds.isEmpty()) {
            return null
        }
        // The index check leaves the comma off after the last id.
        var index = 0
        for (reportId in reportIds) {
            reportedCoverSet.add(reportId)
            if (index != reportIds.size - 1) {
                sb.append(reportId).append(",")
            } else {
                sb.append(reportId)
            }
            index++
        }
        val result = sb.toString()
        sb.clear()
        return result
    }

    private fun report() {
        // Ids are gathered synchronously on the caller's thread before the observable is built, so
        // the adapter is read on whichever thread triggered the report.
        val ids = getVisibleCoverSet()?.let { getReportIds(it) }
        val observable = Observable.fromCallable(object : Callable<String> {
            override fun call(): String? {
                return ids
            }
        }).flatMap { ids: String ->
            LiveRepository.getInstance()
                .getOnlineStatus(ids, via)
        }
        // IDs are collected on the calling thread; the request runs on the io scheduler. The
        // subscription is disposed when the RecyclerView detaches from its window.
        observable.subscribeOn(io)
            .observeOn(ui)
            .`as`(AutoDispose.autoDisposable(ViewScopeProvider.from(recyclerView)))
            .subscribe(SilentObserver())
    }

    /** 列表滚动，检测Cover可见情况  */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                report()
            }
        }
    }

    private val delayRunnable: Runnable = object : Runnable {
        override fun run() {
            report()
        }
    }

    /**
     * Kotlin runs initializers and init blocks in textual order, so this block must stay below
     * scrollListener or it would register a null listener.
     */
    init {
        recyclerView.addOnScrollListener(scrollListener)
    }

    /**
     * reportedCoverSet is kept here, so reset is still needed to report the same ids again.
     */
    fun release() {
        recyclerView.removeCallbacks(delayRunnable)
        recyclerView.removeOnScrollListener(scrollListener)
        sb.clear()
    }

}
