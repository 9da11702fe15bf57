/*
 * Tracks the room's PK state and shows a PK bar. onStart sets inPk, the type and the other room,
 * and inflates the bar on first use. onGift, onResult and onPunish fill in its text, and onEnd,
 * onFail, onClose and reset clear inPk. showInvite opens an accept/refuse dialog whose buttons
 * call dealInvite. The bar is only ever hidden, never removed.
 */
package com.lormedex.feizao.live.pk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.ui.CommonDialog;

import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.util.ResourceUtils;

import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.OnInvitePK;
import com.lormedex.feizao.live.model.OnPKClose;
import com.lormedex.feizao.live.model.OnPKEnd;
import com.lormedex.feizao.live.model.OnPKFail;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnPKPublish;
import com.lormedex.feizao.live.model.OnPKPunish;
import com.lormedex.feizao.live.model.OnPKResult;
import com.lormedex.feizao.live.model.OnPKStart;
import com.lormedex.feizao.live.model.OnPKVoice;
import com.lormedex.feizao.live.model.OnRefusePK;

/**
 * The room's PK: whether one runs, its type and the other side, told by the room's PK frames; the
 * PK bar (the other anchor, both scores, then the result and the punishment) and, for the anchor,
 * the invitation to accept or refuse.
 */
public class LivePKView {

    private final Activity activity;
    /**
     * inPk and pkOver are separate: onResult sets pkOver while inPk stays true until onEnd,
     * onFail, onClose or reset.
     */
    private boolean inPk;
    private boolean pkOver;
    private int pkType;
    private int seats;
    private String otherRoomId;
    private String otherAnchorId;
    private String anchorId;
    /**
     * The PK bar is inflated lazily by onStart, and text() and the hide calls tolerate it being
     * null before the first PK.
     */
    private View bar;

    public LivePKView(Activity activity) {
        this.activity = activity;
    }

    public boolean isInPk() {
        return inPk;
    }

    public boolean isPkOver() {
        return pkOver;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public String getOtherRoomId() {
        return otherRoomId;
    }

    public String getOtherAnchorId() {
        return otherAnchorId;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    /**
     * inPk is true only when the config says a PK runs and the room is playing, so isPk true with
     * isPlaying false leaves inPk false; config must not be null, since its pkType is read.
     */
    public void setPkConfig(boolean isPk, String anchorId, LivePKConfig config, boolean isPlaying) {
        inPk = isPk && isPlaying;
        pkOver = false;
        pkType = config.pkType;
        this.anchorId = anchorId;
    }

    /**
     * The positive button accepts and the first button refuses the inviter's uid; each press sends
     * one dealInvite request.
     */
    public void showInvite(OnInvitePK msg, boolean recording) {
        new CommonDialog.AlertDialogBuilder(activity)
                .setTitle(ResourceUtils.getString(R.string.pk_invited, msg.nickname))
                .setPositiveText(R.string.video_chat_accept)
                .setOnPositiveClickListener(v -> dealInvite(msg.uid, true))
                .setNegativeText(R.string.video_chat_refuse)
                .setFirstButtonListener(v -> dealInvite(msg.uid, false))
                .build().show();
    }

    private void dealInvite(String uid, boolean accept) {
        // Subscribing is what sends the request; the empty ApiObserver leaves the answer unused
        // here.
        LiveRepository.getInstance().dealPkInvite(uid, accept).subscribe(new ApiObserver<BaseResponse>() {
        });
    }

    public void updateInvite(OnInvitePK msg, boolean recording) {
        showInvite(msg, recording);
    }

    public void showRefuse(OnRefusePK msg) {
        ResourceUtils.showToast(ResourceUtils.getString(R.string.pk_refused, msg.nickname));
    }

    public void onStart(OnPKStart msg) {
        inPk = true;
        pkOver = false;
        pkType = msg.pkType;
        otherRoomId = msg.otherRid;
        // The bar is inflated with a null parent and then added to rootView, so it is created once
        // per instance and reused by later PKs.
        if (bar == null) {
            bar = LayoutInflater.from(activity).inflate(R.layout.layout_live_pk_bar, null);
            ((ViewGroup) activity.findViewById(R.id.rootView)).addView(bar);
        }
        bar.setVisibility(View.VISIBLE);
        text(R.id.tv_pk_other, msg.otherNickname);
        text(R.id.tv_pk_score, "0 : 0");
        text(R.id.tv_pk_result, "");
    }

    /** The result from this room's side: its anchor won, lost, or neither ("0"). */
    public void onResult(OnPKResult msg) {
        pkOver = true;
        // A winner of "0" is a draw; otherwise the anchorId from setPkConfig decides win or loss,
        // so a null winner, or any winner before setPkConfig, counts as lost.
        text(R.id.tv_pk_result, ResourceUtils.getString("0".equals(msg.winner) ? R.string.pk_draw
                : msg.winner != null && msg.winner.equals(anchorId) ? R.string.pk_won : R.string.pk_lost));
    }

    public void onEnd(OnPKEnd msg) {
        inPk = false;
        pkOver = true;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    /** The scores, this room's first. */
    public void onGift(OnPKGift msg) {
        // The raw strings are joined, so "12" and "8" show "12 : 8", and a missing score shows as
        // "null".
        text(R.id.tv_pk_score, msg.fromScore + " : " + msg.toScore);
    }

    private void text(int id, String text) {
        // Nothing happens before the bar exists, so frames arriving before onStart change no view.
        if (bar != null) {
            ((TextView) bar.findViewById(id)).setText(text);
        }
    }

    public void onFail(OnPKFail msg) {
        inPk = false;
    }

    public void onClose(OnPKClose msg) {
        inPk = false;
    }

    public void onPublish(OnPKPublish msg) {
    }

    public void onPunish(OnPKPunish msg) {
        text(R.id.tv_pk_punish, msg.msg);
    }

    public void onPKVoice(OnPKVoice msg) {
    }

    public void showPunishTip(View anchor) {
    }

    public void showPunishImage(String url, boolean end) {
    }

    public void hidePunish() {
    }

    public void hidePopup() {
    }

    /**
     * Clears the PK state and hides the bar, but keeps pkType, anchorId and the bar view for
     * reuse.
     */
    public void reset() {
        inPk = false;
        pkOver = false;
        otherRoomId = null;
        otherAnchorId = null;
        if (bar != null) {
            bar.setVisibility(View.GONE);
        }
    }

    public void release() {
        reset();
    }
}
