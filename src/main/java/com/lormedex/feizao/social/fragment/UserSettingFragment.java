/*
 * The menu list of the "me" page. refreshView builds the rows, and a click goes by the row's id to
 * a web page, the settings screen or the start of a broadcast. The customer service row's unread
 * mark comes from the chat service's count at the time refreshView runs, so callers run it again
 * to update the mark. startLive is static so other screens can start a broadcast with their own
 * context and lifecycle owner.
 */
package com.lormedex.feizao.social.fragment;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.SettingsActivity;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.activities.LiveCameraStreamActivity;
import com.lormedex.feizao.live.model.http.LivePushAddress;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.social.itemviewbinder.UserMenuViewBinder;
import com.lormedex.feizao.social.model.UserMenu;
import com.sobot.chat.SobotApi;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.HashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * The menu tab of the theme-5 "me" page: the start of the user's own broadcast, recharge, level,
 * store, customer service (marked while the service has unread messages), settings.
 */
public class UserSettingFragment extends BaseMvpFragment {

    /**
     * Row ids, matched in onMenuClick. They are not the display order, which refreshView sets with
     * the broadcast row first.
     */
    private static final int MENU_RECHARGE = 0;
    private static final int MENU_LEVEL = 1;
    private static final int MENU_STORE = 2;
    private static final int MENU_SERVICE = 3;
    private static final int MENU_SETTINGS = 4;
    private static final int MENU_LIVE = 5;

    /**
     * One adapter for the fragment's life; refreshView replaces its items each time it runs.
     */
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photo;
    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter.register(UserMenu.class, new UserMenuViewBinder(this::onMenuClick));
        recyclerView.setAdapter(adapter);
        refreshView();
    }

    /** Shows the rows anew, with the customer service's unread mark as it now stands. */
    public void refreshView() {
        Items items = new Items();
        items.add(new UserMenu(MENU_LIVE, R.string.me_start_live, R.drawable.icon_menu));
        items.add(new UserMenu(MENU_RECHARGE, R.string.me_balance_text, R.drawable.icon_menu));
        items.add(new UserMenu(MENU_LEVEL, R.string.me_level, R.drawable.icon_menu));
        items.add(new UserMenu(MENU_STORE, R.string.me_store, R.drawable.icon_menu));
        UserMenu service = new UserMenu(MENU_SERVICE, R.string.me_service, R.drawable.icon_menu);
        // Marked when the unread count for the user's beautyId is above zero; a count of zero or
        // less leaves the row unmarked.
        service.unread = SobotApi.getUnreadMsg(context, UserInfoConfig.getInstance().beautyId) > 0;
        items.add(service);
        items.add(new UserMenu(MENU_SETTINGS, R.string.page_settings, R.drawable.icon_menu));
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares the value from the row binder with the ids given in refreshView; MENU_SETTINGS and
     * any other value fall through to default and open settings.
     */
    private void onMenuClick(int position) {
        switch (position) {
            case MENU_RECHARGE:
                // Recharge, level, store and service each open a web page, with the path made into
                // a full address by getFullWebMDomain.
                UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.RECHARGE_WEB_URL));
                break;
            case MENU_LEVEL:
                UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.GET_MY_LEVEL_URL));
                break;
            case MENU_STORE:
                UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.WEB_STORE));
                break;
            case MENU_SERVICE:
                UrlActivity.start(context, WebConstants.getFullWebMDomain(WebConstants.HELP_AND_FEEDBACK));
                break;
            case MENU_LIVE:
                startLive(context, this);
                break;
            default:
                LoginNavigator.startActivity(context, SettingsActivity.class, false, null, null);
                break;
        }
    }

    /** Asks whether the user may broadcast, then for the room's push address, and opens the anchor's room. */
    public static void startLive(Context context, LifecycleOwner owner) {
        // canILive's answer only acts as a gate. If it fails, the chain stops and no address is
        // requested. If it succeeds, its value is dropped and requestLiveAddress runs.
        LiveRepository.getInstance().canILive()
                .flatMap(response -> LiveRepository.getInstance().requestLiveAddress())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(owner)))
                .subscribe(new ApiObserver<LivePushAddress>() {
                    @Override
                    public void onSuccess(LivePushAddress address) {
                        // The room is passed as a HashMap under "anchor_rid", holding the room id
                        // as "rid" and the push address as "pushUrl".
                        HashMap<String, String> room = new HashMap<>();
                        room.put("rid", address.rid);
                        room.put("pushUrl", address.pushAddr);
                        context.startActivity(new Intent(context, LiveCameraStreamActivity.class).putExtra("anchor_rid", room));
                    }
                });
    }
}
