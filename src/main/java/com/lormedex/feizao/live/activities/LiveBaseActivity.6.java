package com.lormedex.feizao.live.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.lormedex.feizao.adapters.ModeratorGuardAdapter;
import com.lormedex.feizao.android.util.DialogUtils;
import com.lormedex.feizao.base.BaseFragmentActivity;
import com.lormedex.feizao.common.EffectFileLoader;
import com.lormedex.feizao.common.EffectSettings;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.danmu.DanmuBase.BroadcastDanmakuChannel;
import com.lormedex.feizao.live.LiveFragmentRouter;
import com.lormedex.feizao.live.fragment.LiveChatFragment;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.LiveRoomInfoMsgDataBean;
import com.lormedex.feizao.live.model.OnBroadcastMessageBean;
import com.lormedex.feizao.live.model.OnLiveRoomBoxBean;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.http.LiveAnchorGuard;
import com.lormedex.feizao.live.pk.LivePKView;
import com.lormedex.feizao.live.presenter.LiveMessagePresenter;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.ui.CameraPreviewRelativeView;
import com.lormedex.feizao.live.ui.GiftPanelView;
import com.lormedex.feizao.live.ui.GraffitiAnimation;
import com.lormedex.feizao.live.ui.LiveFansMedalLayout;
import com.lormedex.feizao.live.ui.livebox.LiveBoxLayout;
import com.lormedex.feizao.ui.FavorLayout;
import com.lormedex.feizao.ui.HorizontalListView;
import com.lormedex.feizao.websocket.LiveSocketClient;
import com.lormedex.feizao.websocket.live.LiveWebSocketListener;
import com.gj.basemodule.common.OperationHelper;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ServiceRouteListener;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.effect.EffectComposition;
import com.gj.effect.EffectLoadListener;
import com.gj.effect.EffectLoader;
import com.gj.effect.GJEffectView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import org.json.JSONObject;
import tv.guojiang.core.log.Logger;
import tv.guojiang.core.util.ResourceUtils;

@SuppressLint("Registered")
public abstract class LiveBaseActivity extends BaseFragmentActivity implements
        View.OnClickListener, FansMedalView, CameraPreviewRelativeView.Callback,
        LiveFansMedalLayout.Callback, LiveWebSocketListener, ServiceRouteListener {

    public static final String TAG;
    protected static final String GUIDE_LIVE_STATISTICS = "guide_live_statistics";
    protected static final String GUIDE_GIFT_TIP = "guide_gift_tip";
    public static final String EXTRA_LAST_RID = "EXTRA_LAST_RID";
    protected static int VIEW_MODE;
    protected static int MODE_NORMAL;
    protected static int MODE_PK;
    protected static final int MSG_SHARE_DONE = 0x210;
    public static final int REQUEST_CODE_SHARE = 0x201;

    public static final int MSG_RECORD_SAVE = 0x00001215;

    protected ImageView coverImage;
    protected String currentTag;
    protected LiveFragmentRouter giftEffectAdapter;

    protected LiveMessagePresenter presenter;
    private ImageView barrageSwitchIcon;
    protected String anchorId;
    protected LivePKView pkView;

    protected BroadcastDanmakuChannel broadcastDanmakuChannel;
    protected LiveSocketClient flowerSocket;
    protected LiveChatFragment chatFragment;

    protected TextView audienceCountView; // 在线人数
    protected Animation animSlideInRight;
    protected FavorLayout favorLayout;

    private ImageView bannerImage;
    private ImageView bannerImageB;
    private HorizontalListView guardListView;
    private ModeratorGuardAdapter guardAdapter;
    // 流水
    private TextView earnCoinText;

    protected RelativeLayout bottomLayout;
    private EditText chatInput;
    private GiftPanelView giftPanel;
    protected FrameLayout userEntryLayout;
    protected BlockingQueue<String> bonusTimesQueue;

    private TextView boxText;

    private LiveBoxLayout liveBoxLayout;

    private GJEffectView effectViewA;

    private GJEffectView effectViewB;

    protected LiveRoomInfoBean roomInfo;

    private LiveGift luckyGift;

    private BlockingQueue<Map<String, String>> mountQueue;

    private long earnCoin;

    private boolean isKeyboardShown;

    private BlockingQueue<JSONObject> jsonQueue;

    private RelativeLayout levelUpLayout;
    private Dialog progressDialog;

    private BlockingQueue<Integer> flowerQueue;

    private int onlineCount;
    private int boxCount;

    private GraffitiAnimation graffitiAnimation;

    private TextView cornerText;

    private CornerImageView cornerImage;
    protected boolean isLoading = false;
    private RelativeLayout effectLayout;
    protected int layoutMode;
    protected List<RelativeLayout> layoutList;
    private int heartbeatInterval;
    private int pendingCount;
    private int shownMsgCount;
    protected ArrayList<SparseArray<String>> sparseList;

    public static class Config {}

    @Override
    protected void handleMessage(Message msg) {
        // 12289 is handled before the switch and returns on its own. The last entry of sparseList
        // supplies the cover, and an empty list hides the cover view.
        if (msg.what == 12289) {
            if (sparseList.size() > 0) {
                coverImage.setVisibility(View.VISIBLE);
                SparseArray<String> cover = sparseList.get(sparseList.size() - 1);
                coverImage.setTag(com.lormedex.feizao.R.id.tag_second, cover.get(VIEW_MODE));
                coverImage.setTag(com.lormedex.feizao.R.id.tag_three, cover.get(MODE_PK));
                coverImage.setTag(com.lormedex.feizao.R.id.tag_first, cover.get(MODE_NORMAL));
                ImageLoader.getInstance().displayImage(mActivity.getApplicationContext(), coverImage, cover.get(2));
            } else {
                coverImage.setVisibility(View.GONE);
            }
            return;
        }
        switch (msg.what) {
            case 4353:
                hideView(layoutList.get(0));
                break;
            case 4354:
                hideView(layoutList.get(1));
                break;
            case 4355:
                hideView(layoutList.get(2));
                break;
            case 4356:
                audienceCountView.setText(String.valueOf(onlineCount));
                break;
            // 接收到点赞信息
            case 4360:
                favorLayout.addFavor();
                break;
            case 4361: {
                LiveRoomInfoMsgDataBean chatMsg = (LiveRoomInfoMsgDataBean) msg.obj;
                SpannableString text = chatFragment.parseMessage(chatMsg.msg);
                if (chatMsg.url != null) {
                    chatFragment.addMessage(chatFragment.appendUrl(text, chatMsg.url));
                } else {
                    chatFragment.addMessage(text);
                }
                shownMsgCount++;
                showPendingMessages();
                break;
            }
            case 4357:
            case 4627:
            case 4628:
            case 4629: {
                String errorStr = "";
                // While a balance dialog is showing, further low-balance messages are dropped so
                // dialogs do not stack.
                if (progressDialog != null && progressDialog.isShowing()) {
                    return;
                }
                DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRechargeDialog();
                        OperationHelper.build()
                                .onEvent("ClickRechargeButtonOfInsufficientBalancePanel", roomInfo.id);
                    }
                };
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (roomInfo != null) {
                            OperationHelper.build()
                                    .onEvent("ClickCancelButtonOfInsufficientBalancePanel", roomInfo.id);
                        }
                    }
                };
                // -1 marks the 4629 case, whose text comes from msg.obj instead of a string
                // resource. 4357 falls to the gift tip.
                int resId = -1;
                if (msg.what == 4627) {// 充值广播卡
                    resId = com.lormedex.feizao.R.string.live_blance_lack_tip_for_broadcast;
                } else if (msg.what == 4628) {// 充值弹幕
                    resId = com.lormedex.feizao.R.string.live_blance_lack_tip_for_danmu;
                } else if (msg.what == 4629) {
                    errorStr = msg.obj.toString();
                    resId = -1;
                } else {// 充值礼物
                    resId = com.lormedex.feizao.R.string.live_blance_lack_tip_for_gift;
                }
                if (resId != -1) {
                    progressDialog = DialogUtils.showConfirmDialog(mActivity,
                            resId, com.lormedex.feizao.R.string.recharge, com.didazb.tv.R.string.cancel,
                            btnListener, cancelListener);
                } else {
                    progressDialog = DialogUtils.showConfirmDialog(mActivity,
                            errorStr, com.lormedex.feizao.R.string.recharge, com.didazb.tv.R.string.cancel,
                            btnListener, cancelListener);
                }
                break;
            }
            case 4358: {
                OnSendGifBean onSendForwardGift = (OnSendGifBean) msg.obj;
                try {
                    // Bonus times are queued only for gifts sent by the current user. An exception
                    // in this block is printed, and handling of the gift continues below.
                    if (onSendForwardGift.giftBonus.bonus_times != null
                            && onSendForwardGift.giftBonus.bonus_times.length > 0
                            && onSendForwardGift.fromUid.equals(currentTag)) {
                        for (String i : onSendForwardGift.giftBonus.bonus_times) {
                            bonusTimesQueue.offer(i);
                        }
                        playNextBonusTimesAnimation();
                        giftPanel.balance = onSendForwardGift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only the sender's own gifts update lucky-gift and combo state. A
                // criticalComboTime of 0 or less hides the combo gift.
                if (onSendForwardGift.fromUid.equals(currentTag)) {
                    if (onSendForwardGift.criticalComboTime > 0) {
                        if (null == luckyGift) {
                            luckyGift = new LiveGift();
                        }
                        luckyGift.pkgItemsetId = onSendForwardGift.pkgItemsetId;
                        luckyGift.pid = onSendForwardGift.pId;
                        luckyGift.selectCount = onSendForwardGift.num;
                        luckyGift.pkgItemsetId = onSendForwardGift.pkgItemsetId;
                        luckyGift.id = onSendForwardGift.pId;
                        luckyGift.num = 999999;

                        showComboGift(onSendForwardGift);

                        if (onSendForwardGift.criticalNum > 0) {
                            giftPanel.balance = onSendForwardGift.leftCoin;
                            giftPanel.balanceText.setText(giftPanel.balance);
                            UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        }
                        if (onSendForwardGift.criticalAnimate) {
                            flowerQueue.offer(onSendForwardGift.criticalNum);
                            showCriticalAnimation();
                        }
                    } else {
                        hideComboGift();
                    }
                }

                // 播放道具动画
                if (!TextUtils.isEmpty(onSendForwardGift.androidSvgaEffect) && onSendForwardGift.pType != 31
                        && layoutMode == 1) {
                    // One copy is queued and one 4359 posted per animationTimes. Extra 4359s sent
                    // while a copy plays return at the isKeyboardShown check, so the copies play
                    // one after another. pType 31 gets no effect here.
                    for (int i = 0; i < onSendForwardGift.animationTimes; i++) {
                        giftEffectAdapter.addGiftEffect(onSendForwardGift);
                        sendEmptyMessage(4359);
                    }
                }

                if (onSendForwardGift.graffitiInfo != null) {
                    giftEffectAdapter.addGiftEffect(onSendForwardGift);
                    sendEmptyMessage(4359);
                }

                // 礼物连击
                if (onSendForwardGift.combo) {
                    playComboAnimation(onSendForwardGift);
                }

                // 减去对应数量的礼物包礼物
                if (onSendForwardGift.fromUid.equals(currentTag)) {
                    if (!TextUtils.isEmpty(onSendForwardGift.pkgItemsetId)) {
                        giftPanel.reducePackageGift(onSendForwardGift.num + "", onSendForwardGift.pkgItemsetId);
                    } else {
                        giftPanel.balance = onSendForwardGift.leftCoin;
                        UserInfoConfig.getInstance().updateCoin(giftPanel.balance);
                        giftPanel.balanceText.setText(giftPanel.balance);
                    }
                }

                // cost must be an integer string. Integer.parseInt throws NumberFormatException on
                // null or non-numeric text, and nothing here catches it.
                earnCoin += Integer.parseInt(onSendForwardGift.cost);
                earnCoinText.setText(String.valueOf(earnCoin));

                // 更新活动数据
                if (!TextUtils.isEmpty(onSendForwardGift.activityId)) {
                    updateActivityProgress(onSendForwardGift);
                }
                break;
            }
            case 4359: {
                // While an effect is playing, the gift stays queued in giftEffectAdapter. It is
                // polled when the running effect ends and posts 4359 again.
                if (isKeyboardShown) {
                    return;
                }
                // 播放礼物动画 XXX送了XX
                Logger.i(TAG, "showGifEffect...MSG_SHOW_GIF_GIFT_SUCCESS");
                final OnSendGifBean gifBean = giftEffectAdapter.pollGiftEffect();

                if (gifBean == null) {
                    return;
                }

                // Level-up entries return before the flag is set. Nothing here posts 4359 again,
                // so the chain continues only when another 4359 arrives.
                if (gifBean.levelUpType != 0) {
                    showLevelUp(gifBean);
                    return;
                }
                // This flag marks an effect as playing. Every path below must clear it again
                // (onAnimationEnd, the failed-load branch or onGraffitiFinished), or no later 4359
                // gets past the check above and the gift queue stalls.
                isKeyboardShown = true;

                if (gifBean.graffitiInfo != null) {
                    showGiftInfo(gifBean);
                    graffitiAnimation.play(gifBean, () -> onGraffitiFinished());
                    return;
                }

                AnimatorListenerAdapter animatorListenerAdapter = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        showGiftInfo(gifBean);
                        if (gifBean.isPKMvp) {
                            showPkMvp(gifBean);
                            if (mHandler != null) {
                                // heartbeatInterval was set from this composition's duration just
                                // before play, so 4372 runs 100 ms before this effect ends.
                                mHandler.sendEmptyMessageDelayed(4372, heartbeatInterval - 100);
                            }
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(View.GONE);
                        isKeyboardShown = false;
                        // 播放下一个动画
                        sendEmptyMessage(4359);

                        // PK MVP effects play on effectViewB and also hide effectLayout, while all
                        // others play on effectViewA. onLoadComplete picks the view by the same
                        // isPKMvp flag, so both places must stay in step.
                        if (!gifBean.isPKMvp) {
                            effectViewA.stop();
                            effectViewA.removeAllViews();
                            effectViewA.setVisibility(View.GONE);
                        } else {
                            effectViewB.stop();
                            effectViewB.removeAllViews();
                            effectViewB.setVisibility(View.GONE);
                            effectLayout.setVisibility(View.GONE);
                        }
                    }
                };

                // Skottie effects always use androidEffect1. Otherwise androidSvgaEffect is used
                // when it is non-null, with androidEffect1 as the fallback.
                String effectPath = gifBean.useSkottie ? gifBean.androidEffect1 : (gifBean.androidSvgaEffect == null ? gifBean.androidEffect1 : gifBean.androidSvgaEffect);

                // The suffix is added after the path is chosen, e.g. "abc" becomes "abc.android".
                if (gifBean.isPKMvp) effectPath += ".android";

                EffectLoader.with(mActivity)
                        .setSettings(EffectSettings.get())
                        .setFileLoader(new EffectFileLoader())
                        .load(effectPath, gifBean.useSkottie ? "skottie" : null, new EffectLoadListener() {
                            @Override
                            public void onLoadComplete(EffectComposition composition) {
                                Logger.i(TAG, "showGifEffect...loading EffectComposition：" + composition);
                                // Effects play only in layoutMode 1. A null composition or any
                                // other mode skips this gift and clears the flag so the next one
                                // can start.
                                if (composition != null && layoutMode == 1) {
                                    if (gifBean.isPKMvp) {
                                        // The effect's duration is stored before play so that
                                        // onAnimationStart can schedule 4372 100 ms before the
                                        // end. For example, a 3000 ms effect schedules 4372 at
                                        // 2900 ms.
                                        heartbeatInterval = composition.getDuration();
                                        effectViewB.setConfig(composition);
                                        effectViewB.setVisibility(View.VISIBLE);
                                        effectViewB.play(animatorListenerAdapter);
                                    } else {
                                        effectViewA.setConfig(composition);
                                        effectViewA.setVisibility(View.VISIBLE);
                                        effectViewA.play(animatorListenerAdapter);
                                    }
                                } else {
                                    Logger.i(TAG, "showGifEffect...礼物动效播放失败，播放下一个");
                                    isKeyboardShown = false;
                                    sendEmptyMessage(4359);
                                }
                            }
                        });
                break;
            }
            case 4368:
                giftPanel.deductBalance(msg.arg1);
                break;
            case 4369: {
                LiveAnchorGuard data = (LiveAnchorGuard) msg.obj;
                // Guards bought for another anchor are ignored entirely, including the earnings
                // total.
                if (!roomInfo.moderator.beautyId.equals(data.mid)) {// 非当前房间主播哟
                    return;
                }
                earnCoin += Integer.parseInt(data.cost);
                earnCoinText.setText(String.valueOf(earnCoin));
                List<LiveAnchorGuard> guards = guardAdapter.getData();
                // At most one entry with the same uid and type is removed, so a renewal replaces
                // the old entry and does not duplicate it.
                for (Iterator<LiveAnchorGuard> iterator = guards.iterator(); iterator.hasNext(); ) {
                    LiveAnchorGuard tmpData = iterator.next();
                    if (tmpData.uid.equals(data.uid) && tmpData.type.equals(data.type)) {
                        iterator.remove();
                        break;
                    }
                }
                // 插在同一时长类型的第一个守护之前，找不到则插在首位
                int findIndex = 0;
                for (int i = 0; i < guards.size(); i++) {
                    if (guards.get(i).timeType.equals(data.timeType)) {
                        findIndex = i;
                        break;
                    }
                }
                guards.add(findIndex, data);
                ViewGroup.LayoutParams layoutParams = guardListView.getLayoutParams();
                // The list is 44 dp wide per guard, e.g. 3 guards give 132 dp converted to px.
                layoutParams.width = Utils.dip2px(44.0F) * guards.size();
                guardListView.setLayoutParams(layoutParams);
                // The two banners are mutually exclusive: bannerImage shows when guards exist,
                // bannerImageB when the list is empty.
                bannerImage.setVisibility(guardAdapter.getData().size() > 0 ? View.VISIBLE : View.GONE);
                bannerImageB.setVisibility(guardAdapter.getData().size() > 0 ? View.GONE : View.VISIBLE);

                guardAdapter.notifyDataSetChanged();
                // When the current user is the buyer, roomInfo and the gift panel's guard price
                // follow. cost must parse as an integer here too.
                if (data.uid.equals(currentTag)) {
                    roomInfo.isGuard = true;
                    giftPanel.setGuardPrice(Integer.valueOf(data.cost));
                }
                break;
            }
            case 4370:
                earnCoin += (int) msg.obj;
                earnCoinText.setText(String.valueOf(earnCoin));
                break;
            case 4371:
                break;
            case 4372:
                // This only acts while effectLayout is visible. onAnimationEnd hides it for PK MVP
                // effects, so a 4372 arriving after that does nothing.
                if (effectLayout.getVisibility() == View.VISIBLE) {
                    com.c.a.a.e.a(cornerText, cornerImage).d(0.0F).a(100L).g();
                }
                break;
            case 4384:
                // An entry is shown only while pendingCount is 0. Otherwise the map stays in
                // mountQueue for a later 4384.
                if (pendingCount == 0) {
                    Map<String, String> showUserEntry = mountQueue.poll();
                    if (showUserEntry != null) {
                        showUserEntry(showUserEntry);

                        // A missing or unparsable mountId falls back to the default 0 passed here,
                        // and then no mount effect plays.
                        int mountId = Utils.getInteger(showUserEntry.get("mountId"), 0);
                        if (mountId > 0) {

                            boolean useSkottie = Boolean.valueOf(showUserEntry.get("useSkottie"));

                            // Boolean.valueOf returns false for null or any text other than
                            // "true". The SVGA mount plays only when it is set and skottie is off.
                            // Otherwise androidMount plays with the skottie flag passed through.
                            if (!TextUtils.isEmpty(showUserEntry.get("androidSvgaMount")) && !useSkottie) {
                                playEffect(showUserEntry.get("androidSvgaMount"), useSkottie);
                            } else if (!TextUtils.isEmpty(showUserEntry.get("androidMount"))) {
                                playEffect(showUserEntry.get("androidMount"), useSkottie);
                            }
                        }
                    }
                }
                break;
            case 4385:
                // Only one level-up shows at a time. A new entry is polled only when levelUpLayout
                // is not visible.
                if (levelUpLayout.getVisibility() != View.VISIBLE) {
                    JSONObject json = jsonQueue.poll();
                    if (json != null) {
                        showAnchorLevelUp(json.optString("nickname"), json.optString("moderatorLevel"),
                                json.optString("moderatorLevelName"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This mirrors onAnimationEnd for graffiti gifts: it clears the busy flag, hides bottomLayout
     * and requests the next effect.
     */
    private void onGraffitiFinished() {
        isKeyboardShown = false;
        bottomLayout.setVisibility(View.GONE);
        sendEmptyMessage(4359);
    }

    public void showLiveBox(LiveRoomExtraInfo liveRoomExtraInfo) {
        // The layout is cleared before new data is set, so boxes from earlier data do not remain.
        liveBoxLayout.clear();
        OnLiveRoomBoxBean bean = new OnLiveRoomBoxBean(liveRoomExtraInfo.boxNum, liveRoomExtraInfo.boxList, 0L);
        liveBoxLayout.setData(bean, false);
    }

    public void updateLiveBox(OnLiveRoomBoxBean onLiveRoomBoxBean) {
        liveBoxLayout.setData(onLiveRoomBoxBean, false);
    }

    public void onLiveBoxArrived(OnLiveRoomBoxBean onLiveRoomBoxBean) {
        liveBoxLayout.addData(onLiveRoomBoxBean);
    }

    /**
     * Returns the number shown in boxText. Negative, blank or non-numeric text gives 0.
     */
    private int getBroadcastCardNum() {
        int result = 0;
        try {
            result = Integer.parseInt(boxText.getText().toString().trim());
            if (result <= 0) {
                result = 0;
            }
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    private void showPkMvp(OnSendGifBean gifBean) {

        effectLayout.setVisibility(View.VISIBLE);
        // The corner views start invisible and only become visible through showMvpInfo at the end
        // of the chain below.
        cornerText.setVisibility(View.INVISIBLE);
        cornerImage.setVisibility(View.INVISIBLE);
        cornerText.setText(gifBean.mvpNickname);
        ImageLoader.getInstance().displayHeadImage(mActivity, cornerImage, gifBean.mvpHeadPic);

        // The call is posted so that both views have been measured before getMeasuredHeight is
        // read.
        effectLayout.post(() -> adjustMvpLayoutPosition());

        com.c.a.a.e.a(cornerText, cornerImage).d(0.0F).a(1L).b(cornerText, cornerImage).d(0.0F).a(1300L)
                .b(cornerText, cornerImage).d(0.0F, 1.0F).a(370L)
                .a((com.c.a.a.b_2.a_2) () -> showMvpInfo()).g();
    }

    private void adjustMvpLayoutPosition() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(com.didazb.tv.R.id.rl_preview_helper).getLayoutParams();
        RelativeLayout.LayoutParams effectLayoutLp = (RelativeLayout.LayoutParams) effectLayout.getLayoutParams();
        // This puts effectLayout's bottom 14 dp above the bottom of rl_preview_helper. For
        // example, a topMargin of 100, helper height 600, 14 dp = 42 px and a layout height of 80
        // give 100 + 600 - 42 - 80 = 578.
        effectLayoutLp.topMargin = lp.topMargin + findViewById(com.didazb.tv.R.id.rl_preview_helper).getMeasuredHeight()
                - ResourceUtils.dp2px(14) - effectLayout.getMeasuredHeight();
        effectLayout.setLayoutParams(effectLayoutLp);
    }

    private void showMvpInfo() {
        cornerText.setVisibility(View.VISIBLE);
        cornerImage.setVisibility(View.VISIBLE);
    }

    private class JsonTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The view's tag must hold a JSONObject. A wrong type or a failure inside
                // onBarrageHeadClick is printed and otherwise ignored.
                JSONObject object = (JSONObject) v.getTag();
                onBarrageHeadClick(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class ChatTouchListener implements LiveChatFragment.OnChatTouchListener {
        @Override
        public boolean onChatTouch(View view, MotionEvent event) {
            keyboardHelper2.hide();
            return false;
        }
    }

    private class BarrageHintClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // This resets the barrage type to "0" and picks the hint. The room's barrageTxt is
            // used when the room has barrage enabled, the default danmu tip otherwise, and the
            // plain chat hint when the toggle is off.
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

    public void onBroadcastMessage(OnBroadcastMessageBean bean) {
        setBroadcastCardNum(bean.cardNum);
    }

    public void updateBroadcastCard(LiveBroadcastCard cardNum) {
        // The card price is kept in boxCount so that the no-card hint can show it.
        boxCount = cardNum.price;
        setBroadcastCardNum(cardNum.cardNum);
    }

    public void setBroadcastCardNum(int cardCount) {
        boxText.setText(cardCount + "");
        // INVISIBLE keeps the badge's space in the layout when the count is 0.
        boxText.setVisibility(cardCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // The hint changes only while barrageSwitchIcon is selected. A count of 0 or less shows
        // the price from boxCount.
        if (barrageSwitchIcon.isSelected()) {
            if (cardCount <= 0) {
                chatInput.setHint(getString(com.lormedex.feizao.R.string.chat_tips_without_broadcast_card, boxCount));
            } else {
                chatInput.setHint(com.lormedex.feizao.R.string.chat_tips_with_broadcast_card);
            }
        }
    }
}
