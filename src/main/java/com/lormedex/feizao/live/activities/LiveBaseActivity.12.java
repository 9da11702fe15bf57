package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.activities.UrlActivity;
import com.lormedex.feizao.android.util.DialogHelper;
import com.lormedex.feizao.android.util.LoginNavigator;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.VideoChatChecker;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.fragment.LiveRecordScreenFirstFragment;
import com.lormedex.feizao.live.model.LiveConstants;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.ManageDialog;
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel;
import com.lormedex.feizao.model.GiftEffectViewData;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.SwipeBackLayout;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import cn.lormedex.feizao.ui.dialog.UserInfoDialog;
import com.gj.basemodule.account.LoginState;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.umeng.analytics.MobclickAgent;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import tv.guojiang.core.keyboard.KeyboardHelper;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Base for live room screens. It handles room switching, chat and barrage input, user cards,
 * moderator actions, gift banners and flowers over the room sockets.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener, FansMedalView, CameraPreviewRelativeView.OnPreviewListener, LiveFansMedalLayout.OnMedalListener, LiveWebSocketListener, ServiceRouteListener {
    public static final String TAG = LiveBaseActivity.class.getSimpleName();
    /**
     * Static, so the value is shared by every live activity instance.
     */
    protected static int sRoomState;
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";
    public static final int REQUEST_CODE_SHARE = 513;

    public static final int MSG_RECORD_START = 0x1213;
    /**
     * This is two above MSG_RECORD_START, so 0x1215.
     */
    public static final int MSG_RECORD_COMPLETE = MSG_RECORD_START + 2;
    protected LiveSocketClient webSocket;
    protected LiveSocketClient flowerSocket;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;

    protected String currentTag;
    protected CameraPreviewRelativeView cameraPreview;
    protected SwipeBackLayout swipeBackLayout;
    protected LiveRecordScreenFirstFragment recordScreenFragment;
    protected BroadcastDanmakuChannel broadcastChannel;
    protected LiveMessagePresenter presenter;


    protected VideoChatViewModel videoChatViewModel;


    protected Animation fadeAnimation;
    protected FavorLayout favorLayout;
    protected Button chatToggleButton;
    protected RelativeLayout bottomLayout;
    protected BarrageReplyHelper barrageReplyHelper;
    protected FloatingTipView floatingTipView;
    protected TextView countdownText;

    private UserInfoDialog loadingDialog;
    private ManageDialog giftBanner;
    private LinearLayout chatLayout;
    private EditText chatInput;
    private ImageView clearMsgIcon;

    private ImageView avatarFrame;
    private TextView giftGifUserName;
    private TextView giftGifGiftName;

    private TextView sendButton;
    private LinearLayout bottomBar2;


    private AlertDialog confirmDialog;
    private ImageView barrageSwitchIcon;
    private int boxCount;
    private boolean isLoading;
    private KeyboardHelper keyboardHelper2;
    private PopupWindow popupWindow;
    protected boolean isStarted = false;
    protected int mIsNeedFocus;
    private ChatSendListener barrageInput;
    protected int layoutMode;

    protected LiveFragmentRouter giftEffectAdapter;

    private class JsonTagClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A tag that is not a JSONObject throws ClassCastException. It is caught and printed
            // here, so a tap with a wrong tag does nothing.
            try {
                JSONObject tag = (JSONObject) v.getTag();
                onBarrageHeadClick(tag);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class BarrageHintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Type "0" drops the reply target set by replyToUser. The hint then follows the
            // barrage toggle and the room's own barrage text.
            barrageInput.setBarrageType("0");
            clearMsgIcon.setVisibility(View.GONE);// 清空提示
            if(barrageToggle.isChecked()){
                if(roomExtraInfo != null && roomExtraInfo.hasBarrage){
                    chatInput.setHint(roomExtraInfo.barrageTxt);
                }else chatInput.setHint(R.string.live_input_danmu_tip);
            }else chatInput.setHint(R.string.live_chat_hint);
        }
    }

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {

        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            keyboardHelper2.hideKeyboard();
            // Returning false leaves the touch unconsumed, so the chat view still handles it after
            // the keyboard hides.
            return false;
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Errors while removing the share fragment are swallowed, so the OneYuan task below is
            // still posted.
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isOneYuanTaskEnabled) {
                if (mHandler != null) {
                    mHandler.post(new OneYuanFansTask());
                }
            }
        }
    }

    public void showExitDialog() {
        DialogHelper.showConfirmDialog(mActivity, R.string.live_exit, com.didazb.tv.R.string.determine, com.didazb.tv.R.string.cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
    }

    private void onPlayChatClicked() {
        Logger.debug(TAG, "OnPlayChatListener onClick");
        confirmDialog.dismiss();
        updateGuardTip();
    }

    public void disconnectSockets() {
        webSocket.close();
        flowerSocket.close();
    }

    public boolean enterRoom(String rid, String videoPlayUrl, boolean isPortrait, int phoneDirection) {
        return enterRoomWithExtras(rid, videoPlayUrl, isPortrait, phoneDirection, null, null);
    }

    /**
     * Returns false and stays put when a video chat is active, on a fast repeated tap, or when rid
     * is already the current room. Otherwise it tears this room down, opens the new one and
     * returns true.
     */
    public boolean enterRoomWithExtras(String rid, String videoPlayUrl, boolean isPortrait, int phoneDirection, String lastRid, String via) {
        if (VideoChatChecker.isInVideoChat()) {
            return false;
        }

        if (Utils.isFastDoubleClick()) {
            return false;
        }
        if (roomParams.get("rid").equals(rid)) {
            return false;
        }
        // The socket is stopped and the presenter unregistered before finish(), so this room stops
        // taking messages before the next one starts.
        stopWebSocket();
        presenter.unregister();
        // This is set before finish() so the value is in place while the activity shuts down.
        mIsNeedFocus = 3;
        finish();
        // Social live rooms use their own routes. Direction 0 takes the plain route and any other
        // direction passes it along.
        if (Utils.isSocialLive(rid)) {
            if (!TextUtils.isEmpty(lastRid)) {
                if (phoneDirection == 0) {
                    LoginNavigator.toSocialLiveRoomFrom((Context) mActivity, rid, lastRid, phoneDirection);
                } else {
                    LoginNavigator.toSocialLiveRoomWithDirection(mActivity, rid, phoneDirection, lastRid, phoneDirection);
                }
            } else {
                if (phoneDirection == 0) {
                    LoginNavigator.toSocialLiveRoom(mActivity, rid);
                } else {
                    LoginNavigator.toSocialLiveRoomWithOrientation(mActivity, rid, phoneDirection);
                }
            }
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("rid", rid);
            // Only non-empty optional values are put into the params, so the target never sees
            // empty keys.
            if (!TextUtils.isEmpty(lastRid)) {
                params.put("EXTRA_LAST_RID", lastRid);
            }
            if (!TextUtils.isEmpty(videoPlayUrl)) {
                params.put("videoPlayUrl", videoPlayUrl);
            }

            if (!TextUtils.isEmpty(via)) {
                params.put("via", via);
            }
            LoginNavigator.toLiveRoom(mActivity, params, isPortrait);
        }

        // Zero animations are passed here, after the new room is started, so the switch shows no
        // transition.
        mActivity.overridePendingTransition(0, 0);
        // Both sockets are closed only after the next room has been launched.
        disconnectSockets();
        return true;
    }

    @Override
    public void enterRoomByRid(String rid) {
        // Entering by rid alone assumes portrait and direction 0, with no previous room or source.
        enterRoom(rid, null, true, 0);
    }

    public void enterRoomWithLastRid(String rid, String lastRid, String via) {
        enterRoomWithExtras(rid, null, true, 0, lastRid, via);
    }

    protected void openUrl2(String url) {
        UrlActivity.start(mActivity, url);
    }

    private void showBroadcastConfirm(final String message) {
        // Broadcast card text when a card is used, otherwise the coin cost
        new CommonDialog.AlertDialogBuilder(this).setMessage(isLoading ? getString(R.string.sure_to_send_booadcast_by_card) : String.format(getString(R.string.sure_to_send_booadcast_by_money), boxCount)).setSecondButtonText(com.didazb.tv.R.string.cancel).setCancelable(true).setFirstButtonText(com.didazb.tv.R.string.person_sure).setFirstButtonListener(v -> sendBroadcast(message,v)).create().show();
    }

    private void sendBroadcast(String message,View v) {
        webSocket.sendBroadcastMessage(message);
        // The event is logged only when the room id is known, but the broadcast itself is always
        // sent.
        if(roomInfo != null && roomInfo.id != null){
            OperationHelper.build().onEvent("SendBroadcastInBroadcastRoom",roomInfo.id);
        }
    }

    private void setPanelVisible(boolean isInputMode) {
        updateBottomAnchor(isInputMode);
        if (isInputMode) {
            // Swipe-back is only switched off in layoutMode 1, and it is switched back on when
            // input mode ends.
            if (layoutMode == 1) {
                swipeBackLayout.setScrollEnable(false);
            }
            bottomBar2.setVisibility(View.GONE);
            chatToggleButton.setVisibility(View.GONE);
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
        } else {
            if (layoutMode == 1) {
                swipeBackLayout.setScrollEnable(true);
            }
            chatLayout.setVisibility(View.GONE);
            bottomBar2.setVisibility(View.VISIBLE);
            chatToggleButton.setVisibility(View.VISIBLE);
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        // Fans mode is set only when leaving input mode.
        if (!isInputMode) {
            setFansMode(true);
        }
    }

    private void showGifGiftBanner(OnSendGifBean gift) {
        // A gift with no name hides the whole banner instead of showing empty text.
        if (gift.pName == null) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(mActivity.getApplicationContext(), avatarFrame, gift.fromHeadPic);
            // The three tags carry nickname, uid and head picture so a later tap on the avatar can
            // read them back.
            avatarFrame.setTag(R.id.tag_first, gift.fromNickName);
            avatarFrame.setTag(R.id.tag_second, gift.fromUid);
            avatarFrame.setTag(R.id.tag_three, gift.fromHeadPic);
            giftGifUserName.setText(gift.fromNickName);
            // Graffiti gifts always show the graffiti label with a count of "1".
            if (gift.graffitiInfo != null) {
                giftGifGiftName.setText(ResourceUtils.getFormattedString(com.didazb.tv.R.string.live_gif_gift_name_tip,
                        new Object[]{ResourceUtils.getString(com.didazb.tv.R.string.graffiti_gift), "1"}));
            } else
                giftGifGiftName.setText(ResourceUtils.getFormattedString(com.didazb.tv.R.string.live_gif_gift_name_tip,
                        new Object[]{gift.pName, gift.animationTimes == gift.num ? "1" : "" + gift.num}));
        }
    }

    private void showUserCard(String nickname, String avatar, String uid, String msgType, ImageView sendIcon) {
        // Login is checked here before the dialog is built, because loadingDialog is only assigned
        // by showUserCardDialog.
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this,Constants.REQUEST_CODE_LOGIN);
            return;
        }
        showUserCardDialog(nickname, avatar, uid, msgType);
        loadingDialog.setSecondaryAvatarView(sendIcon);
    }

    private void showUserCardDialog(String nickname, String avatar, String uid, String msgType) {
        if (!LoginState.getInstance().isLogin) {
            LoginNavigator.toLogin(this,Constants.REQUEST_CODE_LOGIN);
            return;
        }
        keyboardHelper2.hideKeyboard();
        // isMe hides the manager controls so a user cannot manage themselves from their own card.
        boolean isMe = currentTag.equals(uid);
        boolean isVideoLandscape = layoutMode == 1;

        loadingDialog = new UserInfoDialog(mActivity,
                nickname,
                avatar,
                uid, roomInfo.moderator.id, isVideoLandscape);
        loadingDialog.applyRoleVisibility(getPageTag());
        loadingDialog.hideManagerControls(isMe);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int resId = v.getId();
                if (resId == com.didazb.tv.R.id.iv_tl_mananger) {//管理：踢，禁言/解除禁言
                    String banString = (String) v.getTag();
                    boolean isBand = Boolean.parseBoolean(banString);
                    // The default tag is a string read with parseBoolean, so null reads as false.
                    // tag_can_ti must hold a Boolean.
                    boolean isTi = (Boolean) v.getTag(com.didazb.tv.R.id.tag_can_ti);
                    showManageMenu(uid, isBand, isTi);
                } else if (resId == com.didazb.tv.R.id.tv_at_ta) {//@他
                    String uname = (String) v.getTag();
                    // The nickname passed in wins. The view's tag is used only when the nickname
                    // is null and the tag is not.
                    replyToUser(nickname != null || uname == null ? nickname : uname, uid);
                } else if (resId == com.didazb.tv.R.id.tv_invite_live) {//邀请直播
                    inviteLive(uid);
                } else if (resId == com.didazb.tv.R.id.tv_user_home) {
                    onRoomStatus(avatar, uid);
                } else if (resId == com.didazb.tv.R.id.btn_follow) {//关注主播
                    MobclickAgent.onEvent(FeizaoApp.appContext, "followBroadcasterInPersonalCard");
                    followBroadcaster(Utils.strBool((String) v.getTag()));
                } else if (resId == com.didazb.tv.R.id.tv_private_msg) {//用户私信
                    presenter.sendChat(uid, nickname, msgType);
                    MobclickAgent.onEvent(FeizaoApp.appContext, "privateMessageInPersonalCard");
                } else if (resId == com.didazb.tv.R.id.iv_report) {//举报
                    String rtype = Constants.COMMON_REPORT_TYPE_USER;
                    String id = uid;

                    // A report on the moderator's uid becomes a room report keyed by the room rid.
                    // Anyone else is reported as a user.
                    if (roomInfo != null && roomInfo.moderator != null && roomInfo.moderator.id != null) {
                        if (roomInfo.moderator.id.equals(uid)) {
                            rtype = Constants.COMMON_REPORT_TYPE_ROOM;
                        } else {
                            rtype = Constants.COMMON_REPORT_TYPE_USER;
                        }
                    }
                    if (rtype.equals(Constants.COMMON_REPORT_TYPE_ROOM)) {
                        id = roomParams.get("rid");
                    }
                    LoginNavigator.toReport(mActivity, rtype, id, 0);
                } else if (resId == com.didazb.tv.R.id.rl_medals_wall) {
                    OperationHelper.build().onEvent("Click_Medal_InInformationCard");
                    String url = WebConstants.getFullWebMDomain(WebConstants.MEDALS_WALL) + "?uid=" + uid;
                    showHalfWebDialog(url, -1);
                } else if (resId == com.didazb.tv.R.id.rl_gift_wall) {
                    String url = WebConstants.getFullWebMDomain(WebConstants.GIFTS_WALL) + "?uid=" + uid;
                    showHalfWebDialog(url, -1);
                }
            }
        };

        // The same listener serves both the action buttons and the follow button, and it tells
        // them apart by view id.
        loadingDialog.setActionListener(listener);
        loadingDialog.setFollowListener(listener);
        loadingDialog.showDialog();
    }

    public void enterRoomFromCard(String roomId,String mNickname,String mAvatar){
        checkAndOpenPrivateChat(roomId,mNickname,mAvatar);
    }

    public void showToast2(String message) {
        ResourceUtils.showToast(message);
    }

    private void showManageMenu(final String uid, final boolean isBand, boolean isTi) {
        if (giftBanner == null) {
            giftBanner = new ManageDialog(this);
        }
        // One ManageDialog is reused, so the listener is set again on every show to target the
        // latest uid and ban state.
        giftBanner.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == com.didazb.tv.R.id.dialog_tv_ti) {
                    confirmTi(uid);
                } else if (id == com.didazb.tv.R.id.dialog_tv_banned) {
                    showBanConfirm(uid, isBand);
                }
            }
        });
        giftBanner.setBanText(isBand);
        giftBanner.updateVisibility(getPageTag(), isTi);
        giftBanner.showAtLocation(getWindow().getDecorView().findViewById(android.R.id.content),
                Gravity.BOTTOM, 0, 0);
    }

    private void confirmTi(final String uid) {
        new CommonDialog.AlertDialogBuilder(mActivity).setMessageRes(R.string.confirm_ti).setFirstButtonText(com.didazb.tv.R.string.cancel).setSecondButtonText(com.didazb.tv.R.string.confirm).setSecondButtonListener(v -> tiUser(uid,v)).create().show();
    }

    private void tiUser(String uid,View v) {
        webSocket.kickUser(uid);
    }

    private void showBanDialog(boolean isBand) {
        String msg;

        if (isBand) {
            // banTime / 3600 uses integer division, so 5400 shows 1 and any value under 3600 shows
            // 0.
            msg = ResourceUtils.getFormattedString(com.didazb.tv.R.string.ban_by_admin, new Object[]{AppConfig.getInstance().banTime / 3600});
        } else {
            msg = ResourceUtils.getString(com.didazb.tv.R.string.unban_by_admin);
        }
        new CommonDialog.AlertDialogBuilder(mActivity).setMessage(msg).setShowCancel(false).setSingleButton(true).create().show();
    }

    private void showBanConfirm(final String uid, final boolean isband) {
        String msg;
        // isband means the user is banned now, so the prompt offers to lift the ban. Otherwise it
        // offers a ban with the same hour count as showBanDialog.
        if (isband) {
            msg = ResourceUtils.getString(R.string.unban_user);
        } else {
            msg = ResourceUtils.getFormattedString(R.string.ban_user, new Object[]{AppConfig.getInstance().banTime / 3600});
        }
        new CommonDialog.AlertDialogBuilder(mActivity).setMessage(msg).setFirstButtonText(com.didazb.tv.R.string.cancel).setSecondButtonText(com.didazb.tv.R.string.confirm).setSecondButtonListener(v -> banOrUnban(isband,uid,v)).create().show();
    }

    private void banOrUnban(boolean isBand, String uid,View v) {
        // Not banned sends a ban, banned sends an unban, so each confirm flips the current state.
        if (!isBand) {
            webSocket.banUser(uid);
        } else {
            webSocket.unbanUser(uid);
        }
    }

    protected void followBroadcaster(boolean isFollow) {
        // Only a follow is sent. false does nothing and sends no unfollow.
        if (isFollow) {
            webSocket.sendFollowState(LiveSocketClient.FOLLOWED);
        }
    }

    protected void onBarrageHeadClick(JSONObject tag) {
        MobclickAgent.onEvent(FeizaoApp.appContext, "clickHeadInBarrage");
        if (tag == null) return;
        // A missing btype reads as -1 and falls to default. Types 3, 4 and 5 also log their own
        // event before the tip.
        switch (tag.optInt("btype", -1)) {
            case 0:
                showRoomLivingTip(tag);
                break;
            case 3:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfAllIn");
                showRoomLivingTip(tag);
                break;
            case 4:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfFeatureOne");
                showRoomLivingTip(tag);
                break;
            case 5:
                MobclickAgent.onEvent(FeizaoApp.appContext, "clickBroadcastOfDaBaoJian");
                showRoomLivingTip(tag);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                showRoomLivingTip(tag);
                break;
            default:
                break;
        }
        // The reply check runs whatever btype was, so a user barrage can both show the tip and
        // open a reply.
        if (LiveConstants.SYSTEM_MSG_TYPE_USER.equals(tag.optString("jumpKey"))) {
            barrageReplyHelper.onChatMessage(tag.optString("nickname"), tag.optString("uid"),
                    tag.optString("headPic"), "-1");
        }
    }

    private void showRoomLivingTip(JSONObject tag) {
        // The anchor is told they are live when tapping a barrage from another room
        if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)
                && !tag.opt("rid").equals(roomInfo.id) && this instanceof LiveCameraStreamActivity) {
            ResourceUtils.showToastById(R.string.you_are_living_now);
        }
    }

    private void replyToUser(String nickname, String uid) {
        // The barrage switch is cleared so the reply goes out as chat aimed at this uid.
        if (barrageSwitchIcon.isSelected()) {// 取消按钮的选中状态
            barrageSwitchIcon.setSelected(false);
        }
        showLiveChatPanel();

        clearMsgIcon.setVisibility(View.VISIBLE);
        barrageInput.setBarrageType(uid);
        chatInput.setHint("对 " + nickname + " 说：");// hint
        chatInput.setText("");

        // The keyboard is requested 100 ms later, after showLiveChatPanel has run.
        postDelayedTask(() -> resetChatInput2(), 100L);
    }

    private void resetChatInput2() {
        keyboardHelper2.showKeyboard();
    }

    private void inviteLive(final String uid) {
        // Inviting is only offered while the video chat state is 2, 3 or 4. Any other state shows
        // the banner and returns.
        if (videoChatViewModel.getVideoChatState() < 2 || videoChatViewModel.getVideoChatState() > 4) {
            onShowBanner();
            return;
        }
        CommonDialog inviteDialog;
        inviteDialog = new CommonDialog.AlertDialogBuilder(mActivity).setTitle(R.string.invite_live_title).setSecondButtonText(com.didazb.tv.R.string.cancel).setFirstButtonText(com.didazb.tv.R.string.person_sure).setFirstButtonListener(v -> confirmInvite(uid, v)).create();
        inviteDialog.show();
        // Close the invite dialog by itself after ten seconds
        mHandler.postDelayed(() -> dismissDialogIfShowing(inviteDialog), 10000L);
    }

    private void confirmInvite(final String uid,View v) {
        sendInvite(uid);
    }

    private static void dismissDialogIfShowing(CommonDialog inviteDialog) {
        if (inviteDialog.isShowing())
            inviteDialog.dismiss();
    }

    private void sendInvite(String uid) {
        // A repeated tap is dropped here too, so the confirm button cannot send two invites.
        if (Utils.isFastDoubleClick()) return;
        presenter.inviteVideoChat(uid);
    }


    /**
     * comboGiftNum and cost must hold decimal integers. Null or non-numeric text makes parseInt
     * throw NumberFormatException, and data is left partly filled with isVisible already true.
     */
    public void fillGiftEffectData(OnSendGifBean sendGiftMessage, GiftEffectViewData data) {
        data.isVisible = true;
        data.pType = sendGiftMessage.pType;
        data.giftNum = sendGiftMessage.num;
        data.groupCount = sendGiftMessage.comboNum;
        // The total is parsed from text, while giftNum and groupCount are copied as they are.
        data.totalNum = Integer.parseInt(sendGiftMessage.comboGiftNum);
        data.giftId = sendGiftMessage.pId;
        data.giftName = sendGiftMessage.pName;
        data.giftIcon = sendGiftMessage.giftPic;
        data.uid = sendGiftMessage.fromUid;
        data.nickname = sendGiftMessage.fromNickName;
        data.avatar = sendGiftMessage.fromHeadPic;
        data.giftPrice = Integer.parseInt(sendGiftMessage.cost);
        data.bonusButtonEnabled = sendGiftMessage.bonusButtonEnabled;
        data.visibleTime = 3500;
    }

    /**
     * 发花
     */
    private void sendFlower() {
        if (!LoginState.getInstance().isLogin) {
            Utils.requestLoginOrRegister(mActivity,"在公聊大厅发言需要登录，请登录", Constants.REQUEST_CODE_LOGIN);
            return;
        }
        // Users who entered in low-key mode cannot send flowers, even when logged in.
        if(UserInfoConfig.getInstance().lowkeyEnter) {
            ResourceUtils.showToastById(com.didazb.tv.R.string.can_not_send_flower);
            return;
        }
        // The heart animation is added before the socket send, so it shows even if the send does
        // not go through.
        favorLayout.addFavor();
        flowerSocket.sendFlower();

    }

}
