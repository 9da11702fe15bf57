package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.live.model.RecordEventModel;

/** The room's screen-recording panel: whether the user may record, how many are recorded. */
public class LiveRecordScreenFirstFragment extends Fragment {

    private boolean pkMode;
    private boolean paused;

    public static LiveRecordScreenFirstFragment newInstance(String rid, boolean isAnchor, boolean canRecord, int recorded) {
        LiveRecordScreenFirstFragment fragment = new LiveRecordScreenFirstFragment();
        Bundle args = new Bundle();
        args.putString("rid", rid);
        args.putString("text", canRecord ? String.valueOf(recorded) : "-");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText(requireArguments().getString("text"));
        return view;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }

    public void pauseRecord() {
        paused = true;
    }
}
