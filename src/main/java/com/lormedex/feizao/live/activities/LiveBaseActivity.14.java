package com.lormedex.feizao.live.activities;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.jsbridge.JsBridgeListener;
import com.lormedex.feizao.common.share.SocialShareDialog;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.listener.OnChatItemClickListener;
import com.lormedex.feizao.live.fragment.GameContentDialog;
import com.lormedex.feizao.live.fragment.GameListDialog;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveHalfWebViewDialog;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.fragment.LiveUploadRecordVideoFragment;
import com.lormedex.feizao.live.fragment.VideoChatAnchorsFragment;
import com.lormedex.feizao.live.fragment.VideoChatInfoFragment;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnMLiveInvite;
import com.lormedex.feizao.live.model.OnNewPackageGift;
import com.lormedex.feizao.live.model.OnNewRank;
import com.lormedex.feizao.live.model.OnSendFirstFlowerBean;
import com.lormedex.feizao.live.model.event.BoxToChatEvent;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.LiveWelfareLayout;
import com.lormedex.feizao.onevone.activity.OVOOtherActivity;
import com.lormedex.feizao.social.model.VideoDeleteEvent;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.AlertDialogBuilder;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.utils.FragmentUtils;
import com.umeng.analytics.MobclickAgent;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.log.Logger;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener , FansMedalView , CameraPreviewRelativeView.OnPreviewListener , LiveFansMedalLayout.OnFansMedalListener, LiveWebSocketListener , ServiceRouteListener {

    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";

    protected static final int MSG_SHARE_DONE = 0x0210;
    public static final int REQUEST_CODE_SHARE = 0x0201;
    public static final int MSG_RECORD_SAVE = 0x1215;


    /**
     * Playback modes; only these two values are defined.
     */
    protected static final int MODE_PLAYING = 1;
    protected static final int MODE_PAUSED = 2;

    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";

    protected String anchorId;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;

    protected boolean isLoading = false;

    protected AlertDialog alertDialog;

    private LiveRoomExtraInfo roomExtraInfo;
    private boolean isOneYuanTaskEnabled;

    protected LiveRecordScreenFirstFragment recordScreenFragment;
    protected LiveUploadRecordVideoFragment uploadRecordFragment;

    protected BroadcastDanmakuChannel danmakuChannel;
    protected FavorLayout favorLayout;
    protected ImageView coverImage;
    private GameListDialog gameListDialog;

    protected Animation enterAnimation;
    protected Animation exitAnimation;

    protected ImageView avatarView;
    private LiveWelfareLayout welfareLayout;
    private ImageView barrageSwitchIcon;
    protected Button chatToggleButton;
    protected ToggleButton barrageToggle;
    protected RelativeLayout guardLayout;

    protected List<String> adminUids;
    protected TextView giftTipView;
    private ImageView clearMsgIcon;
    private RelativeLayout emojiLayout;
    private EditText chatInput;
    private ChatSendListener barrageInput;

    private int boxCount;
    private boolean boxOpened;
    private boolean isRechargeReturnPending;

    private GameContentDialog gameContentDialog;
    private SocialShareDialog socialShareDialog;
    private LiveHalfWebViewDialog halfWebDialog;
    private LiveHalfWebViewDialog fansWebDialog;

    private LinearLayout bottomBar2;
    private AlertDialog confirmDialog;
    protected LiveSocketClient webSocket;
    private TextView giftTipText;
    private GiftPanelView giftPanel;
    private KeyboardHelper keyboardHelper2;

    protected VideoChatAnchorsFragment anchorsFragment;
    protected LivePKView pkView;

    /**
     * Delivered on the main thread so the toast can be shown directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void boxToChatEvent(final BoxToChatEvent event) {
        showToast(event.getContent());
    }

    protected boolean canShowGift() {
        return false;
    }

    @Override
    public void onMLiveInvite(OnMLiveInvite event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VideoDeleteEvent event) {
        if (null != roomInfo) {
            // Keeps the room's upload count in step with deletions; there is no lower bound, so
            // repeated events can go below zero.
            roomInfo.videoUploadNum--;
        }
    }

    public void onNewPackageGift(OnNewPackageGift onNewPackageGift) {

    }

    public void onNewRank(OnNewRank onNewRank) {

    }

    protected void onFirstFlowerSent(OnSendFirstFlowerBean onSendFirstFlowerBean) {

    }

    @Override
    protected int getLayoutRes() {
        return com.didazb.tv.R.layout.include_live_play_control_layout;
    }

    @Override
    public void onResult(Result result) {

    }

    @Override
    public boolean onVolumeChanged(float volume) {
        return false;
    }

    protected void initVideoChatAnchors() {
        // Reuses a fragment already in the container, such as one restored after recreation, so a
        // second instance is never added.
        anchorsFragment = (VideoChatAnchorsFragment) getSupportFragmentManager().findFragmentById(com.didazb.tv.R.id.flVideoChatAnchors);
        if (anchorsFragment == null) {
            anchorsFragment = VideoChatAnchorsFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), anchorsFragment, com.didazb.tv.R.id.flVideoChatAnchors);
        }
    }

    protected void initVideoChatInfo() {
        // Same reuse rule as initVideoChatAnchors, applied to the info container.
        VideoChatInfoFragment mVideoChatInfoFragment = (VideoChatInfoFragment) getSupportFragmentManager().findFragmentById(com.didazb.tv.R.id.flVideoChatInfo);
        if (mVideoChatInfoFragment == null) {
            mVideoChatInfoFragment = VideoChatInfoFragment.newInstance();
            FragmentUtils.addFragment(getSupportFragmentManager(), mVideoChatInfoFragment, com.didazb.tv.R.id.flVideoChatInfo);
        }
    }

    protected void applyRoomConfig2(LiveRoomConfig roomConfig) {

    }


    protected void notifyNetworkState() {

    }

    protected abstract void initRoom();

    protected void setFansMode(boolean isFansMode) {

    }

    protected void onRoomClosed() {
    }

    protected String getPageTag() {
        return null;
    }

    protected void onStopLive() {
    }

    protected void onResumeLive() {
    }

    protected void onRefreshBalance() {

    }

    public static class EmptyHolder {

    }

    public void onShowBanner() {
    }

    public void onHideBanner() {
    }

    protected void onRoomStatus(String status, String message) {

    }

    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            try {
                // The tag is expected to be a JSONObject. A missing tag or other type is caught
                // and only logged.
                JSONObject head = (JSONObject) v.getTag();
                onBarrageHeadClick(head);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class BarrageHintClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Resets to the normal type and hides the clear icon. The hint is then restored to
            // match the barrage toggle and room extra info.
            barrageInput.setBarrageType("0");
            clearMsgIcon.setVisibility(View.GONE);
            if (barrageToggle.isChecked()) {
                if (roomExtraInfo != null && roomExtraInfo.hasBarrage) {
                    chatInput.setHint(roomExtraInfo.barrageTxt);
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
                }
            } else {
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            }
        }
    }

    class BarrageReplyHelper implements OnChatItemClickListener {

        @Override
        public void onUserClick(String content, String id, String nickname, String roles) {
            try {
                // 2: 主播, 3: 管理员, 1: 普通用户
                String role = id.equals(roomInfo.moderator.id) ? "2" :
                        adminUids.contains(id) ? "3" : "1";

                // && binds tighter than ||. A caller-supplied role survives only when it is "6" or
                // "7"; empty or other values are replaced by the derived role.
                if (TextUtils.isEmpty(roles) || !roles.equals("6") && !roles.equals("7")) {
                    roles = role;
                }
                if (TextUtils.isEmpty(content)) {
                    showUserCardDialog(null, roles, id, nickname);
                } else {
                    // Content arrives as HTML and is reduced to plain text before it reaches the
                    // user card.
                    showUserCardDialog(Html.fromHtml(content).toString(), roles, id, nickname);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUrlClick(String url) {
            showHalfWebDialog(url, 4);
        }

        @Override
        public void onRoomClick(String rid) {
            // The current room is finished first. Its rid from roomParams is passed on as the last
            // rid of the room being entered.
            mActivity.finish();
            if (Utils.isSocialLive(rid)) {
                LoginNavigator.openSocialLive(mActivity, rid, roomParams.get("rid"), 0);
            } else {
                enterRoomWithLastRid(rid, roomParams.get("rid"), null);
            }
        }

        @Override
        public void onOtherUserClick(String uid) {
            OVOOtherActivity.start(mActivity, uid);
        }

        @Override
        public void onQuickReplyClick() {
            com.g.a.j.b("点击内部", new Object[0]);
            OperationHelper.build().onEvent("Click_QuickReplyButton_InPublicScreen");
            showLiveChatPanel();
            // Opens the chat panel first, then simulates a tap on the gift tip text.
            giftTipText.performClick();
        }
    }
    public class SendGiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (!LoginState.getInstance().isLogin) {
                LoginNavigator.openLogin(LiveBaseActivity.this, Constants.REQUEST_CODE_LOGIN);
                return;
            }
            giftTipView.setVisibility(View.GONE);
            pkView.hidePopup();

            // Analytics are recorded before the roomInfo check, so the click counts even while
            // room info is still loading.
            MobclickAgent.onEvent(FeizaoApp.appContext, "ClickPresentButton");
            OperationHelper.build().onEvent("CilckGiftButtonOfBroadcastRoom", roomParams.get("rid"));
            if (null == roomInfo) {
                return;
            }
            // With the confirm dialog up and the emoji layout visible, the gift button closes that
            // dialog instead of opening the gift panel.
            if (confirmDialog.isShowing() && emojiLayout.getVisibility() == View.VISIBLE) {
                confirmDialog.dismiss();
            } else {
                showGiftDialog();
                bottomBar2.setVisibility(View.INVISIBLE);
                chatToggleButton.setVisibility(View.GONE);
                // The panel balance is reloaded from UserInfoConfig every time the panel opens, so
                // earlier deductions are replaced.
                giftPanel.balance = UserInfoConfig.getInstance().coin;
                giftPanel.balanceView.setText(giftPanel.balance);
                giftPanel.hideToast();
            }
        }
    }
    private class BarrageCheckedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Turning barrage on deselects the broadcast switch. This is the other half of the
            // mutual exclusion kept by BarrageToggleClickListener.
            if (isChecked) {
                if (barrageSwitchIcon.isSelected()) {
                    barrageSwitchIcon.setSelected(false);
                }
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickOpenBarrage");
            } else {
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickCloseBarrage");
            }
            // The hint changes only for the normal type "0"; any other type keeps its current
            // hint.
            if ("0".equals(barrageInput.getBarrageType())) {
                if (isChecked) {
                    if (null != roomExtraInfo && roomExtraInfo.hasBarrage) {
                        chatInput.setHint(roomExtraInfo.barrageTxt);
                    } else {
                        chatInput.setHint(com.lormedex.feizao.R.string.live_input_danmu_tip);
                    }
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
                }
            }
        }
    }
    private class ChatSendListener implements View.OnClickListener {

        private static final String FIELD_TYPE_NORMAL = "0";

        /**
         * Starts as the normal type "0", which the hint and click listeners reset to.
         */
        private String barrageType = FIELD_TYPE_NORMAL;

        private void setBarrageType(String type) {
            barrageType = type;
        }

        private String getBarrageType() {
            return barrageType;
        }

        @Override
        public void onClick(View v) {
            sendChat(chatInput.getText().toString(), true, getBarrageType());
        }

        public void sendChat(String msg, boolean clearInput, String barrageType) {
            if (!LoginState.getInstance().isLogin) {
                Utils.requestLoginOrRegister(mActivity, "在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
                return;
            }
            if (isNetworkUnavailable()) {
                return;
            }
            // The bind-phone gate applies only to plain chat. It is skipped when the barrage
            // toggle is on or the broadcast switch is selected.
            if (AppConfig.getInstance().bindMobile && UserInfoConfig.getInstance().recordMobile == false && barrageToggle.isChecked() == false && barrageSwitchIcon.isSelected() == false) {
                new AlertDialogBuilder(mActivity)
                        .setGravity(Gravity.CENTER)
                        .setMessage(com.lormedex.feizao.R.string.need_bind_phone)
                        .setCancelable(false)
                        .setNegativeText(com.didazb.tv.R.string.bind_dialog_cancel)
                        .setPositiveText(com.lormedex.feizao.R.string.bind_dialog_go)
                        .setOnPositiveClickListener(view -> onBindClick(view))
                        .build()
                        .show();
                return;
            }
            // The barrage toggle wins over the broadcast switch, and plain chat is the fallback.
            // Exactly one of the three send paths runs.
            if (barrageToggle.isChecked()) {
                if (null != roomExtraInfo && roomExtraInfo.hasBarrage) {
                    webSocket.sendExtraBarrage(barrageType, msg);
                } else {
                    webSocket.sendBarrage(barrageType, msg);
                }
                if (null != roomInfo) {
                    OperationHelper.build().onEvent("SendBulletMessageInBroadcastRoom", roomInfo.id);

                }
            } else if (barrageSwitchIcon.isSelected()) {
                // An empty broadcast message is ignored, but the input is still cleared below when
                // clearInput is set.
                if (!TextUtils.isEmpty(msg)) {
                    // Records whether a broadcast card was available when the confirmation was
                    // shown.
                    boxOpened = getBroadcastCardCount() > 0;
                    showBroadcastConfirm(msg);
                }
            } else {
                if (null != roomInfo && null != roomInfo.id) {
                    OperationHelper.build().onEvent("SendMessageInBroadcastRoom", roomInfo.id);
                }
                webSocket.sendChatMessage(barrageType, msg, false);
            }
            // The early returns for login, network and phone binding leave the typed text in
            // place. Only the send paths reach this clear.
            if (clearInput) {
                chatInput.setText("");
            }
        }

        private void onBindClick(View view) {
            LoginNavigator.openBindPhone(mActivity, 4098, false);
        }

    }

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Returns false so the touch is not consumed and the chat list still gets it after the
            // keyboard hides.
            keyboardHelper2.hideKeyboard();
            return false;
        }
    }
    /**
     * Opens the one-yuan fans page only when no other sheet is in the way. While the half web,
     * game content or share dialog is showing, it sets isOneYuanTaskEnabled and returns.
     * ShareDialogDismissListener then posts the task again once the share dialog closes.
     */
    private class OneYuanFansTask implements Runnable {
        @Override
        public void run() {
            if (null != halfWebDialog && halfWebDialog.isShowingDialog()) {
                isOneYuanTaskEnabled = true;
                return;
            }
            if (null != gameContentDialog && gameContentDialog.isShowingDialog()) {
                isOneYuanTaskEnabled = true;
                return;
            }
            if (null != socialShareDialog && socialShareDialog.isShowingDialog()) {
                isOneYuanTaskEnabled = true;
                return;
            }
            // The flag is cleared before any dialog is dismissed, so a share dismissal after a
            // successful run does not post the task a second time.
            isOneYuanTaskEnabled = false;
            // The game list and confirm dialogs are closed before the fans dialog check. They stay
            // closed even when the task is then deferred because fansWebDialog is showing.
            if (null != gameListDialog && gameListDialog.isShowingDialog()) {
                gameListDialog.dismissAllowingStateLoss();
            }
            if (null != confirmDialog && confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            if (fansWebDialog != null) {
                if (fansWebDialog.isShowingDialog()) {
                    isOneYuanTaskEnabled = true;
                    return;
                }
            }
            showFullWebDialog(WebConstants.getFullWebMDomain(WebConstants.ONE_YUAN_FANS) + anchorId);
        }
    }
    private class JsBridgeCallback extends JsBridgeListener {

        private DialogFragment dialogFragment;


        public JsBridgeCallback(DialogFragment dialogFragment) {
            super();
            this.dialogFragment = dialogFragment;
        }

        @Override
        public void dismissDialog() {
            // Dismisses the dialog this callback was created with, not whichever dialog is on top.
            dialogFragment.dismiss();
        }

        @Override
        public void onCoinChanged(int delta) {
            Logger.i(TAG, "onCoinChanged : " + delta);
            giftPanel.deductBalance(delta);
        }

        @Override
        public void onBackpackRefresh(int state) {
            Logger.i(TAG, "直播间准备刷新背包了");
            giftPanel.refreshBackpack(roomParams.get("rid"));
        }

        @Override
        public void refreshCoin(@NonNull String balance) {
            Logger.i(TAG, "refreshCoin : " + balance);
            giftPanel.setBalance(balance);
        }

        @Override
        public void onRechargeResult(boolean isSuc, String url, String from) {
            if (null != gameListDialog) {
                gameListDialog.dismissAllowingStateLoss();
            }
            // The confirm dialog is kept open when the result comes from the blind box rule, AR
            // gift rule or half recharge page; any other url closes it.
            if (null != confirmDialog && confirmDialog.isShowing() && (!(url.contains(WebConstants.BLIND_BOX_RULE) || url.contains(WebConstants.AR_GIFT_RULE) || url.contains(WebConstants.RECHARGE_WEB_URL_HALF)))) {
                confirmDialog.dismiss();
            }
            keyboardHelper2.hideKeyboard();
            // The half web dialog reloads only for rechargeApp urls without UseApplePay that did
            // not come from "充值".
            if (url.contains("rechargeApp") && !url.contains("UseApplePay") && !from.equals("充值")) {
                halfWebDialog.reload();
            }
        }

        @Override
        public void onStateChanged(int action) {
            // Action 2 refreshes the backpack, updates the welfare layout and hides the avatar.
            // Action 8 refreshes coins and marks a recharge return as pending. Other actions are
            // ignored.
            if (action == 2) {
                onBackpackRefresh(-1);
                welfareLayout.updateState(action);
                avatarView.setVisibility(View.GONE);
            } else if (action == 8) {
                refreshUserCoins();
                isRechargeReturnPending = true;
            }
        }
    }

    /**
     * Flips the broadcast switch. Turning it on clears the barrage toggle, so the two modes never
     * stay active together, and resets the type to normal.
     */
    private class BarrageToggleClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            boolean isSwitchCheck = barrageSwitchIcon.isSelected();
            if (isSwitchCheck) {
                chatInput.setHint(com.lormedex.feizao.R.string.live_chat_hint);
            } else {
                if (barrageToggle.isChecked()) {
                    barrageToggle.setChecked(false);
                }
                barrageInput.setBarrageType("0");
                clearMsgIcon.setVisibility(View.GONE);
                // With no broadcast card left, the hint shows boxCount through the format string.
                if (getBroadcastCardCount() <= 0) {
                    chatInput.setHint(getString(com.lormedex.feizao.R.string.chat_tips_without_broadcast_card, boxCount));
                } else {
                    chatInput.setHint(com.lormedex.feizao.R.string.chat_tips_with_broadcast_card);
                }
            }
            barrageSwitchIcon.setSelected(!isSwitchCheck);
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            try {
                // Uses commitAllowingStateLoss because dismissal can arrive after the activity
                // state has been saved, where a plain commit would throw.
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog")).commitAllowingStateLoss();
                }
                if (socialShareDialog != null) {
                    socialShareDialog.reset();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task is posted to mHandler rather than run inline, so it runs after this
            // dismissal has finished. This happens even if the fragment removal above threw,
            // because that exception is caught.
            if (isOneYuanTaskEnabled) {
                if (mHandler != null) {
                    mHandler.post(new OneYuanFansTask());
                }
            }
        }
    }
}
