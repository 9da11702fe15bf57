/*
 * Shows a live-room ranking in a RecyclerView, either the fans ranking or the room ranking
 * depending on the rankType argument, with pull-to-refresh and (for room ranks) paging. initData
 * reads the arguments and registers one of two binder sets for LiveRoomRankBean, and a class
 * linker picks the binder from the row position. The loading layout and the refresh and load-more
 * listeners all go through getRankList, which calls the repository for the current page.
 * Successful responses go to onSuccess, which rebuilds or extends the item list and advances
 * pager, while errors go to resetUIState. Each request is disposed at ON_PAUSE through
 * AutoDispose.
 */
package com.lormedex.feizao.live.ui

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.lormedex.feizao.R
import com.lormedex.feizao.activities.UrlActivity
import com.lormedex.feizao.common.observer.ApiObserver
import com.lormedex.feizao.live.itembinder.LiveFansNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveFansNormalItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo1ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNo23ItemBinder
import com.lormedex.feizao.live.itembinder.LiveRankNormalItemBinder
import com.lormedex.feizao.live.model.LiveFansRankBean
import com.lormedex.feizao.live.model.LiveRoomRankBean
import com.lormedex.feizao.live.repository.LiveRepository
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Action
import me.drakeet.multitype.ClassLinker
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.Items
import me.drakeet.multitype.MultiTypeAdapter
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import tv.guojiang.core.util.ResourceUtils

class LiveRankFragment : BaseKotlinFragment() {
    /**
     * Each of these views is looked up with findViewById on every access, so they may only be used
     * while the fragment's view exists.
     */
    private val refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.refreshLayout)
    private val recyclerView: RecyclerView get() = requireView().findViewById(R.id.recyclerView)
    private val loadingPager: SuperLoadingLayout get() = requireView().findViewById(R.id.loadingPager)
    private val tvFansQus: View get() = requireView().findViewById(R.id.tvFansQus)
    private val rlBottom: View get() = requireView().findViewById(R.id.rlBottom)
    private val tvMyFansRank: TextView get() = requireView().findViewById(R.id.tvMyFansRank)
    private val tvMyFansMedal: TextView get() = requireView().findViewById(R.id.tvMyFansMedal)
    private val tvEmpty: TextView get() = requireView().findViewById(R.id.tvEmpty)

    private var rid: String? = null
    private var mid: String? = null
    private var rankType: String? = null
    /**
     * Index of the next page to request: reset to 0 on refresh and incremented once per successful
     * response.
     */
    private var pager: Int = 0

    /**
     * Stays null until the first successful response; each success replaces it with a new Items
     * instance.
     */
    private var items: Items? = null
    private lateinit var adapter: MultiTypeAdapter

    override fun initMembers() {
        adapter = MultiTypeAdapter()
    }

    override fun initData(bundle: Bundle?) {
        if (bundle != null) {
            rid = bundle.getString(BundleKeys.rid())
            mid = bundle.getString(BundleKeys.mid())
            rankType = bundle.getString(BundleKeys.rankType())

            // Load-more is turned off for the fans ranking, which is always requested with the
            // current pager and never extended; without a bundle the layout keeps its own setting.
            refreshLayout.setEnableLoadmore("fans" != rankType)
        }

        // A missing bundle leaves rankType null, which falls into the room-ranking binders below.
        if ("fans" == rankType) {
            adapter.register(LiveRoomRankBean::class.java)
                    .to(
                            LiveFansNo1ItemBinder(mActivity),
                            LiveFansNo23ItemBinder(mActivity),
                            LiveFansNormalItemBinder(mActivity)
                    )
                    .withClassLinker(FansBinderSelector)
        } else {
            adapter.register(LiveRoomRankBean::class.java)
                    .to(
                            LiveRankNo1ItemBinder(mActivity),
                            LiveRankNo23ItemBinder(mActivity),
                            LiveRankNormalItemBinder(mActivity)
                    )
                    .withClassLinker(RankBinderSelector)
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        val dividerItem = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        dividerItem.setDrawable(resources.getDrawable(R.drawable.item_divider))
        recyclerView.addItemDecoration(dividerItem)

        // The loading layout's own load request is treated as a refresh, so it starts from page 0.
        loadingPager.setOnLoadDataListener(object : SuperLoadingLayout.OnLoadDataListener {
            override fun onStartLoadData() {
                getRankList(true)
            }
        })
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_live_rank
    }

    override fun setEventsListeners() {
        tvFansQus.setOnClickListener {
            var url = WebConstants.getFullWebMDomain(WebConstants.FANS_LIVE_SYSTEM)
            url += mid
            UrlActivity.start(mActivity, url)
        }

        refreshLayout.setOnRefreshListener {
            getRankList(true)
        }

        refreshLayout.setOnLoadmoreListener {
            getRankList(false)
        }
    }

    override fun initWidgets() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Single entry point for loading, so resetting pager on refresh happens before either request
     * reads it.
     */
    private fun getRankList(isRefresh: Boolean) {
        // a refresh starts again from the first page
        if (isRefresh) {
            pager = 0
        }
        if (rankType == "fans") {
            getFansRank(isRefresh)
        } else {
            getRoomRank(isRefresh)
        }
    }

    /**
     * On success this also fills the bottom bar: a myRank of 0 shows the no-medal text, otherwise
     * the rank label followed by the number in colour, plus the total fans count. It passes true
     * so an empty list shows the fans-specific empty text.
     */
    private fun getFansRank(isRefresh: Boolean) {
        LiveRepository.getInstance().getFansRank(rid, rankType, pager)
                .doOnError { resetUIState(isRefresh) }
                .`as`(AutoDispose.autoDisposable<LiveFansRankBean>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<LiveFansRankBean>() {
                    override fun onSuccess(response: LiveFansRankBean) {
                        rlBottom.visibility = View.VISIBLE
                        tvMyFansRank.text = if (response.myRank == 0) Html.fromHtml(ResourceUtils.getString(R.string.rank_fans_no_medal)) else Html.fromHtml(ResourceUtils.getString(R.string.rank_my_rank) + "<font color = '#ff0071'>" + response.myRank + "</font>")
                        tvMyFansMedal.text = Html.fromHtml(mActivity.getString(R.string.rank_fans_medals) + "<font color = '#ff0071'>" + response.totalFans + "</font>")
                        this@LiveRankFragment.onSuccess(isRefresh, response.list, true)
                    }
                })
    }

    private fun getRoomRank(isRefresh: Boolean) {
        // Captures the page index before the request; onSuccess increments pager, so at completion
        // an unchanged pager means no result reached onSuccess and the UI must still be reset.
        // Example: request with pager 2, success makes it 3, completion sees 3 != 2 and skips the
        // reset.
        val requestedPager = pager
        LiveRepository.getInstance().getRoomRank(rid, rankType, pager)
                .doOnError { resetUIState(isRefresh) }
                .doOnComplete(Action { if (pager == requestedPager) resetUIState(isRefresh) })
                .`as`(AutoDispose.autoDisposable<List<LiveRoomRankBean>>(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
                .subscribe(object : ApiObserver<List<LiveRoomRankBean>>() {
                    override fun onSuccess(response: List<LiveRoomRankBean>) {
                        this@LiveRankFragment.onSuccess(isRefresh, response, false)
                    }
                })
    }

    /**
     * Sets loading status 2 only when nothing is displayed yet, so a failed load-more keeps the
     * existing list visible; then it stops whichever indicator the request started.
     */
    private fun resetUIState(isRefresh: Boolean) {
        if (items == null || items!!.isEmpty()) {
            loadingPager?.setLoadingStatus(2)
        }

        if (isRefresh) {
            if (refreshLayout != null)
                refreshLayout.finishRefresh()
        } else { // 停止加载更多
            if (refreshLayout != null)
                refreshLayout.finishLoadmore()
        }
    }

    /**
     * Builds a fresh list on refresh or on the first page, otherwise copies the current list and
     * appends to it. Example: with 20 rows and pager 1, a load-more returning 20 rows yields a new
     * 40-row list and pager 2.
     */
    private fun onSuccess(isRefresh: Boolean, t: List<LiveRoomRankBean>, typeFans: Boolean) {
        val items = if (isRefresh || pager == 0) {
            Items()
        } else {
            // Non-null here because pager only exceeds 0 after an earlier onSuccess has assigned
            // items.
            Items(this.items!!)
        }

        items.addAll(t)
        pager++

        this.items = items
        setItems(items)

        if (isRefresh) {
            if (loadingPager != null)
                // After a refresh, status 3 is set for a non-empty list and status 1 for an empty
                // one; the empty text depends on typeFans.
                loadingPager.setLoadingStatus(if (items.size != 0) 3 else 1)
            if (items.size == 0)
                tvEmpty?.setText(ResourceUtils.getString(if (typeFans) R.string.rank_no_fans_data else R.string.rank_no_data))

            if (refreshLayout != null)
                refreshLayout.finishRefresh()
        } else {
            if (refreshLayout != null)
                // Load-more is finished with a delay of 0.
                refreshLayout.finishLoadmore(0) // 加载更多
        }
    }

    /**
     * Replaces the adapter's whole list and redraws every row, since each load produces a new
     * Items object.
     */
    private fun setItems(items: Items) {
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(rid: String, mid: String, rankType: String): LiveRankFragment {
            val fragment = LiveRankFragment()
            val bundle = Bundle()
            bundle.putString(BundleKeys.rid(), rid)
            bundle.putString(BundleKeys.mid(), mid)
            bundle.putString(BundleKeys.rankType(), rankType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Chooses the fans binder by row position only, ignoring the item: position 0 uses No1,
     * positions 1 and 2 use No23, and every later position uses Normal. The returned classes must
     * match the binders registered with to(...) in initData.
     */
    private object FansBinderSelector : ClassLinker<LiveRoomRankBean> {
        override fun index(position: Int, t: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            return binderClassFor(position, t)
        }

        fun binderClassFor(position: Int, item: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            return when (position) {
                0 -> LiveFansNo1ItemBinder::class.java
                1, 2 -> LiveFansNo23ItemBinder::class.java
                else -> LiveFansNormalItemBinder::class.java
            }
        }
    }

    /**
     * Same position rule as the fans selector but for the room ranking binders: 0 gives No1, 1 and
     * 2 give No23, and the rest give Normal.
     */
    private object RankBinderSelector : ClassLinker<LiveRoomRankBean> {
        override fun index(position: Int, t: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            return binderClassFor(position, t)
        }

        fun binderClassFor(position: Int, item: LiveRoomRankBean): Class<out ItemViewBinder<LiveRoomRankBean, *>> {
            return when (position) {
                0 -> LiveRankNo1ItemBinder::class.java
                1, 2 -> LiveRankNo23ItemBinder::class.java
                else -> LiveRankNormalItemBinder::class.java
            }
        }
    }
}
