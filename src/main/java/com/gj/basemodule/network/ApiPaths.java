/*
 * Holds the relative endpoint paths and the string result codes that the app's network calls use,
 * plus two helpers that turn a path into a full address. toServerUrl puts Consts.BASE_URL_SERVER
 * in front of a path as it stands. toMobileUrl takes an absolute URL, keeps only its encoded path
 * and moves that path onto Consts.BASE_M_URL_SERVER. Fields that are static but not final can be
 * reassigned at runtime, and any such assignment changes the path that every later caller reads.
 * Every value is set when the class loads, so no call order is needed.
 */
package com.gj.basemodule.network;

import com.gj.basemodule.R;
import com.gj.basemodule.common.Consts;

import okhttp3.HttpUrl;
import tv.guojiang.core.util.ResourceUtils;

/**
 * Every path starts with a slash and has no host, scheme or query, because toServerUrl joins it to
 * the base with no separator of its own. A path written without the leading slash would run
 * straight into the end of the base string.
 */
public class ApiPaths {
    /**
     * The roomV5 paths are separate from the /room paths that end in the same segment, such as
     * getInfo and getExtraInfo. The strings differ, so swapping one field for its twin changes
     * which route is requested.
     */
    public static String roomV5GetActivities = "/roomV5/getActivities";
    public static String roomV5GetConfig = "/roomV5/getConfig";

    /**
     * These room and user paths are mutable statics. Only the final fields further down are
     * compile-time constants, so only they can appear where Java needs a constant expression, such
     * as a switch label or an annotation value.
     */
    public static String roomUpdateAnnouncement = "/room/updateAnnouncement";
    public static String roomCanILive = "/room/canILive";
    public static String userAttention = "/user/attention";
    public static String userRemoveAttention = "/user/removeAttention";

    /**
     * The four report paths differ by their first segment (/App, /moment, /momentReply,
     * /mf/moment) and are separate strings. The capital A in /App is sent as written, because
     * nothing here changes the case.
     */
    public static String appUserReport = "/App/userReport";
    public static String momentReport = "/moment/report";
    public static String momentReplyReport = "/momentReply/report"; // 评论举报
    public static String mfMomentReport = "/mf/moment/report";

    public static String userRankList = "/user/rankList";
    public static String socialRoomAudioRankList = "/socialRoomAudio/rankList";
    public static String userGetLevelRank = "/user/getLevelRank";
    public static String userGetAttentions = "/user/getUserAttentions";
    public static String userGetFans = "/user/getUserFans";
    public static String roomRequestLiveAddress = "/room/requestLiveAddress";

    /**
     * Recharge paths come in plain and suffixed forms, such as wxpay and wxpaySocial, or alipayApp
     * and alipayAppSocial. Each one is its own route, and the mf group further down has its own
     * wxpayMf and alipayAppMf under /mf/recharge.
     */
    public static String rechargeWxpay = "/recharge/wxpay";
    public static String rechargeWxpaySocial = "/recharge/wxpaySocial";
    public static String rechargeQqWalletPay = "/recharge/qqWalletPay";
    public static String rechargeAlipayApp = "/recharge/alipayApp";
    public static String rechargeAlipayAppSocial = "/recharge/alipayAppSocial";
    public static String rechargeYunzhiApp = "/recharge/yunzhiApp";
    public static String appShareReport = "/App/shareReport";
    public static String appGetConfig = "/app/getConfig";
    public static String appGetLevelConfig = "/app/getLevelConfig";
    public static String appGetMedalsConfig = "/app/getMedalsConfig";

    /**
     * This result code is kept as a String, for comparing with a code that was read as text.
     * ResultCodes holds int versions of -100 and -300 but has none for "0" or "100", so a numeric
     * check for this value has no named constant there.
     */
    public static final String codeZero = "0";

    public static String roomGetUserInfo = "/room/getUserInfo";
    public static String roomGetHotRankInfo = "/room/getHotRankInfo";
    public static String roomGetRecommend = "/room/getRecommend";
    public static String roomGetGuardGifts = "/room/getGuardGifts";
    /**
     * Like every path here, this is only a path. It becomes a request address once passed to
     * toServerUrl, which gives Consts.BASE_URL_SERVER followed by "/app/init".
     */
    public static String appInit = "/app/init";

    public static String galleryResortPic = "/gallery/resortPic";//调整图片顺序
    public static String galleryDeletePic = "/gallery/deletePic";
    public static String galleryUpload = "/gallery/upload";
    public static String galleryGetByUid = "/gallery/getGalleryByUid";
    public static String privateRoomInvite = "/privateRoom/invite";
    public static String vcodeGetCode = "/vcode/getCode";
    public static String vcodeVerifyCode = "/vcode/verifyCode";
    public static String userPosition = "/user/position";
    public static String fansDealMedal = "/fans/dealMedal";
    public static String fansRemind = "/fans/remind";
    public static String fansSetMedal = "/fans/setMedal";    //佩戴徽章
    public static String fansMedalBg = "/fans/fansMedalBg";
    public static String fansList = "/fans/list";           //粉丝团信息

    /**
     * The segment GetSendedFansGiftInfo starts with a capital G while its neighbours start in
     * lower case. The string is sent unchanged, so keep its case when editing it.
     */
    public static String roomGetSendedFansGiftInfo = "/room/GetSendedFansGiftInfo";
    public static String roomGetExtraInfo = "/room/getExtraInfo";
    public static String roomOpenBox = "/room/openBox";                // 开宝箱
    public static String roomBroadcast = "/room/broadcast";

    public static String chatGetConfig = "/chat/getConfig";                // 文字聊天配置信息
    public static String chatEditInfo = "/chat/editInfo";                // 提交文字聊天资料
    public static String chatRandMatch = "/chat/randMatch";
    public static String chatLookingFor = "/chat/lookingFor";        // 寻找聊友

    public static String roomSearchRooms = "/room/searchRooms";         //搜索主播

    /**
     * /IM is written in capitals here and in imGetMyBlackList, imGetMessageUserInfo and
     * imSendPrivateMsg, but imSendGreetMsg uses /iM. Each string goes out exactly as written.
     */
    public static String imGetMessageList = "/IM/getMessageList";//获取文字聊天历史消息
    public static String userGetUserInfo = "/user/getUserInfo";

    /**
     * This path uses a capital U in /User, as userGetMyInfoByColumn does, while most user paths
     * use /user. Both spellings are kept exactly.
     */
    public static String userWxBind = "/User/wxBind";
    public static String roomGetRoomRankList = "/room/getRoomRankList";        // 直播间排行列表
    public static String appReportDeviceId = "/app/reportDeviceId";
    public static String appReportTdDeviceInfo = "/app/reportTdDeviceInfo";
    public static String imGetMyBlackList = "/IM/getMyBlackList";
    public static String imGetMessageUserInfo = "/IM/getMessageUserInfo";
    public static String roomGetAdmins = "/room/getAdmins";
    public static String roomUnsetAdmin = "/room/unsetAdmin";
    public static String roomSetAdmin = "/room/setAdmin";
    /**
     * The path segment reads reportJPushRegisterationId, which is spelled differently from the
     * field name. The string, not the field name, is what is requested.
     */
    public static String appReportJPushRegistrationId = "/app/reportJPushRegisterationId";
    public static String roomGetAttentionRecMods = "/room/getAttentionRecMods";// 获取推荐关注的主播
    public static String userAttentionMulti = "/user/attentionMulti";// 批量关注接口

    public static String userLowkeyEnterSwitch = "/user/lowkeyEnterSwitch";//用户设置隐身入场
    public static String imSendPrivateMsg = "/IM/SendPrivateMsg"; //私信

    public static String userPackageGetPackageInfo = "/userPackage/getPackageInfo";//背包接口
    public static String userMobileBind = "/user/mobileBind";
    public static String userRecordMobile = "/user/recordMobile";
    public static String userGetMobileBindVCode = "/user/getMobileBindVCode";
    public static String userGetMobileRegisterVCode2 = "/user/getMobileRegisterVCode2";
    public static String userSendLoginSms = "/user/sendLoginSms";
    public static String guardGetModeratorGuards = "/guard/getModeratorGuards"; /** 获取守护列表 **/
    public static String userAlipayUserAuthConf = "/user/alipayUserAuthConf";       //支付宝认证配置
    public static String userAlipayUserAuth = "/user/alipayUserAuth";

    /**
     * This is -100 as a String. ResultCodes.errorCodeMinus100 holds the same number as an int, so
     * the two should be kept equal.
     */
    public static final String codeMinus100 = "-100";

    /**
     * From here on most fields are static final Strings set from literals. That makes them
     * constant variables, which Java copies into the code that uses them.
     */
    public static final String socialGetConfig = "/social/getConfig";
    public static final String socialEditInfo = "/social/editinfo";
    public static final String socialAuth = "/social/auth";
    public static final String socialAuthInfo = "/social/authinfo";
    public static final String socialEditTag = "/social/edittag";
    public static final String socialGetUsersByLocation = "/social/getUsersByLocation";
    /**
     * This path sits under /verify and uses a capital G, next to the /social path with the same
     * last segment. They are distinct routes.
     */
    public static final String verifyGetUsersByLocation = "/verify/GetUsersByLocation";

    public static final String socialTagInfo = "/social/taginfo";
    public static final String socialDeleteFullTag= "/social/deleteFullTag";
    public static final String socialCanChat = "/social/canChat";

    /**
     * Mutable fields resume here. Because final and non-final fields are mixed within groups, only
     * each declaration shows whether a path can be reassigned.
     */
    public static String appFeedback = "/app/feedback";
    public static String userMobileRegister = "/user/mobileRegister";
    // 校验手机号验证码
    public static String userCheckMobileVCode = "/user/checkMobileVCode";

    public static String userModifyPassword = "/user/modifyPassword";
    public static final String userGetMobileModifyVCode2 = "/user/getMobileModifyVCode2";

    /**
     * PK paths are split between /pk and /socialRoomAudio, with parallel names such as pkInvitePk
     * and socialRoomAudioInvitePk. Each member of a pair is a separate route.
     */
    public static final String pkDirectPkSwitch = "/pk/directPKSwitch";
    public static final String pkRecord = "/pk/record";
    public static final String socialRoomAudioGetPkHistory = "/socialRoomAudio/getPkHistory";
    public static final String configCenterGameListMenu = "/configCenter/gameListMenu";
    public static final String userGetMyInfoByColumn = "/User/GetMyInfoByColumn";
    public static final String userCostRank = "/user/costRank";    // 消费排行榜
    public static final String roomGetOnlineUsers = "/room/getOnlineUsers"; // 直播间在线用户
    public static final String socialRoomAudioGetOnlineUsers = "/socialRoomAudio/getOnlineUsers";
    public static final String roomSlideUpOrDown = "/room/slideUpOrDown";
    public static final String rechargeGetList = "/recharge/getList";
    public static final String rechargeCreateOrder = "/recharge/createOrder";    // 充值接口
    /**
     * chatList is the only non-final field in the chat group. It alone can be reassigned, and it
     * cannot serve as a constant expression.
     */
    public static String chatList = "/chat/list";
    public static final String chatDealChat= "/chat/dealChat";
    public static final String chatHangUp= "/chat/hangUp";
    public static final String chatInviteChat= "/chat/inviteChat";
    public static final String chatRecord= "/chat/chatRecord";
    public static final String chatUnlock= "/chat/unlock";
    public static final String chatQueryInfo= "/chat/queryInfo";
    public static final String chatRecommend= "/chat/recommend";

    public static final String pkDealInvite = "/pk/dealInvite";
    public static final String pkCloseVoice = "/pk/closeVoice";
    public static final String pkOpenVoice = "/pk/openVoice";
    public static final String socialRoomAudioAcceptPk = "/socialRoomAudio/acceptPk";
    public static final String socialRoomAudioRefusePk = "/socialRoomAudio/refusePk";
    public static final String pkEndPk = "/pk/endPk";
    public static final String pkUseCard = "/pk/useCard";
    public static final String pkGetPlayingRooms = "/pk/getPlayingRooms";
    public static final String socialRoomAudioGetPkAvaRooms = "/socialRoomAudio/getPkAvaRooms";
    public static final String pkInvitePk = "/pk/invitePk";
    public static final String socialRoomAudioInvitePk = "/socialRoomAudio/invitePk";
    public static final String pkStatus = "/pk/pkStatus";
    public static final String roomReportScreen = "/room/reportScreen";
    public static final String rechargeShowRecord = "/recharge/showRecord";
    public static final String effectIndex = "/effect/index";
    public static final String userReportUserInfo = "/user/reportUserInfo";
    public static final String effectBoss = "/effect/boss";    // boss消息
    /**
     * /iM with a lower-case i differs from the /IM used above. The case is sent as written.
     */
    public static final String imSendGreetMsg = "/iM/sendGreetMsg"; // 发送打招呼消息

    /**
     * This is -300 as a String, matching the int ResultCodes.errorCodeMinus300.
     */
    public static final String codeMinus300 = "-300";

    /**
     * This field's name starts with socialRoomAudio, but its path is under /socialRoom rather than
     * the /socialRoomAudio used by the fields that follow.
     */
    public static final String socialRoomAudioTxt = "/socialRoom/audioTxt";
    public static final String socialRoomAudioStart = "/socialRoomAudio/start";
    public static final String socialRoomAudioLockPos = "/socialRoomAudio/lockPos";
    public static final String socialRoomAudioUnlockPos = "/socialRoomAudio/unlockPos";
    public static final String socialRoomAudioAudoConnect = "/socialRoomAudio/audoConnect";
    public static final String socialRoomAudioInvite = "/socialRoomAudio/invite";
    public static final String socialRoomAudioInviteResponse = "/socialRoomAudio/inviteResponse";
    public static final String socialRoomAudioGetScore = "/socialRoomAudio/getScore";
    public static final String socialRoomAudioSetControl = "/socialRoomAudio/setControl";
    public static final String socialRoomAudioUnsetControl = "/socialRoomAudio/unsetControl";
    public static final String socialRoomAudioControlAdmin = "/socialRoomAudio/controlAdmin";
    public static final String userAddBlack = "/user/addBlack";
    public static final String userRemBlack = "/user/remBlack";    // 从黑名单中移除
    public static final String socialRoomSocialRank= "/socialRoom/socialRank";
    public static final String effectFaceu = "/effect/faceu";


    public static String userLogin = "/user/login";
    /**
     * Moment paths come in pairs, one under /mf and one without, with the same tail (delete,
     * videoSign, saveVideo, list, like, view and others). Each member of a pair is a separate
     * route, so code that serves both has to choose by prefix.
     */
    public static final String mfMomentDelete = "/mf/moment/delete";
    public static final String momentDelete = "/moment/delete";
    public static final String momentReplyDelete = "/momentReply/delete";
    public static final String mfMomentVideoSign = "/mf/moment/videoSign";
    public static final String momentVideoSign = "/moment/videoSign";
    public static final String mfMomentSaveVideo = "/mf/moment/saveVideo";
    public static final String momentSaveVideo = "/moment/saveVideo";
    public static final String appRedeemCode = "/app/redeemCode"; // 兑换码兑换
    public static final String appTimerPush = "/app/timerPush"; // 定时推送设置
    public static final String userCheckLoginMobileVCode = "/user/checkLoginMobileVCode";
    public static final String userDisturb = "/user/disturb";
    public static final String userFollowMsg = "/user/followMsg";
    public static final String userIsSigned = "/user/isSigned";
    public static final String userSign = "/user/sign";
    public static final String userSignList = "/user/signList";
    public static String momentSave = "/moment/save";
    /**
     * All seven mLive fields are mutable and share the /mLive prefix, so moving that prefix means
     * editing each of them.
     */
    public static String mLiveJoinerList = "/mLive/joinerList";
    public static String mLiveInvite = "/mLive/invite";
    public static String mLiveInviteAccept = "/mLive/inviteAccept";
    public static String mLiveInviteRefuse = "/mLive/inviteRefuse";
    public static String mLiveSetJoinNumMode = "/mLive/setJoinNumMode";
    public static String mLiveEnd = "/mLive/end";
    public static String mLiveTi = "/mLive/ti";
    public static String appVisitor = "/app/visitor";
    public static String mfUserSaveBaseInfo = "/mf/user/saveBaseInfo";
    public static String roomV5UpdateWhisper = "/roomV5/updateWhisper";
    public static String userLogOff = "/user/logOff";
    public static String userLogOffCancel = "/user/logOffCancel";
    public static String roomYouthRooms = "/room/youthRooms";
    public static final String reportView = "/report/view";
    public static final String roomV5LiveData = "/roomV5/liveData";
    public static final String roomV5SendMsg = "/roomV5/sendMsg";
    public static String mfCallGetRequestCall = "/mf/call/getRequestCall";
    public static String mfMomentSave = "/mf/moment/save";
    public static final String mfMomentList = "/mf/moment/list";
    public static final String momentList = "/moment/list";
    public static final String mfMomentPrompt = "/mf/moment/prompt";
    public static final String momentPrompt = "/moment/prompt";
    public static final String mfMomentMoments = "/mf/moment/moments";
    public static final String momentMoments = "/moment/moments";
    public static final String mfMomentReplySave = "/mf/momentReply/save";
    public static final String momentReplySave = "/momentReply/save";
    public static final String mfMomentReplyList = "/mf/momentReply/list";
    public static final String momentReplyList = "/momentReply/list";
    public static final String mfMomentReplyReplylist = "/mf/momentReply/replylist";
    public static final String momentReplyReplylist = "/momentReply/replylist";
    public static final String mfMomentLike = "/mf/moment/like";
    public static final String momentLike = "/moment/like";
    public static final String mfMomentView = "/mf/moment/view";
    public static final String momentView = "/moment/view";
    public static final String videoRecordAppraise = "/videoRecord/appraise";
    public static final String videoRecordShareConfig = "/videoRecord/shareConfig";
    public static final String rechargeCoinPay = "/recharge/coinPay";
    public static final String userWatchHistory = "/user/watchHistory";
    public static final String userClearWatch = "/user/clearWatch";
    /**
     * mfBusinessSendGift and mfSendGift hold the same path, "/mf/business/sendGift". They are
     * separate fields and only the second is mutable, so reassigning it leaves this one unchanged.
     */
    public static final String mfBusinessSendGift = "/mf/business/sendGift";
    public static String mfUserRegister = "/mf/user/register";
    public static String mfUserGetMyInfo = "/mf/user/getMyInfo";
    public static String mfUserUpdateInfo = "/mf/user/updateInfo";
    public static String mfBusinessGreet = "/mf/business/greet";
    public static String mfBusinessList = "/mf/business/list";
    public static String mfBusinessAutoGreetAuth = "/mf/business/autoGreetAuth";
    public static String mfUserGetRegReward = "/mf/user/getRegReward";
    public static String mfBusinessReceiveRedPacket = "/mf/business/receiveRedPacket";
    public static String mfBusinessHeartRecommend = "/mf/business/heartRecommend";
    public static String mfBusinessGreetRecommend = "/mf/business/greetRecommend";
    public static String mfSendGift = "/mf/business/sendGift";
    public static String mfUserGetChatInfo = "/mf/user/getChatInfo";
    public static String mfBusinessGiftList = "/mf/business/giftList";
    public static String mfUserGetInfoColumn = "/mf/user/getInfoColumn";
    public static String mfBusinessConfig = "/mf/business/config";
    public static String mfIndexGetLastGift = "/mf/index/getLastGift";
    public static String mfUserEditInfo = "/mf/user/editInfo";
    public static String mfUserGetRelation = "/mf/user/getRelation";
    public static String mfRechargeWxpayMf = "/mf/recharge/wxpayMf";
    public static String mfRechargeAlipayAppMf = "/mf/recharge/alipayAppMf";
    public static String userExtraInfo = "/user/extraInfo";
    public static String mfUserExtraInfo = "/mf/user/extraInfo";
    public static String mfUserGetReceivedGifts = "/mf/user/getReceivedGifts";
    public static String mfIndexGetConfig = "/mf/index/getConfig";
    /**
     * Final and non-final fields alternate in the mf user group. Here mfUserSaveAudio and
     * mfUserGetAudioTemplate are final, while their neighbours are not.
     */
    public static final String mfUserSaveAudio = "/mf/user/saveAudio";
    public static final String mfUserGetAudioTemplate = "/mf/user/getAudioTemplate";
    public static String userLockAccount = "/user/lockAccount";
    public static String userSendLockSms = "/user/sendLockSms";
    public static String mfRewardGoRewards = "/mf/reward/goRewards";
    public static String mfRewardGetRewards = "/mf/reward/getRewards";
    public static String mfUserUploadAuthPic = "/mf/user/uploadAuthPic";
    /**
     * Audio paths are split between /modVoice, /audioPlaza and /audioGallery. audioPlazaUpdateInfo
     * and the three audioGallery fields are mutable, and the rest are final.
     */
    public static final String modVoiceUpload = "/modVoice/upload";
    public static final String audioPlazaTemplates = "/audioPlaza/templates";
    public static final String modVoiceDelete = "/modVoice/delete";
    public static final String audioPlazaPlayAudio = "/audioPlaza/playAudio";
    public static final String audioPlazaIsPlaying = "/audioPlaza/isPlaying";
    public static final String audioPlazaGetUserInfo = "/audioPlaza/getUserInfo";
    public static final String audioPlazaApply = "/audioPlaza/apply";
    public static String audioPlazaUpdateInfo = "/audioPlaza/updateInfo";
    public static String audioGalleryUpload = "/audioGallery/upload";
    public static String audioGalleryDelete = "/audioGallery/delete";
    public static String audioGallerySort = "/audioGallery/sort";
    public static final String audioPlazaTypeDict = "/audioPlaza/typeDict";
    public static final String audioPlazaListData = "/audioPlaza/listData";
    public static final String mfCallGetUserInfo = "/mf/call/getUserInfo";
    public static final String socialRoomAudioChangePos = "/socialRoomAudio/changePos";
    /**
     * This is positive 100 as a String, alongside codeZero, codeMinus100 and codeMinus300. It has
     * no int twin in ResultCodes.
     */
    public static final String codePlus100 = "100";
    public static String userHuaweiLogin = "/user/huaweiLogin";
    public static String verifyGetRooms = "/verify/getRooms";
    public static final String socialRoomVoiceToken = "/socialRoom/voiceToken";
    public static final String socialRoomChangeRoom = "/socialRoom/changeRoom";
    public static final String socialRoomSocialInfo = "/socialRoom/SocialInfo";
    public static final String socialRoomGetRooms = "/socialRoom/getRooms";
    /**
     * /SocialRoom with a capital S is used by this field and by socialRoomGetGifts, while the rest
     * of the group uses /socialRoom. The strings are sent unchanged.
     */
    public static final String socialRoomGetActivities = "/SocialRoom/GetActivities";
    public static final String socialRoomGetSig = "/socialRoom/getSig";
    public static String socialRoomGetGifts = "/SocialRoom/GetGifts";
    public static final String socialRoomGetExtraInfo = "/socialRoom/getExtraInfo";
    public static final String socialRoomCreateRoomFail = "/socialRoom/createRoomFail";    // 上报房间创建失败
    public static final String socialRoomTimeOutClose = "/socialRoom/timeOutClose";
    public static final String socialRoomFinish = "/socialRoom/finish";
    /**
     * Several segments in this group start with a capital letter (Offline, SocialInfo,
     * ConnectModeratorList, BeginLive). Keep each one as written.
     */
    public static final String socialRoomOffline = "/socialRoom/Offline";
    public static final String socialRoomApplyChat = "/socialRoom/applyChat";
    public static final String socialRoomGetApplyList = "/socialRoom/getApplyList";
    public static final String socialRoomAcceptApply = "/socialRoom/acceptApply"; // 主播接受连麦申请
    public static final String socialRoomCloseConn = "/socialRoom/closeConn"; // 挂断连麦
    public static final String socialRoomLeaveRoom = "/socialRoom/leaveRoom";
    public static final String socialRoomTiModerator = "/socialRoom/tiModerator"; // 主播踢出用户
    public static final String socialRoomVoice = "/socialRoom/voice";
    public static final String socialRoomBeforeLiveConfig = "/socialRoom/beforeLiveConfig"; // 获取主播直播配置信息
    // 获取主播邀麦列表
    public static final String socialRoomConnectModeratorList = "/socialRoom/ConnectModeratorList";
    public static final String socialRoomGetInfo = "/socialRoom/getInfo";
    public static final String socialRoomBeginLive = "/socialRoom/BeginLive";
    public static final String socialRoomCanILive = "/socialRoom/canILive";
    public static final String videoRecordUploadSuccess = "/videoRecord/uploadSuccess";
    public static final String videoRecordRemove = "/videoRecord/remove";
    public static final String videoRecordVideoList = "/videoRecord/videoList";
    public static final String videoRecordGetUploadSign = "/videoRecord/getUploadSign";
    public static final String userGetUserExtraInfo = "/user/getUserExtraInfo";
    public static final String userGetReceivedGifts = "/user/getReceivedGifts";
    public static final String rechargeGetUnionPayParam = "/recharge/getUnionPayParam";
    public static final String socialRoomAudioFinishPk = "/socialRoomAudio/finishPk";
    public static final String socialRoomAudioGetPkInfo = "/socialRoomAudio/getPkInfo";
    public static final String roomV5IsPlaying = "/roomV5/isPlaying";
    public static final String appSearch = "/app/search";// 根据关键字进行搜索
    /**
     * The login paths are mutable and each sits under /user. userQqLogin and userWxLogin use
     * capitals in QQLogin and WxLogin.
     */
    public static String userLogout = "/user/logout";// 注销登录
    public static String userSmsLogin = "/user/smsLogin";
    public static String userQqLogin = "/user/QQLogin";
    public static String userWxLogin = "/user/WxLogin";
    public static String userWeiboLogin = "/user/weiboLogin";
    public static String userJiguangMobileLogin = "/user/jiguangMobileLogin";
    public static String userOppoLogin = "/user/oppoLogin";
    public static String indexFocusActivity = "/index/focusActivity";
    public static String roomGetRooms = "/room/getRooms";
    public static String roomGetAttRec = "/room/getAttRec";
    public static String pkRank = "/pk/pkRank";
    public static String roomGetRoomsByTag = "/room/getRoomsByTag";
    public static String roomGetRoomsByLocation = "/room/getRoomsByLocation";
    /**
     * The platform value is built into this path, separate from the platform parameter that
     * HttpManager attaches to requests. toServerUrl appends it like any other path.
     */
    public static String appGetLastestVersionAndroid = "/app/getLastestVersion/platform/android";// 检查升级
    public static String userGetMyInfo = "/user/getMyInfo";// 获取用户详情
    public static String userUpdateInfo = "/user/updateInfo";// 修改资料
    /**
     * roomGetInfo and roomV5GetInfo carry the same trailing note but point at different routes,
     * /room and /roomV5.
     */
    public static String roomGetInfo = "/room/getInfo";    //直播间信息
    public static String roomV5GetInfo = "/roomV5/getInfo";    //直播间信息
    public static String roomV5GetExtraInfo = "/roomV5/getExtraInfo";
    public static String roomV5GetWeapons = "/roomV5/getWeapons";
    public static String roomV5GetGifts = "/roomV5/getGifts";
    public static String roomV5GetPkConfig = "/roomV5/getPkConfig";
    public static String roomGetBroadcastCard = "/room/getBroadcastCard";

    /**
     * Joins the two strings by plain concatenation, with no check. For example,
     * toServerUrl(roomGetInfo) yields Consts.BASE_URL_SERVER followed by "/room/getInfo", and a
     * null path yields the base followed by the text "null".
     */
    public static String toServerUrl(String path) {
        return Consts.BASE_URL_SERVER + path;
    }

    /**
     * When HttpUrl.parse gives null, shows a server-error toast and returns null, so callers must
     * handle null. Otherwise only the part taken from the parsed URL is appended to the mobile
     * base.
     */
    public static String toMobileUrl(String path) {
        // HttpUrl.parse needs an absolute http or https URL. A bare relative path such as
        // "/room/getInfo" therefore parses to null and takes the toast branch.
        HttpUrl httpUrl = HttpUrl.parse(path);
        if (httpUrl == null) {
            ResourceUtils.showToast(R.string.server_error);
            return null;
        }

        String patch = httpUrl.encodedPath();
        // The base and path are joined with nothing between them, as in toServerUrl. encodedPath
        // always starts with a slash.
        return new StringBuilder(Consts.BASE_M_URL_SERVER).append(patch).toString();
    }
}
