package com.lormedex.feizao.live.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.danmu.DanmuBase.BaseDanmaku;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuModel;
import com.lormedex.feizao.danmu.DanmuBase.DanmakuSender;
import com.lormedex.feizao.lib.util.StringUtil;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnMLiveQuit;
import com.lormedex.feizao.live.model.OnMLiveRefuse;
import com.lormedex.feizao.live.model.OnMLiveTiByAdmin;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.OnUserShareBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.FloatingTipView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.viewmodel.VideoChatViewModel;
import com.lormedex.feizao.ui.CommonDialog;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.util.JsonParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import org.json.JSONObject;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.JsonUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * This is the shared base for live-room screens. It turns socket events into chat lines, danmu,
 * queued effects and handler messages, and keeps the online count and the user's room role
 * current.
 */
@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements View.OnClickListener,
        FansMedalView, CameraPreviewRelativeView.OnPreviewListener,
        LiveFansMedalLayout.OnFansMedalListener, LiveWebSocketListener, ServiceRouteListener {

    public static final String TAG = "LiveBaseActivity";
    protected static final String LIVE_TYPE_CODE = "17";
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";
    public static final int REQUEST_CODE_SHARE = 0x201;
    public static final int MSG_RECORD_SAVE = 4629;

    protected LiveSocketClient webSocket;
    protected Map<String, String> roomParams;
    protected LiveRoomInfoBean roomInfo;
    protected String currentTag;
    protected BroadcastDanmakuChannel broadcastChannel;
    protected DanmakuSender danmakuSender;
    protected LivePKView pkView;
    protected VideoChatViewModel videoChatViewModel;
    protected LiveChatFragment chatFragment;
    protected ImageView avatarView;
    protected FloatingTipView floatingTipView;
    protected TextView countdownText;
    protected List<String> adminUids;
    protected int layoutMode = 0;
    protected ConcurrentLinkedQueue<JSONObject> jsonMessageQueue;
    protected LiveFragmentRouter giftEffectAdapter;

    private DanmakuSender danmuManagerB;
    private GiftPanelView giftPanel;
    private int onlineCount;
    private int boxCount;

    private boolean boxOpened;

    private boolean guardTipShown;

    /**
     * Entrance-effect parameters are offered here and announced with message 4384.
     */
    private BlockingQueue<Map<String, String>> mountQueue;
    private BlockingQueue<JSONObject> jsonQueue;

    protected boolean isActive;
    protected boolean isLoading = false;

    private int reconnectCount;
    private boolean isClosing;

    /**
     * This only logs the call.
     */
    @Override
    public void initRoom2(String piUid, String piType, String tst, String pstV, String pstC, String pstSAA,
                         String pstSkoa, String pstSkaa) {
            Logger.debug(TAG, "initRoom(String piUid, String piType,"
                    + piUid + "," + piType);
    }

    @Override
    public void addUser2(OnLoginBean piLoginBean) {
            Logger.debug(TAG, "addUser(String piUid, String piType,"
                    + piLoginBean.uId + "," + piLoginBean.type);
            // While guardTipShown is set, the server's onlineNumber is taken as is. Otherwise the
            // count is kept locally by adding one per arrival.
            if (guardTipShown) {
                this.onlineCount = piLoginBean.onlineNumber;
            } else {
                this.onlineCount++;
            }

        sendMessage(4356);
        videoChatViewModel.onUserLogin(piLoginBean);
        // Users of type "-1" and users entering in low-key mode get neither an entrance effect nor
        // an arrival line.
        if (!"-1".equals(piLoginBean.type)
                  && !Utils.getBooleanFlag(piLoginBean.lowKeyEnter)) {
                try {
                    // Entrance effect only for users with a mount, level 10+ or guards
                    if (Utils.getInteger(piLoginBean.mountId, 0) > 0
                            || piLoginBean.level >= 10
                            || piLoginBean.isGuard) {

                        // The return leaves the whole method, so a recently shown user also gets
                        // no arrival line in chat.
                        if (isRecentlyShown(piLoginBean.uId)) return ;

                        Map<String, String> params = new HashMap<>();
                        params.put("uid", piLoginBean.uId);
                        params.put("nickName", piLoginBean.nickName);
                        params.put("type", piLoginBean.type + "");
                        params.put("level", piLoginBean.level + "");
                        params.put("isGuard", piLoginBean.isGuard + "");
                        params.put("guardTimeType", piLoginBean.guardTimeType + "");
                        params.put("mountId", piLoginBean.mountId);
                        params.put("mountName", piLoginBean.mountName);
                        params.put("mountAction", piLoginBean.mountAction);

                        params.put("androidMount", piLoginBean.androidMount);
                        params.put("androidSvgaMount", piLoginBean.androidSvgaMount);
                        params.put("useSkottie", String.valueOf(piLoginBean.useSkottie));
                        // The entry is queued before 4384 is sent, so the handler finds it when it
                        // drains the queue.
                        mountQueue.offer(params);
                        sendMessage(4384);
                    }
                    // isNew is cleared when gifts can't be shown. The same rule is applied to
                    // chat, gift and follow messages.
                    if (!canShowGift()) {
                        piLoginBean.isNew = false;
                    }

                    SpannableStringBuilder arrival_message = chatFragment
                            .buildEnterMessage(piLoginBean, " 来了");
                    chatFragment.addMessage(arrival_message, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }

    @Override
    public void delUser2(String piUid, String piType, String tst, String pstV, String pstC,
            String pstSAA, int onlineNumber) {
            Logger.debug(TAG, "delUser(String piUid, String piType," + piUid + "," + piType);
            // This mirrors addUser2. It uses the server count when guardTipShown is set, else one
            // is subtracted per departure.
            if (guardTipShown) {
                this.onlineCount = onlineNumber;
            } else {
                this.onlineCount--;
            }
        sendMessage(4356);
    }

    @Override
    public void showChatMessage(final OnSendMsgBean msgBean) {
        try {
            SpannableStringBuilder spanString;
            int fromLevel = msgBean.fromLevel;
            if (!canShowGift()) {
                msgBean.isNew = false;
            }
            // Senders at level 17 or above get the first message style.
            if (fromLevel >= 17) {
                spanString = chatFragment.buildChatMessage(true, msgBean);
            } else {
                spanString = chatFragment.buildChatMessage(false, msgBean);
            }

            // Messages addressed to the current user are added with 100 as the second argument.
            if(msgBean.isToMe) {
                chatFragment.addMessage(spanString, 100);
            } else {
                chatFragment.addMessage(spanString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The msgId is read as "<uid>_<send time in ms>". For "42_1000" the uid is "42" and the
        // time is 1000. If the clock reads 1250, a latency of 250 ms is reported. A msgId with no
        // "_" leaves uid null, so no match is made and nothing is reported.
        if (!StringUtil.isEmpty(msgBean.msgId)) {
            String uid = null;
            if (msgBean.msgId.contains("_")) {
                uid = msgBean.msgId.substring(0, msgBean.msgId.indexOf("_"));
            }
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (TextUtils.equals(uid, UserInfoConfig.getInstance().id) &&
                    !msgBean.ignoreUpload) {
                try {
                    // Only the sender's own messages are timed, and only when ignoreUpload is not
                    // set. A time part that does not parse is dropped quietly, so chat display is
                    // never affected.
                    long time = Long.valueOf(msgBean.msgId.substring(msgBean.msgId.indexOf("_") + 1, msgBean.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + time);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis() - time, "sendMsg", "messageLatency");

                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void handleDanmuEvent(JSONObject danmuJO) {
        DanmakuModel model = new DanmakuModel(danmuJO);
        // A missing btype becomes -1 and falls to default, so the danmu is dropped.
        int btype = danmuJO.optInt("btype", -1);
        switch (btype) {
            case 0:
            case 6:
            case 10:
            case 12:
                // Types 0, 6, 10, 12 and 1 go to danmuManagerB. Every other handled type goes to
                // danmakuSender, subject to the social-live check.
                danmuManagerB.add(model);
                break;
            case 1:
                // Only the current user's own danmu reports its cost via 4368. The cost must be an
                // integer string, or parseInt throws before the danmu is added.
                if (danmuJO.optString("uid").equals(currentTag)) {
                    Message secMessage = new Message();
                    secMessage.arg1 = Integer.parseInt(danmuJO.optString("cost"));
                    secMessage.what = 4368;
                    sendMessage(secMessage);
                }
                danmuManagerB.add(model);
                break;
            case 2:
                LiveAnchorGuard liveAnchorGuard = new LiveAnchorGuard();
                liveAnchorGuard.uid = danmuJO.optString("openUid");
                liveAnchorGuard.timeType = danmuJO.optString("openTimeType");
                liveAnchorGuard.type = danmuJO.optString("openGuardType");
                liveAnchorGuard.headPic = danmuJO.optString("openHeadPic");
                liveAnchorGuard.cost = danmuJO.optString("cost");
                liveAnchorGuard.mid = danmuJO.optString("mid");

                // The guard update is sent before the social-live filter, so it goes out even when
                // the danmu itself is hidden.
                Message message = new Message();
                message.obj = liveAnchorGuard;
                message.what = 4369;
                sendMessage(message);

                // Not shown in social live rooms while the app status is 1
                boolean isRecharge;
                if (AppConfig.getInstance().status == 1) {
                    isRecharge = Utils.isSocialLive(model.liveType);
                } else {
                    isRecharge = false;
                }
                if (!isRecharge) {
                    danmakuSender.add(model);
                }
                break;

            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 13:
            case 14:
            case 15:
            case 16:
                boolean isRecharge1;
                // The social-live rule from case 2 applies to these types as well.
                if (AppConfig.getInstance().status == 1) {
                    isRecharge1 = Utils.isSocialLive(model.liveType);
                } else {
                    isRecharge1 = false;
                }
                if (!isRecharge1) {
                    danmakuSender.add(model);
                }
                break;
            case 8:
                if (danmuJO.optString("uid").equals(currentTag)) {
                    Message boxMsg = new Message();
                    // Once the box is opened, a count of 0 is sent instead of boxCount.
                    boxMsg.arg1 = boxOpened ? 0 : boxCount;
                    boxMsg.what = 4368;
                    sendMessage(boxMsg);
                }
                boolean isRecharge2;
                if (AppConfig.getInstance().status == 1) {
                    isRecharge2 = Utils.isSocialLive(model.liveType);
                } else {
                    isRecharge2 = false;
                }
                if (!isRecharge2) {
                    danmakuSender.add(model);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNewRewards(final JSONObject json) {
        Logger.info(TAG, "onNewRewards ---- ", true);
        // Rewards are queued and the box URL handled only for logged-in users. Otherwise the event
        // is ignored.
        if (LoginState.getInstance().isLoggedIn) {
            jsonMessageQueue.offer(json);
            handleBoxOpenUrl(json.optString("boxOpenUrl"));
        }
    }

    @Override
    public void sendCostMessage(JSONObject json) {
        Message secMessage = Message.obtain();
        secMessage.what = 4370;
        // The cost travels as a boxed Integer and defaults to 0 when absent.
        secMessage.obj = json.optInt("cost", 0);
        sendMessage(secMessage);
    }


    @Override
    public void showVideoChatRefused(OnMLiveRefuse videoChatRefuse) {
        CommonDialog alert = new CommonDialog.AlertDialogBuilder(context)
                .setTitle(ResourceUtils.getString(com.lormedex.feizao.R.string.refuse_video_chat,
                        new Object[]{videoChatRefuse.nickname != null ? videoChatRefuse.nickname :
                                videoChatRefuse.uid}))
                .setPositiveText(com.lormedex.feizao.R.string.invite_video_chat_again)
                .setNegativeText(com.didazb.tv.R.string.person_sure)
                .setOnPositiveClickListener(v -> onRefuseConfirm(videoChatRefuse, v))
                .build();
        alert.show();
        // The refusal dialog closes itself after 6 seconds if the user has not dismissed it.
        handler.postDelayed(() -> {
            if (alert.isShowing()) {
                alert.dismiss();
            }
        }, 6000L);
    }

    @Override
    public void handleLiveQuit(OnMLiveQuit quit) {
        videoChatViewModel.onLiveQuit(quit);
    }
    @Override
    public void handleTiByAdmin(OnMLiveTiByAdmin tiByAdmin) {
        videoChatViewModel.onKickedByAdmin(tiByAdmin);
    }

    @Override
    public void addDanmu(BaseDanmaku danmuModel) {
        danmuManagerB.add(danmuModel);
    }

    @Override
    public void updateOnlineNum(JSONObject json) {
        this.onlineCount = json.optInt("num");
        sendMessage(4356);
    }

    @Override
    public void showSystemMessage(final JSONObject message) {
        if (message != null) {
            if ("1".equals(message.optString("type"))) {
                // A zero delay still defers the dialog to a later turn of the message loop, not
                // this call.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new CommonDialog.AlertDialogBuilder(LiveBaseActivity.this.context).setMessage(message.optString("msg")).setNegativeVisible(false).setCancelable(true).build().show();
                    }
                }, 0L);
            } else {
                SpannableString ss = chatFragment.buildSystemMessage(message.optString("msg"));
                chatFragment.addMessage(ss);
            }

        }
    }

    @Override
    public void updateRank(final JSONObject data) {
        try {
            Map<String, String> rank = JsonParser.parseToMap(data);
            // While the floating tip is showing, the full hot rank is reloaded and the pushed
            // value is not applied. The map is parsed either way.
            if (floatingTipView != null && floatingTipView.isShowing()) {
                loadHotRank();
            } else {

                // Without room info there is nothing to mark hot, so the update is skipped.
                if (roomInfo == null) {
                    return;
                }
                // A rank of "-1" clears the hot state and hides the rank text. Any other value is
                // shown as is.
                if ("-1".equals(rank.get("rank"))) {
                    roomInfo.isHot = false;
                    countdownText.setVisibility(View.GONE);
                } else {
                    roomInfo.isHot = true;
                    countdownText.setText(rank.get("rank"));
                    countdownText.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateModeratorLevel(JSONObject json) {

        // The level is stored globally whatever its value. Only a level of 20 or more is queued
        // for 4385.
        int rank = Integer.parseInt(json.optString("moderatorLevel"));
        UserInfoConfig.getInstance().moderatorLevel = rank;
        if (rank >= 20) {
            jsonQueue.offer(json);
            sendMessage(4385);
        }
    }

    @Override
    public void onUserLevelUp(JSONObject jsonObject) {
        String uid = jsonObject.optString("uid");
        String nickName = jsonObject.optString("nickname");
        int levelupType = 2;
        int level = jsonObject.optInt("level", 0);
        String headPic = jsonObject.optString("headPic");

        SpannableStringBuilder builder = chatFragment.buildLevelUpMessage(uid, nickName, null, String.valueOf(level));
        chatFragment.addMessage(builder);

        try {
            // A failure while updating the user's own level is ignored, so the effect below is
            // still considered.
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                UserInfoConfig.getInstance().level = level;
                giftPanel.updateLevel();
            }
        } catch (Exception e) {
        }

       // The level is raised by one only for the effect threshold and the effect bean. The chat
       // line above used the server value. A server level of 14 becomes 15 here, so the effect and
       // banner are queued.
       ++level;
        if (level >= 15) {
            OnSendGifBean gift = new OnSendGifBean();
            gift.levelUpType = levelupType;
            gift.uid = uid;
            gift.nickName = nickName;
            gift.level = level;
            gift.headPic = headPic;


            giftEffectAdapter.addEffect(gift);
            giftEffectAdapter.addBanner(gift);

            sendMessage(4359);
        }

    }

    @Override
    public void onSendGift(OnSendGifBean giftBean) {
        Logger.info(TAG, "onSendGift-------androidEffect : " + giftBean.androidSvgaEffect, true);
        if (!canShowGift()) {
            giftBean.isNew = false;
        }
        chatFragment.addGiftMessage(giftBean);
        Message secMessage = Message.obtain();
        secMessage.what = 4358;
        secMessage.obj = giftBean;
        sendMessage(secMessage);


        // This uses the same "<uid>_<ms>" layout as chat messages. Here the "_" is checked before
        // the split, so uid is never null when compared.
        if(!StringUtil.isEmpty(giftBean.msgId) && giftBean.msgId.contains("_")){
            String uid = giftBean.msgId.substring(0, giftBean.msgId.indexOf("_"));
            Logger.debug(TAG, "onChatMsg  uid :" + uid);
            if (uid.equals(UserInfoConfig.getInstance().id)) {
                try {
                    long time = Long.valueOf(giftBean.msgId.substring(giftBean.msgId.indexOf("_")+1, giftBean.msgId.length()));
                    Logger.debug(TAG, "onChatMsg  time :" + time);
                    OperationHelper.build().onEventSendGift(System.currentTimeMillis()-time,"sendGift","messageLatency");

                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onStatusRefresh() {
        Message secMessage = Message.obtain();
        secMessage.what = 4360;
        sendMessage(secMessage);
    }

    @Override
    public void showFollowMessage(boolean isFanMedal, String userId, String displayName, String v_type, String nobility, String fc, String moderatorLevel, String pstG) {
        boolean isFanMedal2;
        // The fan medal is shown only when gifts can be shown.
        isFanMedal2 = canShowGift() && isFanMedal;
        SpannableStringBuilder spanString = chatFragment.buildUserActionMessage(isFanMedal2, userId, displayName,
                nobility, v_type, pstG, " 关注了主播", fc, null, moderatorLevel, null);
        chatFragment.addMessage(spanString);
    }

    @Override
    public void showShareMessage(OnUserShareBean shareUserBean) {
        SpannableStringBuilder socialBuilder = chatFragment.buildUserActionMessage(false, shareUserBean.uId,
                shareUserBean.nickName, shareUserBean.type, shareUserBean.level + "", shareUserBean.familyMedal, " 分享了这个直播", JsonUtils.getInstance().toJson(shareUserBean.medals),
                shareUserBean.moderatorLevel == 0 ? null : shareUserBean.moderatorLevel + "", shareUserBean.guardType + "", shareUserBean.fansMedal);
        chatFragment.addMessage(socialBuilder);
    }




    @Override
    public void onUserBanned(String operatorUid, String moderatorName, String uid, String nickname, String msg) {
        Logger.info(TAG, "onBan -----operatorUid ：" + operatorUid, true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(uid, nickname, null, null,
                context.getString(com.didazb.tv.R.string.by_admin),
                moderatorName,
                context.getString(com.didazb.tv.R.string.ban_tip_1));
        chatFragment.addMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(uid)) {
            showBanDialog(true);
        }
    }

    @Override
    public void onUserUnbanned(String operatorUid, String moderatorName, String uid, String nickname) {
        Logger.info(TAG, "onUnBan -----operatorUid ：" + operatorUid,
                true);
        SpannableStringBuilder builder = chatFragment.buildBanMessage(uid, nickname, null, null,
                context.getString(com.didazb.tv.R.string.by_admin),
                moderatorName,
                context.getString(com.didazb.tv.R.string.unban_tip_1));
        chatFragment.addMessage(builder);
        if (UserInfoConfig.getInstance().id.equals(uid)) {
            showBanDialog(false);
        }
    }

    @Override
    public void onAdminSet(String operatorUid, String operatorName, String uid, String nickName) {
        Logger.info(TAG, "onSetAdmin -----operatorUid ：" + operatorUid,
                true);

        SpannableStringBuilder builder = chatFragment.buildAdminMessage(false, uid, nickName, null, null,
                String.format(context.getResources().getString(com.didazb.tv.R.string.setadmin_tip),getString(com.didazb.tv.R.string.anchor)));
        chatFragment.addMessage(builder);
        // adminUids and the current user's own userType are kept in step with admin changes.
        adminUids.add(uid);
        if (uid.equals(currentTag)) {
            roomInfo.userType = Integer.valueOf("3");
        }
    }
    @Override
    public void onAdminUnset(String operatorUid, String operatorName, String uid, String nickName) {
        Logger.info(TAG, "onUnsetAdmin -----operatorUid ：" + operatorUid,
                true);
        SpannableStringBuilder builder = chatFragment.buildAdminMessage(false, uid, nickName, null, null,
                String.format(context.getResources().getString(com.didazb.tv.R.string.unsetadmin_tip),getString(com.didazb.tv.R.string.anchor)));
        chatFragment.addMessage(builder);

        // Removing a uid that is not in the list leaves it unchanged.
        adminUids.remove(uid);
        if (uid.equals(currentTag)) {
            roomInfo.userType = Integer.valueOf("1");
        }
    }

    @Override
    public void onUserKicked(String operatorUid, String operatorName, String uid, String nickName) {
        Logger.info(TAG,
                "onTi -----tiNickname ：" + nickName, true);

        SpannableStringBuilder builder = chatFragment.buildAdminMessage(false, uid, nickName, null, null,
                String.format(context.getResources().getString(com.didazb.tv.R.string.ti_room),operatorName));
        chatFragment.addMessage(builder);



    }



    @Override
    public void onModeratorKicked(String notice) {
        Logger.info(TAG, "onTiModerator -----msg ：" + notice,
                true);
        SpannableString string = chatFragment.buildNoticeMessage((CharSequence) notice);
        chatFragment.addMessage(string);
    }

    @Override
    public void onAccessBlocked(String message) {
        Logger.info(TAG, "onBlockAccess -----msg ：" + message,
                true);
        // The socket is stopped before the server's message is shown as a toast.
        stopWebSocket();
        ResourceUtils.showToast(message);
    }

    @Override
    public void onReloadRequested(JSONObject data) {
        loadHotRank();
        applyRoomMode(videoChatViewModel.getRoomMode());
    }
    @Override
    public void onUnpublish() {
        Logger.info(TAG, "onUnPublish ----- ", true);
        if (roomInfo != null) {
            roomInfo.isHot = false;
        }
        // Unpublishing resets the rank display, tip, PK view and active flag. It assumes those
        // views exist.
        countdownText.setVisibility(View.GONE);
        floatingTipView.dismiss();
        pkView.reset();
        isActive = false;
    }
    private Timer countdownTimer;
    /**
     * The field is nulled after cancel, so repeated calls do nothing.
     */
    private void cancelTimer() {
        if(countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onSocketOpen() {
        Logger.info(TAG, "onOpen", true);
        // Resetting on open means the toast threshold counts only consecutive failed attempts.
        reconnectCount = 0;
    }

    @Override
    public void onSocketClose(final int code, String msg, int stopFlag) {
        Logger.info(TAG, "websocket onClose code:" + code + " errosMsg:" + msg, true);
        // Close code 1005 means no status code was received, and it is never retried. Retries are
        // also skipped while the network is unavailable or the activity is closing.
        if (code != 1005 && !isNetworkUnavailable() && !isClosing) {
            reconnectCount++;
            // From the fifth failure in a row onward, every close shows a toast. The reconnect
            // below is still scheduled each time, 2 seconds later.
            if (reconnectCount >= 5) {
                // The anchor and viewers get different error text, chosen by comparing the current
                // user with the room moderator. This needs roomInfo and its moderator to be set.
                if (UserInfoConfig.getInstance().id.equals(roomInfo.moderator.id)) {
                    ResourceUtils.showToast(getString(com.lormedex.feizao.R.string.live_anchor_websocket_err));
                } else {
                    ResourceUtils.showToast(getString(com.lormedex.feizao.R.string.live_user_websocket_err));
                }
            }
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    webSocket.reconnect(buildMessageUrl());
                }
            }, 2000L);

        }
    }

    private void onRefuseConfirm(OnMLiveRefuse msg, View it) {
        this.sendInvite(msg.uid);
    }

    private final class BarrageHintClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Tapping the hint resets the input state and hides the clear icon. It shows the
            // room's barrage text when barrage is on and the room has one, else a default hint.
            inputStateListener.setState("0");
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

    private final class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {

        @Override
        public boolean onChatTouch(View v, MotionEvent event) {
            // Any touch on the chat list hides the keyboard.
            keyboardHelper2.hideKeyboard();
            return false;
        }
    }

    private class JsonTagClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            try {
                // The view's tag must be a JSONObject. Any other tag is caught and logged.
                JSONObject jsonObject = (JSONObject) view.getTag();
                onBarrageHeadClick(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ShareDialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            try {
                if (getSupportFragmentManager().findFragmentByTag("SocialShareDialog") != null) {
                    getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentByTag("SocialShareDialog"));
                }

                // The share dialog is released on every dismiss, whether or not a fragment was
                // found.
                if (socialShareDialog != null) {
                    socialShareDialog.release();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the one-yuan task is enabled, it is posted after the share dialog closes.
            if (isOneYuanTaskEnabled && handler != null) {
                handler.post(new OneYuanFansTask());
            }
        }

    }
}
