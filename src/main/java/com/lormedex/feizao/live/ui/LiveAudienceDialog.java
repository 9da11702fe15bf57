/*
 * Builds a dialog around a RecyclerView, fills it from the repository's online users for the room
 * id in the arguments, and puts the user count in the title. The request is bound to the
 * fragment's ON_DESTROY, so it is disposed when the fragment is destroyed. Item clicks are wired
 * as rows attach, and a click closes the dialog and hands the user's uid, nickname and head
 * picture to the hosting LiveBaseActivity.
 */
package com.lormedex.feizao.live.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.itembinder.LiveAudienceViewBinder;
import com.lormedex.feizao.live.model.http.LiveAudience;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/** The room's online users by score, opened from the online count; a tap opens the user's card. */
public class LiveAudienceDialog extends DialogFragment {

    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    /**
     * Arguments go in a Bundle so they survive the fragment being recreated; rid is read back when
     * the dialog is built.
     */
    public static LiveAudienceDialog newInstance(String roomId, boolean isAnchor) {
        LiveAudienceDialog dialog = new LiveAudienceDialog();
        Bundle args = new Bundle();
        args.putString("rid", roomId);
        args.putBoolean("isAnchor", isAnchor);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setId(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter.register(LiveAudience.class, new LiveAudienceViewBinder());
        list.setAdapter(adapter);
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Each attached row gets a listener that looks up its item by adapter position at
                // click time, so recycled rows still map to the user they show.
                view.setOnClickListener(v -> onUserClick((LiveAudience) adapter.getItems().get(list.getChildAdapterPosition(v))));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(R.string.live_audience_title).setView(list).create();
        LiveRepository.getInstance().getOnlineUsers(requireArguments().getString("rid"))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveAudience>>() {
                    @Override
                    public void onSuccess(List<LiveAudience> users) {
                        adapter.setItems(users);
                        adapter.notifyDataSetChanged();
                        // The title is replaced with the count of users in the answer, e.g. 12
                        // users fills the count string with 12.
                        dialog.setTitle(getString(R.string.live_audience_count, users.size()));
                    }
                });
        return dialog;
    }

    private void onUserClick(LiveAudience user) {
        // The host is cast to LiveBaseActivity, so the dialog is meant to be shown only from that
        // activity.
        dismiss();
        ((LiveBaseActivity) requireActivity()).onRoomUserClick(user.uid, user.nickname, user.headPic);
    }
}
