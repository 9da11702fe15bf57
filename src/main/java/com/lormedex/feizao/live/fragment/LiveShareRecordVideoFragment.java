package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.live.model.RecordEventModel;

/** A recording to share, with the anchor it shows. */
public class LiveShareRecordVideoFragment extends Fragment {

    public static LiveShareRecordVideoFragment newInstance(RecordEventModel model, boolean isAnchor, String nickname,
                                                           String anchorId, String shareUrl) {
        LiveShareRecordVideoFragment fragment = new LiveShareRecordVideoFragment();
        Bundle args = new Bundle();
        args.putString("text", nickname);
        args.putString("path", model.path);
        args.putString("shareUrl", shareUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(requireArguments().getString("text"));
        return view;
    }
}
