package com.lormedex.feizao.live.pk;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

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
 * The room's PK state (the PK screens are the PK issue's): whether a PK runs, its type and the
 * other side, told by the room's PK frames.
 */
public class LivePKView {

    private final Activity activity;
    private boolean inPk;
    private boolean pkOver;
    private int pkType;
    private int seats;
    private String otherRoomId;
    private String otherAnchorId;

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

    public void setPkConfig(boolean isPk, String anchorId, LivePKConfig config, boolean isPlaying) {
        inPk = isPk && isPlaying;
        pkOver = false;
        pkType = config.pkType;
    }

    public void showInvite(OnInvitePK msg, boolean recording) {
    }

    public void updateInvite(OnInvitePK msg, boolean recording) {
    }

    public void showRefuse(OnRefusePK msg) {
    }

    public void onStart(OnPKStart msg) {
        inPk = true;
        pkOver = false;
    }

    public void onResult(OnPKResult msg) {
        pkOver = true;
    }

    public void onEnd(OnPKEnd msg) {
        inPk = false;
        pkOver = true;
    }

    public void onGift(OnPKGift msg) {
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

    public void reset() {
        inPk = false;
        pkOver = false;
        otherRoomId = null;
        otherAnchorId = null;
    }

    public void release() {
        reset();
    }
}
