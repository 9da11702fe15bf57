/*
 * Connects the live room's pushed socket messages and its HTTP requests to a LiveBaseActivity. The
 * constructor subscribes this listener to every type in msgArr through the shared MessageManager.
 * onMessage then checks each message's error number, parses its JSON data and passes either the
 * typed bean or the raw data object to the matching activity method. The load, fetch and
 * video-chat methods send requests through repository and service singletons and hand each
 * successful response to the activity or FansMedalView, with every subscription tied to the
 * activity's ON_DESTROY event. enterRoom drives room entry and starts the follow-up loads.
 * unregister() and register() remove and re-add the listener for the same types.
 */
package com.lormedex.feizao.live.presenter;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import com.lormedex.feizao.R;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.observer.ApiObserver;
import com.lormedex.feizao.common.rx.EmptyObserver;
import com.lormedex.feizao.danmu.DanmuBase;
import com.lormedex.feizao.fansmedal.model.FansMedalBean;
import com.lormedex.feizao.fansmedal.model.FansMedalListBean;
import com.lormedex.feizao.fansmedal.service.FansMedalService;
import com.lormedex.feizao.live.activities.LiveBaseActivity;
import com.lormedex.feizao.live.api.RoomApi;
import com.lormedex.feizao.live.model.GoldMaterial;
import com.lormedex.feizao.live.model.JoinerList;
import com.lormedex.feizao.live.model.LiveBroadcastCard;
import com.lormedex.feizao.live.model.LiveGame;
import com.lormedex.feizao.live.model.LiveGift;
import com.lormedex.feizao.live.model.LivePKConfig;
import com.lormedex.feizao.live.model.LiveRoomActivities;
import com.lormedex.feizao.live.model.LiveRoomConfig;
import com.lormedex.feizao.live.model.LiveRoomExtraInfo;
import com.lormedex.feizao.live.model.LiveRoomGifts;
import com.lormedex.feizao.live.model.LiveRoomInfoBean;
import com.lormedex.feizao.live.model.OnAccountChange;
import com.lormedex.feizao.live.model.OnActivityPairInfo;
import com.lormedex.feizao.live.model.OnBanBean;
import com.lormedex.feizao.live.model.OnBatchLoginBean;
import com.lormedex.feizao.live.model.OnBatchLogoutBean;
import com.lormedex.feizao.live.model.OnBeFansBean;
import com.lormedex.feizao.live.model.OnBroadcastMessageBean;
import com.lormedex.feizao.live.model.OnHoldScreen;
import com.lormedex.feizao.live.model.OnInitRoomBean;
import com.lormedex.feizao.live.model.OnInvitePK;
import com.lormedex.feizao.live.model.OnLiveRoomBoxBean;
import com.lormedex.feizao.live.model.OnLoginBean;
import com.lormedex.feizao.live.model.OnLogoutBean;
import com.lormedex.feizao.live.model.OnMLiveInvite;
import com.lormedex.feizao.live.model.OnMLiveJoinResult;
import com.lormedex.feizao.live.model.OnMLiveQuit;
import com.lormedex.feizao.live.model.OnMLiveRefuse;
import com.lormedex.feizao.live.model.OnMLiveTiByAdmin;
import com.lormedex.feizao.live.model.OnNewPackageGift;
import com.lormedex.feizao.live.model.OnNewRank;
import com.lormedex.feizao.live.model.OnPKClose;
import com.lormedex.feizao.live.model.OnPKEnd;
import com.lormedex.feizao.live.model.OnPKFail;
import com.lormedex.feizao.live.model.OnPKGift;
import com.lormedex.feizao.live.model.OnPKPublish;
import com.lormedex.feizao.live.model.OnPKPunish;
import com.lormedex.feizao.live.model.OnPKResult;
import com.lormedex.feizao.live.model.OnPKStart;
import com.lormedex.feizao.live.model.OnPKVoice;
import com.lormedex.feizao.live.model.OnPlatformAnimationBean;
import com.lormedex.feizao.live.model.OnPlayAnimationBean;
import com.lormedex.feizao.live.model.OnRefusePK;
import com.lormedex.feizao.live.model.OnSendGifBean;
import com.lormedex.feizao.live.model.OnSendMsgBean;
import com.lormedex.feizao.live.model.OnSetAdminBean;
import com.lormedex.feizao.live.model.OnSysMessageBean;
import com.lormedex.feizao.live.model.OnTiBean;
import com.lormedex.feizao.live.model.OnTiModeratorBean;
import com.lormedex.feizao.live.model.OnUnBanBean;
import com.lormedex.feizao.live.model.OnUnSetAdminBean;
import com.lormedex.feizao.live.model.OnUserAttentionBean;
import com.lormedex.feizao.live.model.OnUserShareBean;
import com.lormedex.feizao.live.model.PKInfoBean;
import com.lormedex.feizao.live.model.UserLevelUpBean;
import com.lormedex.feizao.live.model.VideoChatAnchor;
import com.lormedex.feizao.live.model.WatchedRoomList;
import com.lormedex.feizao.live.model.event.UserLevelChangeEvent;
import com.lormedex.feizao.live.model.http.SlideLiveRoom;
import com.lormedex.feizao.live.presenter.fansmedal.FansMedalView;
import com.lormedex.feizao.live.repository.LiveRepository;
import com.lormedex.feizao.social.model.ChatResult;
import com.lormedex.feizao.social.service.SocialService;
import com.lormedex.feizao.user.model.UserInfoLite;
import com.lormedex.feizao.user.api.UserInfoRequest;
import com.gj.basemodule.login.LoginState;
import com.gj.basemodule.model.Result;
import com.gj.basemodule.model.ResultBean;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.utils.LogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.ObservableSubscribeProxy;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import tv.guojiang.core.message.Message;
import tv.guojiang.core.message.MessageListener;
import tv.guojiang.core.message.MessageManager;
import tv.guojiang.core.message.MessageManagerFactory;
import tv.guojiang.core.network.exception.ApiException;
import tv.guojiang.core.network.response.DataResponse;
import tv.guojiang.core.network.response.BaseResponse;
import tv.guojiang.core.rx.SchedulerTransformer;
import tv.guojiang.core.util.JsonUtils;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Is both the socket listener and the request facade for one live room screen, so every result
 * ends up in liveActivity or fansMedalView.
 */
public class LiveMessagePresenter implements MessageListener {

    private static final String TAG = LiveMessagePresenter.class.getSimpleName();

    /**
     * Obtained from MessageManagerFactory in the constructor, so all presenters register on the
     * same manager; registration here is keyed by the message types in msgArr.
     */
    private MessageManager messageManager;
    /**
     * Receives every dispatched message and every request result, and also serves as the lifecycle
     * owner that AutoDispose watches for ON_DESTROY in each request method.
     */
    private LiveBaseActivity liveActivity;

    /**
     * Target for the fans-medal results and for the chest-copy replacement in onMessage.
     */
    FansMedalView fansMedalView;

    private FansMedalService fansMedalApi;

    /**
     * These four fields hold singletons fetched in the constructor; the presenter keeps no other
     * state per request.
     */
    private LiveRepository liveApi;
    private SocialService socialApi;
    private UserInfoRequest userApi;
    private RoomApi liveRoomApi;

    /**
     * Combined with each attention bean's own isNew flag in onMessage, so a follow message is
     * marked new only when both are true.
     */
    private boolean showNewFlag;

    /**
     * Lists every message type this listener subscribes to, and the same array is used for
     * register and unregister. A type handled in onMessage but absent from this array never
     * arrives, so a new type needs both an entry here and a branch below. ON_ERROR and
     * MESSAGE_TYPE_CHEST_COPY have no branch in the success chain; they act only through the
     * error-number check and the chest-copy check that runs earlier.
     */
    private final String[] msgArr = {"ON_ERROR", "onInitRoom", "onSendMsg", "onSendGift", "onSendFlower",
            "onUserAttention", "onUserShare", "onLogin", "onLogout", "onVideoPublish", "onVideoUnpublish", "onBan",
            "onUnBan", "onSetAdmin", "onUnsetAdmin", "onTi", "onTiModerator", "onBatchLogin", "onBatchLogout",
            "onNewBulletBarrage", "onNewRewards", "onRefreshOnlineNum", "onModeratorLevelIncrease",
            "onUserLevelIncrease", "onUserLevelUp", "onSystemMsg", "onNewHotRank", "onNewRankInfo",
            "onMessageCardActive", "onBeFans", "onSysMessage", "onSendBarrage", "onNewBox",
            "MESSAGE_TYPE_CHEST_COPY", "onBoxExpire", "onBroadCast", "onInvitePk",
            "onInvitePkRegiment", "onRefusePK", "onRefusePKRegiment", "onPKStart", "onAccountChange", "onPKResult",
            "onPKEnd", "onPKGift", "onPKFail", "onPKClose", "onPKPublish", "onPkPunish", "onConnectStatus",
            "onPlayAnimation", "onChangeRoomIconPairsInfo", "onCIconInfo", "onActBulletBarrage", "onHoldScreen",
            "onCancelHoldScreen", "onMaterialAward", "onNewPkgGift", "onPlatformAnimation", "onPkIconInfo",
            "onMLiveJoinRes", "onMLiveInvite", "onMLiveRefuse", "onMLiveQuit", "onMLiveTiB", "onPkVoice"};

    /**
     * Registers with the message manager as soon as it is built, so messages may start arriving
     * before the activity finishes its own setup.
     */
    public LiveMessagePresenter(LiveBaseActivity liveActivity, FansMedalView fansMedalView, boolean showNewFlag) {
        this.fansMedalView = fansMedalView;
        this.showNewFlag = showNewFlag;
        messageManager = MessageManagerFactory.getInstance();
        // This registration happens before liveActivity is assigned on the next line, so
        // liveActivity is still null until the constructor finishes.
        messageManager.register(msgArr, this);
        this.liveActivity = liveActivity;
        liveApi = LiveRepository.getInstance();
        fansMedalApi = FansMedalService.getInstance();
        socialApi = SocialService.getInstance();
        userApi = UserInfoRequest.getInstance();
        liveRoomApi = RoomApi.getInstance();
    }

    /**
     * Adds the listener for all msgArr types, as the constructor already does; use it after
     * unregister() to resume receiving messages.
     */
    public void register() {
        messageManager.register(msgArr, this);
    }

    /**
     * Removes the listener for the same msgArr types, after which onMessage is no longer reached
     * through this manager.
     */
    public void unregister() {
        messageManager.unregister(msgArr, this);
    }

    private boolean isSubscribed;

    /**
     * Runs three stages in order. A chest-copy message replaces the copy text; the result envelope
     * is then checked for its error number; finally, for errno "0", the branch matching
     * message.type receives the data. For example, a message of type onLogout with errno "0" is
     * parsed and forwarded to delUser2, while the same type with errno "5" goes to onError instead
     * and never reaches the branch.
     */
    @Override
    public void onMessage(final Message message) {
        if (message == null) return;

        // Runs before the null-result check, so the replacement happens even when the message
        // carries no parsed result; execution then continues into the checks below.
        if ("MESSAGE_TYPE_CHEST_COPY".equals(message.type)) { // 替换公屏上的口令
            fansMedalView.replaceChestCopy(message.content);

        }

        // Messages without a parsed envelope stop here, so none of the type branches ever see
        // them.
        if (message.result == null) return;
        // Every result is first read as the plain Result envelope to check errno; the typed
        // ResultBean casts come later in each branch.
        Result result = (Result) message.result;
        // -100 表示需要退出登录
        if ("-100".equals(result.errno)) {
            // Only the login flag is cleared; the message is not forwarded to the activity.
            LoginState.getInstance().setLoggedIn(false);
        } else if (!"0".equals(result.errno)) {
            // Any errno other than "0" and "-100" goes to the activity with the raw content,
            // whatever the message type, so the type branches below only ever handle successful
            // messages.
            liveActivity.onError(result.errno, result.msg, result.cmd, message.content);
        } else {
            // Guards the success path only; the errno branches above call liveActivity without
            // this check.
            if (liveActivity == null) return;
            // Left null when the content is not valid JSON or has no "data" object, so the
            // branches that forward jData may pass null to the activity.
            JSONObject jData = null;
            try {
                jData = new JSONObject(message.content).getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Branches compare message.type in sequence and at most one runs. Each cast to
            // ResultBean<T> is unchecked, so the bean type must match what the message manager
            // produced for that message type.
            if ("onInitRoom".equals(message.type)) {
                ResultBean<OnInitRoomBean> resultBean = (ResultBean<OnInitRoomBean>) message.result;
                if (resultBean == null) return;
                OnInitRoomBean onInitRoomBean = resultBean.data;
                // Numeric fields are turned into strings with "" + value to fit initRoom2's
                // parameters.
                liveActivity.initRoom2(
                        onInitRoomBean.uId, "" + onInitRoomBean.type, onInitRoomBean.ban, onInitRoomBean.nickName,
                        onInitRoomBean.moderatorLevel, onInitRoomBean.headPic,
                        onInitRoomBean.ban, onInitRoomBean.cid
                );
            } else if ("onSendMsg".equals(message.type)) { //发送消息
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                // Most typed branches return early when data is null; several later branches
                // forward data without this check, so their activity methods receive whatever data
                // holds.
                if (resultBean.data == null) return;
                OnSendMsgBean onSendMsgBean = resultBean.data;
                LogUtils.d(TAG, "ON_SEND_MSG onSendMsgBean --- :" + onSendMsgBean.toString());
                liveActivity.showChatMessage(onSendMsgBean);
            } else if ("onSendGift".equals(message.type)) { //送礼物
                ResultBean<OnSendGifBean> resultBean = (ResultBean<OnSendGifBean>) message.result;
                if (resultBean.data == null) return;
                OnSendGifBean onSendGifBean = resultBean.data;
                liveActivity.onSendGift(onSendGifBean);
            } else if ("onSendFlower".equals(message.type)) { //送鲜花
                liveActivity.onReceiveFlower();
            } else if ("onUserAttention".equals(message.type)) { //用户关注主播
                ResultBean<OnUserAttentionBean> resultBean = (ResultBean<OnUserAttentionBean>) message.result;
                if (resultBean.data == null) return;
                OnUserAttentionBean onUserAttentionBean = resultBean.data;
                // Example: with showNewFlag false, a bean whose isNew is true still yields isNew
                // false, so the new-user marker is only ever shown when the presenter was built
                // with the flag on.
                final boolean isNew = showNewFlag && onUserAttentionBean.isNew;
                // 关注成功显示徽章
                liveActivity.showFollowMessage(isNew, onUserAttentionBean.uId, onUserAttentionBean.nickName, onUserAttentionBean
                                .level + "",
                        onUserAttentionBean.type + "", JsonUtils.getInstance().toJson(onUserAttentionBean.medals),
                        onUserAttentionBean.guardType + "", onUserAttentionBean.familyMedal);
            } else if ("onUserShare".equals(message.type)) { // 用户分享
                ResultBean<OnUserShareBean> resultBean = (ResultBean<OnUserShareBean>) message.result;
                if (resultBean.data == null) return;
                OnUserShareBean onUserShareBean = resultBean.data;
                liveActivity.showShareMessage(onUserShareBean);
            } else if ("onLogin".equals(message.type)) {
                ResultBean<OnLoginBean> resultBean = (ResultBean<OnLoginBean>) message.result;
                if (resultBean.data == null) return;
                OnLoginBean onLoginBean = resultBean.data;
                liveActivity.addUser2(onLoginBean);
            } else if ("onLogout".equals(message.type)) {
                ResultBean<OnLogoutBean> resultBean = (ResultBean<OnLogoutBean>) message.result;
                if (resultBean.data == null) return;
                OnLogoutBean onLogoutBean = resultBean.data;
                // Unlike the batch logout below, this passes the bean's onlineNumber as the last
                // argument.
                liveActivity.delUser2(onLogoutBean.uId, "" + onLogoutBean.type, onLogoutBean.nickName,
                        onLogoutBean.headPic, onLogoutBean.ban, onLogoutBean.cid, onLogoutBean.onlineNumber);
            } else if ("onVideoPublish".equals(message.type)) {
                // Receives the raw data object rather than a bean, so the activity reads the
                // fields itself; jData may be null if parsing failed.
                liveActivity.onVideoPublish(jData);
            } else if ("onVideoUnpublish".equals(message.type)) {
                liveActivity.onUnpublish();
            } else if ("onBan".equals(message.type)) { // 禁言
                ResultBean<OnBanBean> resultBean = (ResultBean<OnBanBean>) message.result;
                if (resultBean.data == null) return;
                OnBanBean onBanBean = resultBean.data;
                liveActivity.onUserBanned(onBanBean.operatorUid,
                        onBanBean.operatorNickName, onBanBean.banUid,
                        onBanBean.banNickName, onBanBean.expires);
            } else if ("onUnBan".equals(message.type)) { // 解除禁言
                ResultBean<OnUnBanBean> resultBean = (ResultBean<OnUnBanBean>) message.result;
                if (resultBean.data == null) return;
                OnUnBanBean onUnBanBean = resultBean.data;
                liveActivity.onUserUnbanned(onUnBanBean.operatorUid,
                        onUnBanBean.operatorNickName, onUnBanBean.unBanUid,
                        onUnBanBean.unBanNickName);
            } else if ("onSetAdmin".equals(message.type)) { // 设置管理员
                ResultBean<OnSetAdminBean> resultBean = (ResultBean<OnSetAdminBean>) message.result;
                if (resultBean.data == null) return;
                OnSetAdminBean
                        onSetAdminBean = resultBean.data;
                liveActivity.onAdminSet(onSetAdminBean.operatorUid,
                        onSetAdminBean.operatorNickName, onSetAdminBean.setAdminUid,
                        onSetAdminBean.setAdminNickName);
            } else if ("onUnsetAdmin".equals(message.type)) {
                ResultBean<OnUnSetAdminBean> resultBean = (ResultBean<OnUnSetAdminBean>) message.result;
                if (resultBean.data == null) return;
                OnUnSetAdminBean onUnSetAdminBean = resultBean.data;
                liveActivity.onAdminUnset(onUnSetAdminBean.operatorUid,
                        onUnSetAdminBean.operatorNickName, onUnSetAdminBean.unSetAdminUid,
                        onUnSetAdminBean.unsetAdminNickName);
            } else if ("onTi".equals(message.type)) { // 踢人
                ResultBean<OnTiBean> resultBean = (ResultBean<OnTiBean>) message.result;
                if (resultBean.data == null) return;
                OnTiBean onTiBean = resultBean.data;
                liveActivity.onUserKicked(onTiBean.operatorUid,
                        onTiBean.operatorNickName, onTiBean.tiUid,
                        onTiBean.tiNickName);
            } else if ("onConnectStatus".equals(message.type)) {
                liveActivity.showToast(result.msg);
            } else if ("onTiModerator".equals(message.type)) { //踢管理员
                ResultBean<OnTiModeratorBean> resultBean = (ResultBean<OnTiModeratorBean>) message.result;
                if (resultBean.data == null) return;
                OnTiModeratorBean onTiModeratorBean = resultBean.data;
                liveActivity.onModeratorKicked(onTiModeratorBean.msg);
            } else if ("onBatchLogin".equals(message.type)) {
                ResultBean<OnBatchLoginBean> resultBean = (ResultBean<OnBatchLoginBean>) message.result;
                // This branch checks the envelope for null rather than its data, so a null data
                // object would fail on the field reads below.
                if (resultBean == null) return;
                OnBatchLoginBean onBatchLoginBean = resultBean.data;
                // Batch login reuses the same initRoom2 path as onInitRoom, with moderatorLevel
                // converted to a string here.
                liveActivity.initRoom2(onBatchLoginBean.uId, "" + onBatchLoginBean.type, onBatchLoginBean.ban,
                        onBatchLoginBean.nickName, onBatchLoginBean.moderatorLevel + "", onBatchLoginBean.headPic,
                        onBatchLoginBean.ban, onBatchLoginBean.cid);
            } else if ("onBatchLogout".equals(message.type)) {
                ResultBean<OnBatchLogoutBean> resultBean = (ResultBean<OnBatchLogoutBean>) message.result;
                if (resultBean.data == null) return;
                OnBatchLogoutBean onBatchLogoutBean = resultBean.data;
                // Passes -1 in the online-number position instead of a count from the bean.
                liveActivity.delUser2(onBatchLogoutBean.uId, "" + onBatchLogoutBean.type, onBatchLogoutBean.nickName,
                        onBatchLogoutBean.headPic, onBatchLogoutBean.ban, onBatchLogoutBean.cid, -1);
            } else if ("onNewBulletBarrage".equals(message.type)) { // 用户弹幕
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                // This and the following jData branches hand the parsed JSON data object to the
                // activity rather than the cast bean.
                liveActivity.handleDanmuEvent(jData);
            } else if ("onNewRewards".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.onNewRewards(jData);
            } else if ("onRefreshOnlineNum".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.updateOnlineNum(jData);
            } else if ("onModeratorLevelIncrease".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.updateModeratorLevel(jData);
            } else if ("onUserLevelIncrease".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.onUserLevelUp(jData);
            } else if ("onUserLevelUp".equals(message.type)) {
                ResultBean<UserLevelUpBean> resultBean = (ResultBean<UserLevelUpBean>) message.result;
                // Only a level-up whose uid matches the signed-in user's id updates local state;
                // an empty uid, or another viewer's level-up, is ignored. Example: uid "123" with
                // UserInfoConfig id "123" and level 12 sets the stored level to 12 and posts the
                // event.
                if (!TextUtils.isEmpty(resultBean.data.uid) && resultBean.data.uid.equals(UserInfoConfig.getInstance().id)) {
                    UserInfoConfig.getInstance().level = resultBean.data.level;
                    // Posted after the stored level changes so that subscribers reading
                    // UserInfoConfig see the new value; enterRoom posts the same event after its
                    // own level update.
                    EventBus.getDefault().post(new UserLevelChangeEvent());
                }
            } else if ("onSystemMsg".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.showSystemMessage(jData);
            } else if ("onNewHotRank".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.updateRank(jData);
            } else if ("onNewRankInfo".equals(message.type)) {
                ResultBean<OnNewRank> resultBean = (ResultBean<OnNewRank>) message.result;
                // From here on, most branches forward resultBean.data without a null check.
                liveActivity.onNewRank(resultBean.data);
            } else if ("onMessageCardActive".equals(message.type)) {
                ResultBean<OnSendMsgBean> resultBean = (ResultBean<OnSendMsgBean>) message.result;
                liveActivity.onMessageCardActive(jData);
            } else if ("onBeFans".equals(message.type)) {
                ResultBean<OnBeFansBean> resultBean = (ResultBean<OnBeFansBean>) message.result;
                liveActivity.showOnBeFans(resultBean.data);
            } else if ("onSysMessage".equals(message.type)) {
                ResultBean<OnSysMessageBean> resultBean = (ResultBean<OnSysMessageBean>) message.result;
                liveActivity.showSysMessage(resultBean.data);
            } else if ("onNewBox".equals(message.type)) {
                ResultBean<OnLiveRoomBoxBean> resultBean = (ResultBean<OnLiveRoomBoxBean>) message.result;
                liveActivity.onLiveBoxArrived(resultBean.data);
            } else if ("onBoxExpire".equals(message.type)) {
                ResultBean<OnLiveRoomBoxBean> resultBean = (ResultBean<OnLiveRoomBoxBean>) message.result;
                liveActivity.updateLiveBox(resultBean.data);
            } else if ("onBroadCast".equals(message.type)) {
                ResultBean<OnBroadcastMessageBean> resultBean = (ResultBean<OnBroadcastMessageBean>) message.result;
                liveActivity.onBroadcastMessage(resultBean.data);
            } else if ("onInvitePk".equals(message.type)) {
                ResultBean<OnInvitePK> resultBean = (ResultBean<OnInvitePK>) message.result;
                liveActivity.showPkInvite(resultBean.data);
            } else if ("onInvitePkRegiment".equals(message.type)) { // 战队邀请
                ResultBean<OnInvitePK> resultBean = (ResultBean<OnInvitePK>) message.result;
                liveActivity.updatePkInvite(resultBean.data);
            } else if ("onRefusePK".equals(message.type)) {
                ResultBean<OnRefusePK> resultBean = (ResultBean<OnRefusePK>) message.result;
                liveActivity.showPkRefuse(resultBean.data);
            } else if ("onRefusePKRegiment".equals(message.type)) { // 战队邀请-拒绝
                // The team refusal goes to the same showPkRefuse handler as a plain refusal. The
                // activity cannot tell the two apart from this call.
                ResultBean<OnRefusePK> resultBean = (ResultBean<OnRefusePK>) message.result;
                liveActivity.showPkRefuse(resultBean.data);
            } else if ("onPKStart".equals(message.type)) {
                ResultBean<OnPKStart> resultBean = (ResultBean<OnPKStart>) message.result;
                liveActivity.onPkStart(resultBean.data);
            } else if ("onPKResult".equals(message.type)) {
                ResultBean<OnPKResult> resultBean = (ResultBean<OnPKResult>) message.result;
                liveActivity.onPkResult(resultBean.data);
            } else if ("onPKEnd".equals(message.type)) {
                ResultBean<OnPKEnd> resultBean = (ResultBean<OnPKEnd>) message.result;
                liveActivity.onPkEnd(resultBean.data);
            } else if ("onPKGift".equals(message.type)) {
                ResultBean<OnPKGift> resultBean = (ResultBean<OnPKGift>) message.result;
                liveActivity.onPkGift(resultBean.data);
            } else if ("onPKFail".equals(message.type)) {
                ResultBean<OnPKFail> resultBean = (ResultBean<OnPKFail>) message.result;
                liveActivity.onPkFail(resultBean.data);
            } else if ("onPKClose".equals(message.type)) {
                ResultBean<OnPKClose> resultBean = (ResultBean<OnPKClose>) message.result;
                liveActivity.onPkClose(resultBean.data);
            } else if ("onPKPublish".equals(message.type)) {
                ResultBean<OnPKPublish> resultBean = (ResultBean<OnPKPublish>) message.result;
                liveActivity.onPkPublish(resultBean.data);
            } else if ("onPkPunish".equals(message.type)) {
                ResultBean<OnPKPunish> resultBean = (ResultBean<OnPKPunish>) message.result;
                liveActivity.onPkPunish(resultBean.data);
            } else if ("onPlayAnimation".equals(message.type)) {
                ResultBean<OnPlayAnimationBean> resultBean = (ResultBean<OnPlayAnimationBean>) message.result;
                liveActivity.playAnimation(resultBean.data);
            } else if ("onAccountChange".equals(message.type)) {
                ResultBean<OnAccountChange> resultBean = (ResultBean<OnAccountChange>) message.result;
                liveActivity.onAccountChange(resultBean.data);
            } else if ("onChangeRoomIconPairsInfo".equals(message.type)) {
                // This message is read with the gift bean type and handed to updateActivityPairs.
                ResultBean<OnSendGifBean> resultBean = (ResultBean<OnSendGifBean>) message.result;
                liveActivity.updateActivityPairs(resultBean.data);
            } else if ("onCIconInfo".equals(message.type)) {
                ResultBean<OnActivityPairInfo> resultBean = (ResultBean<OnActivityPairInfo>) message.result;
                liveActivity.applyActivityPairInfo(resultBean.data);
            } else if ("onActBulletBarrage".equals(message.type)) {
                ResultBean<DanmuBase.Danmu> resultBean = (ResultBean<DanmuBase.Danmu>) message.result;
                liveActivity.showActivityDanmu(resultBean.data);
            } else if ("onSendBarrage".equals(message.type)) {//发送弹幕返回
                // The barrage reply is forwarded as the bare Result envelope, so the activity
                // receives the error number and message rather than a data bean.
                Result resultBean = (Result) message.result;
                liveActivity.onResult(resultBean);
            } else if ("onHoldScreen".equals(message.type)) {//开始抓屏
                ResultBean<OnHoldScreen> resultBean = (ResultBean<OnHoldScreen>) message.result;
                liveActivity.showHoldScreenNotice(resultBean.data);
            } else if ("onCancelHoldScreen".equals(message.type)) {//停止抓屏
                liveActivity.hideHoldScreenNotice();
            } else if ("onMaterialAward".equals(message.type)) {//金币瀑布流
                ResultBean<GoldMaterial> resultBean = (ResultBean<GoldMaterial>) message.result;
                liveActivity.enqueueGoldMaterial(resultBean.data);
            } else if ("onNewPkgGift".equals(message.type)) { //新人礼物包
                ResultBean<OnNewPackageGift> resultBean = (ResultBean<OnNewPackageGift>) message.result;
                liveActivity.onNewPackageGift(resultBean.data);
            } else if ("onPlatformAnimation".equals(message.type)) { //平台动画
                ResultBean<OnPlatformAnimationBean> resultBean = (ResultBean<OnPlatformAnimationBean>) message.result;
                liveActivity.playPlatformAnimation(resultBean.data);
            } else if ("onPkIconInfo".equals(message.type)) { //pk条
                ResultBean<PKInfoBean> resultBean = (ResultBean<PKInfoBean>) message.result;
                liveActivity.showPKInfo(resultBean.data);
            } else if ("onMLiveJoinRes".equals(message.type)) { //申请视频连麦回调
                ResultBean<OnMLiveJoinResult> resultBean = (ResultBean<OnMLiveJoinResult>) message.result;
                liveActivity.onMLiveJoinResult(resultBean.data);
            } else if ("onMLiveInvite".equals(message.type)) { //邀请连麦通知
                ResultBean<OnMLiveInvite> resultBean = (ResultBean<OnMLiveInvite>) message.result;
                liveActivity.onMLiveInvite(resultBean.data);
            } else if ("onMLiveRefuse".equals(message.type)) { //观众拒绝通知
                ResultBean<OnMLiveRefuse> resultBean = (ResultBean<OnMLiveRefuse>) message.result;
                liveActivity.showVideoChatRefused(resultBean.data);
            } else if ("onMLiveQuit".equals(message.type)) { //观众中断连麦
                ResultBean<OnMLiveQuit> resultBean = (ResultBean<OnMLiveQuit>) message.result;
                liveActivity.handleLiveQuit(resultBean.data);
            } else if ("onMLiveTiB".equals(message.type)) { //管理员将用户被禁止连麦
                ResultBean<OnMLiveTiByAdmin> resultBean = (ResultBean<OnMLiveTiByAdmin>) message.result;
                liveActivity.handleTiByAdmin(resultBean.data);
            } else if ("onPkVoice".equals(message.type)) {
                ResultBean<OnPKVoice> resultBean = (ResultBean<OnPKVoice>) message.result;
                liveActivity.handlePKVoice(resultBean.data);
            }
        }

    }

    /**
     * 加载粉丝权限勋章列表
     */
    public void loadFansMedalList(String uid) {
        // Passes the fixed arguments 0 and 100 along with uid. The subscription is disposed when
        // liveActivity reaches ON_DESTROY, so a reply arriving later does not call fansMedalView;
        // no scheduler is applied here, unlike the methods that use subscribeOn and observeOn.
        fansMedalApi.fetchFansMedalList(uid, 0, 100).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<FansMedalListBean>() {
                    @Override
                    public void onSuccess(FansMedalListBean data) {
                        fansMedalView.showFansMedalList(data);
                    }
                });
    }

    /**
     * 保存用户勋章（设置用户当前粉丝勋章）
     */
    public void updateFansMedal(final int action, String uid, final String medalId) {
        // action == 1 becomes the boolean flag for saveFansMedal; any other action value sends
        // false.
        fansMedalApi.saveFansMedal(uid, action == 1, medalId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle
                .Event.ON_DESTROY)))
                .subscribe(new ApiObserver<DataResponse<FansMedalBean>>() {
                    @Override
                    public void onSuccess(DataResponse<FansMedalBean> data) {
                        // The same action decides the view callback: 1 shows the returned medal,
                        // any other value updates it. Example: action 0 saves with false and then
                        // calls updateFansMedal.
                        if (action == 1) {
                            fansMedalView.showFansMedal(data.data);
                        } else {
                            fansMedalView.updateFansMedal(data.data);
                        }
                        // The server's message is shown in both cases after the view is updated.
                        ResourceUtils.showToast(data.msg);
                    }
                });
    }

    /**
     * 加载直播间播报卡片数据
     */
    public void loadLiveBroadcastCard() {
        // Only this request applies SchedulerTransformer for its threading, instead of the
        // explicit subscribeOn/observeOn pair used elsewhere.
        liveApi.fetchBroadcastCard().compose(new SchedulerTransformer<>()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveBroadcastCard>() {
                    @Override
                    public void onSuccess(LiveBroadcastCard data) {
                        liveActivity.updateBroadcastCard(data);
                    }
                });
    }

    public void loadPKConfig(String roomUid) {
        // The response is handed straight to onPkConfig; errors fall to ApiObserver's default
        // handling because no onApiError override is given.
        liveApi.fetchPkConfig(roomUid).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LivePKConfig>() {
                    @Override
                    public void onSuccess(LivePKConfig data) {
                        liveActivity.onPkConfig(data);
                    }
                });
    }

    /**
     * 检测是否能发消息
     */
    public void sendChat(final String roomUid, final String streamId, final String roomId) {
        // Asks the server whether the room's user can be messaged before opening anything, and
        // keeps the three ids in final parameters so the callback can pass them on.
        socialApi.checkCanChat(roomUid).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<ChatResult>() {
                    @Override
                    public void onSuccess(ChatResult data) {
                        // When canChat is false the server's msg text is shown as a toast and no
                        // chat is opened.
                        if (data.canChat) {
                            liveActivity.checkAndOpenPrivateChat(roomUid, streamId, roomId);
                        } else {
                            liveActivity.showToast(data.msg);
                        }
                    }
                });
    }

    /**
     * 查询房间是否开播小游戏
     */
    public void loadLiveGames(String roomId) {
        // Whatever list the server returns is passed to showGameEntry as is.
        liveApi.fetchLiveGames(roomId).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveGame>>() {
                    @Override
                    public void onSuccess(List<LiveGame> data) {
                        liveActivity.showGameEntry(data);
                    }
                });
    }

    public ObservableSubscribeProxy<UserInfoLite> fetchUserInfo() {
        // Returns the stream without subscribing, so nothing is requested until the caller
        // subscribes to the returned proxy. doOnNext is placed before observeOn, so updateCoin
        // runs on the thread the upstream emits on, not necessarily the main thread, before the
        // caller's callback runs on the main thread.
        return userApi.requestUserInfo(true, false).doOnNext(userLite -> updateCoin(userLite))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * The throws clause fits RxJava's Consumer, whose accept may throw; an exception thrown here
     * would reach the subscriber as an error.
     */
    private void updateCoin(UserInfoLite userLite) throws Exception {
        liveActivity.updateBalance(userLite.coin);
    }

    public ObservableSubscribeProxy<SlideLiveRoom> fetchSlideRoom(String roomId, boolean isFollowTab) {
        // Returns an unsubscribed proxy bound to the activity's ON_DESTROY; no scheduler is set
        // here, so the caller gets the emissions on whatever thread the repository uses.
        return liveApi.fetchSlideRoom(roomId, isFollowTab).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)));
    }

    /**
     * 进入直播间
     */
    public void enterRoom(final String roomId, final boolean isRefresh, String rid) {
        // Results are observed on the main thread because the callback updates activity views
        // directly.
        liveApi.fetchRoomInfo(roomId, rid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomInfoBean>() {
                    @Override
                    public void onSuccess(LiveRoomInfoBean data) {
                        // setRoomInfo stores the data before loadRoomInfo runs, so loadRoomInfo
                        // can read it.
                        liveActivity.setRoomInfo(data);
                        liveActivity.loadRoomInfo();

                        // Extra info and activities load only on first entry; a refresh reloads
                        // gifts and config but keeps these as they were.
                        if (!isRefresh) {
                            loadRoomExtraInfo(roomId);
                            loadRoomActivities(roomId);
                        }
                        // Gifts and config are requested on every successful entry, and the four
                        // requests run independently, so their callbacks may arrive in any order.
                        loadRoomGifts(roomId);
                        loadRoomConfig(roomId);

                        // Three room flags drive UI switches: showCostRank chooses the rank type,
                        // showOnlineUser enables PK, and isNew shows the bonus button.
                        liveActivity.setRankType(data.showCostRank);
                        liveActivity.setPkEnabled(data.showOnlineUser);
                        liveActivity.setBonusButtonVisible(data.isNew);

                        // slideCacheNum from the server caps the size of the shared
                        // WatchedRoomList.
                        WatchedRoomList.INSTANCE.setMaxSize(data.slideCacheNum);

                        // The room reply also carries the user's level, which overwrites the
                        // stored one and posts the same change event as an onUserLevelUp message.
                        UserInfoConfig.getInstance().level = data.level;
                        EventBus.getDefault().post(new UserLevelChangeEvent());

                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        // For code 200 it shows the room-missing toast and returns false; every
                        // other code returns true to ApiObserver.
                        if (200 == e.getCode()) {
                            ResourceUtils.showToast(R.string.room_dont_exist);
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * 加载活动设置
     */
    private void loadRoomActivities(String roomId) {
        // Private and reached only through enterRoom and loadRoomData, both of which skip it on a
        // refresh.
        liveApi.fetchRoomActivities(roomId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomActivities>() {
                    @Override
                    public void onSuccess(LiveRoomActivities data) {
                        liveActivity.applyRoomActivities(data);
                    }
                });
    }

    /**
     * 加载有哪些礼物
     */
    private void loadRoomGifts(String roomId) {
        // Private and called from enterRoom on every successful entry, refresh or not.
        liveApi.fetchRoomGifts(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomGifts>() {
                    @Override
                    public void onSuccess(LiveRoomGifts data) {
                        liveActivity.applyRoomGifts(data);
                    }
                });
    }

    /**
     * 加载可赠送礼物
     */
    public void loadGiftList(String roomId) {
        // Public, and not called from enterRoom or loadRoomData, so the caller decides when the
        // sendable gift list is fetched.
        liveApi.fetchGiftList(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<List<LiveGift>>() {
                    @Override
                    public void onSuccess(List<LiveGift> data) {
                        liveActivity.onGiftsLoaded(data);
                    }
                });
    }

    /**
     * 加载房间的更多信息
     */
    public void loadRoomExtraInfo(String roomId) {
        // Public, and also called by enterRoom on first entry and by loadRoomData.
        liveApi.fetchRoomExtraInfo(roomId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomExtraInfo>() {
                    @Override
                    public void onSuccess(LiveRoomExtraInfo data) {
                        // The same data object is passed to both calls, first stored and then used
                        // to show the live box.
                        liveActivity.setRoomExtraInfo(data);
                        liveActivity.showLiveBox(data);
                    }
                });
    }

    /**
     * 加载房间配置
     */
    private void loadRoomConfig(String roomId) {
        // The message list shipped inside the room config is handed to the activity with it;
        // applyRoomConfig schedules those messages.
        liveApi.fetchRoomConfig(roomId, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<LiveRoomConfig>() {
                    @Override
                    public void onSuccess(LiveRoomConfig data) {
                        liveActivity.applyRoomConfig(data);
                    }
                });
    }

    /**
     * 加载加入者头像
     */
    public void loadJoiners(String roomId) {
        // Uses the room API instead of the live repository.
        liveRoomApi.fetchJoiners(roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<JoinerList>() {
                    @Override
                    public void onSuccess(JoinerList data) {
                        // Passes the join-number mode together with the list so the activity can
                        // lay out the anchors.
                        liveActivity.updateVideoChatAnchors(data.joinNumMode, data.joinerList);
                    }
                });
    }

    /**
     * 设置模式
     */
    public void setLiveMode(String roomId, int type) {
        // Sends the mode type to the server and subscribes with EmptyObserver, so no result
        // reaches the activity.
        liveRoomApi.fetchSeatList(roomId, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY))).subscribe(new EmptyObserver<>(false));
    }

    public void inviteVideoChat(String streamId) {
        // Shows a success toast on reply; only the error path has room-specific handling.
        liveRoomApi.fetchAnchorInfo(streamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        ResourceUtils.showToast(R.string.invite_video_chat_success);
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        // Code 50300 shows the banner and returns false; other codes return true
                        // to ApiObserver.
                        if (e.getCode() == 50300) {
                            liveActivity.onShowBanner();
                            return false;
                        }
                        return true;
                    }
                });
    }

    public void acceptVideoChat(String streamId) {
        // On success the toast comes first and then the returned anchor is stored on the activity.
        liveRoomApi.fetchVideoChatAnchor(streamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<VideoChatAnchor>() {
                    @Override
                    public void onSuccess(VideoChatAnchor data) {
                        ResourceUtils.showToast("你已经接受了连麦邀请");
                        liveActivity.setVideoChatAnchor(data);
                    }

                    @Override
                    protected boolean onApiError(ApiException e) {
                        // For 50301 the error's data may carry a url to open; every other code
                        // hides the banner and returns true.
                        if (e.getCode() == 50301) {
                            try {
                                // A data value that is not a JSONObject throws ClassCastException
                                // here, which the catch below absorbs, and false is still
                                // returned.
                                JSONObject object = (JSONObject) e.getData();
                                // Opens the page only when url is present and non-empty; optString
                                // returns an empty string for a missing key.
                                if (object != null && !TextUtils.isEmpty(object.optString("url"))) {
                                    liveActivity.openUrl(object.optString("url"));
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return false;
                        } else {
                            // Hidden only on errors other than 50301; the success path leaves the
                            // banner alone.
                            liveActivity.onHideBanner();
                            return true;
                        }
                    }
                });
    }

    public void refuseVideoChat(String streamId) {
        // A second tap within Utils' double-click window returns without sending a request.
        if (Utils.isFastDoubleClick()) return;
        // No onApiError override, so errors fall to ApiObserver's default handling.
        liveRoomApi.fetchTimeline(streamId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(liveActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        ResourceUtils.showToast("你已经拒绝了连麦邀请");
                    }
                });
    }

    /**
     * This does nothing on a refresh. Otherwise it loads extra info and activities, which
     * enterRoom also loads when isRefresh is false, plus PK config, joiners and games, which
     * enterRoom does not load.
     */
    public void loadRoomData(String roomId, boolean isRefresh) {
        // Returns before any request, so a refresh never reloads PK config, joiners or games
        // through this method.
        if (isRefresh) {
            return;
        }
        loadRoomExtraInfo(roomId);
        loadRoomActivities(roomId);
        loadPKConfig(roomId);
        loadJoiners(roomId);
        loadLiveGames(roomId);
    }
}
