/*
 * On each resume, asks the IM client for the device's conversation list and sends all partner ids
 * in one request for their profiles. When the profiles arrive, each conversation is paired with
 * its profile in conversation order, and the adapter's data is replaced. The request is disposed
 * with the fragment's lifecycle. A list arriving after the fragment is detached is dropped before
 * any request is sent. An IM error leaves the last list on screen.
 */
package com.lormedex.feizao.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ApiPaths;
import com.gj.basemodule.network.RequestErrorHandler;
import com.gj.rong.bean.RongModel;
import com.gj.rong.itembinder.RongConversationListAdapter;
import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.dynamic.activity.DynamicActivity;
import com.lormedex.feizao.social.model.http.request.IMMessageUserInfoRequest;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import tv.guojiang.core.network.ApiClient;
import tv.guojiang.core.network.response.ListResponseConverter;
import tv.guojiang.core.rx.SchedulerTransformer;

/**
 * The messages tab: the device's conversations with their partners' profiles from the server;
 * a tap opens the conversation. "My moments" opens the user's own moments.
 */
public class MessageFragment extends Fragment {

    /**
     * Created once with the fragment, not with its view, so a recreated view shows the last list
     * until the next load replaces it.
     */
    private final RongConversationListAdapter adapter = new RongConversationListAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_message, container, false);
        RecyclerView list = root.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // The model carries both the conversation and the partner's profile; the profile's
        // contentVisible flag decides there whether the ticket popup shows.
        adapter.setOnItemClickListener((v, model) -> MessageListActivity.start(v.getContext(), model));
        root.findViewById(R.id.tv_my_dynamic).setOnClickListener(v -> DynamicActivity.start(v.getContext(),
                UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, not only on creation, so returning to the tab rebuilds the
        // list.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // The callback can arrive after the fragment has left its host; the isAdded check
                // stops it from sending a request and binding to a detached fragment.
                if (isAdded()) {
                    showConversations(conversations);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
            }
        });
    }

    private void showConversations(List<Conversation> conversations) {
        // Ids keep the conversations' order: partners "101" and "205" are sent as "101,205". With
        // no conversations, the request still goes out, and the adapter is set to an empty list.
        List<String> uids = new ArrayList<>();
        for (Conversation conversation : conversations) {
            uids.add(conversation.getTargetId());
        }
        // fromCallable builds the request only on subscription. The response is converted to a
        // list of profiles and delivered on the schedulers set by SchedulerTransformer. Errors
        // pass through the request error handler, and the subscription ends with the fragment's
        // lifecycle.
        Observable.fromCallable(() -> {
            IMMessageUserInfoRequest request = new IMMessageUserInfoRequest();
            request.url = ApiPaths.toServerUrl(ApiPaths.imGetMessageUserInfo);
            request.uids = TextUtils.join(",", uids);
            return request;
        }).flatMap(ApiClient.getInstance()::post)
                .compose(new ListResponseConverter<>(IMUserInfo.class))
                .map(response -> response.data)
                .compose(new SchedulerTransformer<>())
                .doOnError(new RequestErrorHandler(ApiPaths.imGetMessageUserInfo))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new ApiObserver<List<IMUserInfo>>() {
                    @Override
                    public void onSuccess(List<IMUserInfo> users) {
                        // Rows follow the conversation list's order, not the order of the server's
                        // reply, and every conversation gets a row even if the server left it out.
                        List<RongModel> models = new ArrayList<>();
                        for (Conversation conversation : conversations) {
                            models.add(new RongModel(conversation, find(users, conversation.getTargetId())));
                        }
                        adapter.setData(models);
                    }
                });
    }

    /** The partner's profile; a partner the server doesn't know (a system sender) by its id. */
    private static IMUserInfo find(List<IMUserInfo> users, String uid) {
        for (IMUserInfo user : users) {
            // A linear scan per conversation, and the first profile with a matching uid wins if
            // the server repeats one.
            if (uid.equals(user.uid)) {
                return user;
            }
        }
        IMUserInfo user = new IMUserInfo();
        user.uid = uid;
        // Using the id as nickname gives the row a readable title when the server has no profile.
        user.nickname = uid;
        return user;
    }
}
