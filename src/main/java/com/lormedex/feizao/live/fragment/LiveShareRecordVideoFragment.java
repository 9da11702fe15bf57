/*
 * Shows the share page for an uploaded recording: a title built from the nickname, two platform
 * buttons and a cancel button. newInstance stores the nickname and the share URL in the fragment's
 * arguments. onCreateView reads them back, and share hands the title and the URL to the chosen
 * SocialSharePlatform. A successful share and the cancel button both post RecordFinishEvent(false)
 * on the default EventBus and leave the next step to its subscribers. A failed or cancelled share
 * only shows a toast and keeps the page open.
 */
package com.lormedex.feizao.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.share.ShareCallback;
import com.lormedex.feizao.common.share.ShareEntity;
import com.lormedex.feizao.common.share.SocialSharePlatform;
import com.lormedex.feizao.live.RecordFinishEvent;
import com.lormedex.feizao.live.model.RecordEventModel;

import org.greenrobot.eventbus.EventBus;

import tv.guojiang.core.util.ResourceUtils;

/** An uploaded clip of the anchor's room to share (its page, else the room's); a share ends the flow. */
public class LiveShareRecordVideoFragment extends Fragment {

    public static LiveShareRecordVideoFragment newInstance(RecordEventModel model, boolean isAnchor, String nickname,
                                                           String anchorId, String shareUrl) {
        LiveShareRecordVideoFragment fragment = new LiveShareRecordVideoFragment();
        Bundle args = new Bundle();
        args.putString("nickname", nickname);
        // The model's shareUrl wins whenever it is not null; the shareUrl argument is used only
        // when the model's is null.
        args.putString("shareUrl", model.shareUrl == null ? shareUrl : model.shareUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_share_record, container, false);
        // The nickname fills record_share_title, and both share buttons capture this same title
        // string in their lambdas.
        String title = getString(R.string.record_share_title, requireArguments().getString("nickname"));
        ((TextView) view.findViewById(R.id.tv_share_record_title)).setText(title);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(v -> share(SocialSharePlatform.WECHAT, title));
        view.findViewById(R.id.tv_share_wechat_circle).setOnClickListener(v -> share(SocialSharePlatform.WECHAT_CIRCLE, title));
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(v -> EventBus.getDefault().post(new RecordFinishEvent(false)));
        return view;
    }

    private void share(SocialSharePlatform platform, String title) {
        ShareEntity entity = new ShareEntity();
        entity.title = title;
        // The title doubles as the share content, so the shared card carries no other text.
        entity.content = title;
        entity.url = requireArguments().getString("shareUrl");
        platform.share(requireActivity(), entity, new ShareCallback() {
            @Override
            public void onSuccess() {
                ResourceUtils.showToast(R.string.share_success);
                EventBus.getDefault().post(new RecordFinishEvent(false));
            }

            @Override
            public void onError() {
                ResourceUtils.showToast(R.string.share_fail);
            }

            @Override
            public void onCancel() {
                ResourceUtils.showToast(R.string.share_cancel);
            }
        });
    }
}
