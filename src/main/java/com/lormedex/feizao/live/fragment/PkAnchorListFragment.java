/*
 * A dialog that lists the rooms LiveRepository.fetchPkRooms returns, in a vertical RecyclerView
 * backed by PkPlayingRoomAdapter. Tapping a row calls invite, which sends invitePk with that
 * room's rid. On success it shows a toast naming the anchor and closes the dialog; otherwise the
 * dialog stays open for another pick.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.model.OnlineAnchor;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.live.ui.adapter.PkPlayingRoomAdapter;

import java.util.List;

import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.ResourceUtils;

/** The anchor's PK picker: the rooms playing now; tapping one invites its anchor to a PK. */
public class PkAnchorListFragment extends DialogFragment {

    public static final String TAG = "PkAnchorListFragment";

    public interface OnItemClickListener {
        void onItemClick(OnlineAnchor anchor);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_game_list, container, false);
        RecyclerView list = view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        PkPlayingRoomAdapter adapter = new PkPlayingRoomAdapter(getContext());
        // Each row's click goes to invite with that row's OnlineAnchor.
        adapter.setOnItemClickListener(this::invite);
        list.setAdapter(adapter);
        LiveRepository.getInstance().fetchPkRooms().subscribe(new ApiObserver<List<OnlineAnchor>>() {
            @Override
            public void onSuccess(List<OnlineAnchor> anchors) {
                // The adapter starts empty and is filled once, when the fetch succeeds.
                adapter.setAnchors(anchors);
            }
        });
        return view;
    }

    private void invite(OnlineAnchor anchor) {
        LiveRepository.getInstance().invitePk(anchor.rid).subscribe(new ApiObserver<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                ResourceUtils.showToast(ResourceUtils.getString(R.string.pk_invite_sent, anchor.nickName));
                // dismissAllowingStateLoss lets the dialog close even if the response arrives
                // after its state was saved, where dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
