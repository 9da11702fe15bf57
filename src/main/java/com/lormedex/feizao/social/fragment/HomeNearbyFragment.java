/*
 * Shows the nearby-users list on the home screen as a passive view driven by a NearbyContract
 * presenter. The presenter field is filled through setPresenter, and initViews creates the
 * presenter before the list is set up. Pull-to-refresh, load-more, tab reselection, page selection
 * and a PersonalityEvent all ask the presenter to load. It pushes results back through showUsers,
 * finishRefresh and finishLoadMore, and it may ask this fragment to request location permission or
 * open the profile-guide screens, whose results onActivityResult routes back to it. A
 * CoverReporter tied to the recycler view is reset on refresh, triggered when users appear on a
 * visible page, and released with the view.
 */
package com.lormedex.feizao.social.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.CoverReporter;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.social.activity.SocialGuideBioActivity;
import com.lormedex.feizao.social.activity.SocialGuideCompleteInfoActivity;
import com.lormedex.feizao.social.activity.SocialGuideUploadAvatarActivity;
import com.lormedex.feizao.social.contract.NearbyContract;
import com.lormedex.feizao.social.dialog.PersonalityGuideDialog;
import com.lormedex.feizao.social.itemviewbinder.NearbyUserBinder;
import com.lormedex.feizao.social.model.NearbyUser;
import com.lormedex.feizao.social.presenter.NearbyPresenterImpl;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.widget.recyclerview.DiffListUpdater;
import com.lormedex.feizao.ui.widget.recyclerview.GridItemDecoration;
import com.lormedex.feizao.ui.widget.recyclerview.SimpleDiffCallback;
import com.gj.basemodule.base.SuperBaseFragment;
import com.gj.basemodule.utils.LogUtils;
import com.guojiang.base.config.AppConfig;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;
import tv.guojiang.core.util.ResourceUtils;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 - 附近
 * 获取主页附近的数据逻辑入口
 */
public class HomeNearbyFragment extends SuperBaseFragment implements NearbyContract.NearbyView {
    /**
     * Handled in onActivityResult, which reads the extra_upload_success flag from the returned
     * intent; openUploadAvatar itself starts its screen without any request code.
     */
    public static final int REQUEST_CODE_UPLOAD_AVATAR = 222;
    private static final String TAG = "Dev-NearbyBy";

    /**
     * Request codes matched in onActivityResult; each routes a returning screen to its own
     * presenter callback or to the location dialog.
     */
    private static final int REQUEST_CODE_COMPLETE_INFO = 111;
    private static final int REQUEST_CODE_LOCATION_SETTINGS = 444;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView errorPageText;


    /**
     * Assigned only in setPresenter; every listener and lifecycle callback below calls it without
     * a null check, so it must be set before the first refresh or load.
     */
    private NearbyContract.NearbyPresenter presenter;

    private MultiTypeAdapter adapter;
    private CommonDialog locationPermissionDialog;
    /**
     * Bound to the recycler view in initRecyclerView. It is reset before each pull-to-refresh,
     * asked to report once users are shown on a visible page or on resume, and released in
     * onDestroyView.
     */
    private CoverReporter nearbyLocationLoader;


    public static HomeNearbyFragment newInstance() {
        return new HomeNearbyFragment();
    }

    @Override
    protected int getLayoutId() {
        // Theme types 4 and 9 each have their own layout; every other value falls back to the
        // default one.
        int layoutId;
        if(AppConfig.getInstance().themeType == 4){
            layoutId = R.layout.fragment_home_nearby_theme_4;
        }else if(AppConfig.getInstance().themeType == 9){
            layoutId = R.layout.fragment_home_nearby_theme_9;
        }else{
            layoutId = R.layout.fragment_home_nearby;
        }
        return layoutId;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The instance is not stored here; the presenter field is assigned only in setPresenter.
        new NearbyPresenterImpl(this);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    protected void initListeners() {
    }

    private void initRecyclerView() {
        nearbyLocationLoader = new CoverReporter(recyclerView, "loc");
        adapter = new MultiTypeAdapter();
        adapter.register(NearbyUser.class, new NearbyUserBinder(activity));
        // Column count follows the theme: 7 gives a three-column grid, 9 a single-column list, and
        // anything else two columns.
        RecyclerView.LayoutManager layoutManager;
        if (7 == AppConfig.getInstance().themeType) {
            layoutManager = new GridLayoutManager(activity, 3);
        }else if(9 == AppConfig.getInstance().themeType){
            layoutManager = new LinearLayoutManager(activity);
        }else{
            layoutManager = new GridLayoutManager(activity, 2);
        }
        recyclerView.setLayoutManager(layoutManager);
        // The 7 dp spacing is added only for grids and uses the chosen span count so each column
        // gets matching gaps; the linear list gets none.
        if (layoutManager instanceof GridLayoutManager) {
            recyclerView.addItemDecoration(new GridItemDecoration(((GridLayoutManager) layoutManager).getSpanCount(), Utils.dpToPx(7f), true));
        }
        recyclerView.setAdapter(adapter);
        // With no item animator, rows changed by DiffListUpdater are redrawn in place instead of
        // animating.
        recyclerView.setItemAnimator(null);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before reloading from the start, so reporting begins fresh for the new
                // list.
                nearbyLocationLoader.reset();
                // The argument is true here and false in the load-more listener below; that flag
                // is the only difference between the two requests this view makes.
                presenter.loadNearbyUsers(true);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                presenter.loadNearbyUsers(false);
            }
        });
    }

    @Override
    public void showUsers(Items items) {
        // Diffs the current adapter list against the new one so only changed rows are rebound.
        // Both callbacks cast to NearbyUser, the only type registered on the adapter, and uid
        // decides identity, so a user whose uid reappears keeps its row.
        final SimpleDiffCallback diffCallback = new SimpleDiffCallback(adapter.getItems(), items) {
            @Override
            public boolean areItemsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                NearbyUser oldUser = (NearbyUser) oldItem;
                NearbyUser newUser = (NearbyUser) newItem;
                return oldUser.uid.equals(newUser.uid);
            }

            @Override
            public boolean areContentsTheSame(@NonNull Object oldItem, @NonNull Object newItem) {
                // Any exception, such as a null field making equals throw, is treated as changed
                // content, so that row is simply rebound.
                try {
                    NearbyUser oldUser = (NearbyUser) oldItem;
                    NearbyUser newUser = (NearbyUser) newItem;
                    return oldUser.headPic.equals(newUser.headPic)
                            && oldUser.nickname.equals(newUser.nickname)
                            && oldUser.isPlaying.equals(newUser.isPlaying)
                            && oldUser.signature.equals(newUser.signature);
                } catch (Exception e) {
                    return false;
                }
            }
        };
        DiffListUpdater.update(adapter, items, diffCallback);
        // Reporting waits for a visible page; if the page is hidden now, onResumeData reports
        // later, provided the adapter then holds items.
        if (isFragmentVisible()) {
            nearbyLocationLoader.reportAfterInit();
        }
    }

    @Override
    public void onResumeData() {
        super.onResumeData();
        if (adapter.getItemCount() > 0) {
            nearbyLocationLoader.reportAfterInit();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void startLoadData() {
        // Loads only when the page is visible to the user; a hidden page loads later through
        // onPageSelected, which skips this check.
        if (getUserVisibleHint()) {
            LogUtils.d(TAG, "通过 startLoadData 加载数据");
            presenter.loadData();
        }
    }

    @Override
    public void onPageChanged(int page) {
        super.onPageChanged(page);
    }

    @Override
    public void finishRefresh() {
        // A delay of zero closes the refresh header right away.
        refreshLayout.finishRefresh(0);
    }

    @Override
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void setPresenter(NearbyContract.NearbyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Lets the presenter tell whether the fragment is still attached before it touches the
        // view.
        return isAdded();
    }

    @Override
    public void openCompleteInfo(boolean isFromLegacy) {
        // Started for a result so that onActivityResult can call onInfoCompleted when the screen
        // returns RESULT_OK.
        SocialGuideCompleteInfoActivity.startForResult(activity, isFromLegacy, REQUEST_CODE_COMPLETE_INFO);
    }

    @Override
    public void openUploadAvatar(int faceSelectCount) {
        SocialGuideUploadAvatarActivity.start(activity, faceSelectCount);
    }

    private void showLocationPermissionDialog() {
        // The dialog is built once and reused; the isShowing check keeps repeated denials or
        // returns from settings from stacking copies.
        if (null == locationPermissionDialog) {
            locationPermissionDialog = new CommonDialog.AlertDialogBuilder(activity)
                    .setMessage(R.string.check_location_permission)
                    .setOnConfirmListener(this::openLocationSettings)
                    .build();
        }
        if (!locationPermissionDialog.isShowing()) {
            locationPermissionDialog.show();
        }
    }

    private void openLocationSettings(View view) {
        // The settings screen returns through REQUEST_CODE_LOCATION_SETTINGS, where location is
        // checked again.
        LoginNavigator.openLocationSettings(activity, REQUEST_CODE_LOCATION_SETTINGS);
    }

    @Override
    public void showIntroDialog() {
        //  弹个性化弹窗
        new PersonalityGuideDialog(activity).show();
    }

    @Override
    public void onTabReselected() {
        super.onTabReselected();
        LogUtils.info(TAG,"  onTabClickAgain 执行了");
        // Scrolls to the top first; autoRefresh then shows the header and fires the refresh
        // listener above, which resets the reporter and reloads from the start.
        recyclerView.scrollToPosition(0);
        refreshLayout.autoRefresh();
    }

    @Override
    public void openBioActivity() {
        SocialGuideBioActivity.start(activity);
    }

    @Override
    public void showErrorMessage(String message) {
        // The error text view is looked up in contentView once and then cached; if the current
        // layout has no such view it stays null and the message is dropped.
        errorPageText=errorPageText!=null?errorPageText: contentView.findViewById(R.id.tv_error_page);
        if(errorPageText!=null){
            errorPageText.setText(message);
        }

    }

    @Override
    public void requestLocationPermission() {
        // Asks for the location permission group at runtime: granting tells the presenter location
        // is available, and denying shows the settings dialog.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.LOCATION)
                .onGranted(HomeNearbyFragment.this::onPermissionGranted)
                .onDenied(HomeNearbyFragment.this::onPermissionDenied)
                .rationale(HomeNearbyFragment::onPermissionRationale)
                .start();
    }

    private void onPermissionGranted(List<String> permissions) {
        presenter.onLocationAvailable();
    }

    private void onPermissionDenied(List<String> permissions) {
        showLocationPermissionDialog();
    }

    /**
     * Continues the request at once, without showing any explanation first.
     */
    private static void onPermissionRationale(Context context, List<String> permissions, RequestExecutor executor) {
        executor.execute();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so PersonalityEvent is received only
        // while the fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the presenter can update the list directly; a completed
     * personality setup reloads nearby users from the start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PersonalityEvent event) {
        LogUtils.d(TAG, "完成了个性化设置时加载附近的数据");
        presenter.loadNearbyUsers(true);
    }

    /**
     * Empty marker: its type alone selects the subscriber above.
     */
    public static class PersonalityEvent {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult执行啦 , requestCode : " + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_COMPLETE_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.onInfoCompleted();
                }
                break;
            case REQUEST_CODE_UPLOAD_AVATAR:
                if (resultCode == Activity.RESULT_OK) {
                    // Defaults to false when no intent or no extra_upload_success flag comes back,
                    // so the presenter still gets a callback for every RESULT_OK.
                    boolean uploadSuccess = false;
                    if (null != data) {
                        uploadSuccess = data.getBooleanExtra("extra_upload_success", false);
                    }
                    presenter.onAvatarUploaded(uploadSuccess);
                }
                break;
            case REQUEST_CODE_LOCATION_SETTINGS:
                // The result code is ignored and location state is read directly: if location is
                // now enabled the presenter is told, and anything else shows the dialog again.
                if (Utils.isOPenLocation(activity)) {
                    presenter.onLocationAvailable();
                } else {
                    showLocationPermissionDialog();
                }
                break;
            default:
                break;
        }
    }

    public void onPageSelected() {
        // Loads without the visibility check used in startLoadData, for callers that switch to
        // this page.
        LogUtils.d(TAG, "通过 onPageSelected 加载数据");
        presenter.loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the reporter together with the view; initRecyclerView makes a new one when the
        // views are rebuilt.
        nearbyLocationLoader.release();
    }
}
