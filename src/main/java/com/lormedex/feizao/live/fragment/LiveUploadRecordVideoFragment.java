package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.live.model.RecordEventModel;

/** A finished recording waiting to be uploaded. */
public class LiveUploadRecordVideoFragment extends Fragment {

    public static LiveUploadRecordVideoFragment newInstance(RecordEventModel model, String anchorId, boolean isAnchor) {
        LiveUploadRecordVideoFragment fragment = new LiveUploadRecordVideoFragment();
        Bundle args = new Bundle();
        args.putString("text", model.path);
        args.putString("anchorId", anchorId);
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
