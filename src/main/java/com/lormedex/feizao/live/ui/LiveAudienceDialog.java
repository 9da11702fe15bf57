package com.lormedex.feizao.live.ui;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** The room's online users (the list is the audience issue's); here its room. */
public class LiveAudienceDialog extends DialogFragment {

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
        return new AlertDialog.Builder(requireContext()).setTitle(requireArguments().getString("rid")).create();
    }
}
