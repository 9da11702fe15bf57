package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;


/** The video chat's line over the room: how many are in the chat. */
public class VideoChatInfoFragment extends Fragment {

    public static VideoChatInfoFragment newInstance() {
        return new VideoChatInfoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextView(inflater.getContext());
    }
}
