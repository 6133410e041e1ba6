/*
 * Fetches a live room's stream information through the runtime's data provider and keeps it in a
 * TBLiveDataModel. It then opens a chat-room message provider: a TBMessageProvider for replays and
 * a TBLiveMessageProvider otherwise. The usual order is setParams, then start or startByVR, then
 * onGetVideoInfoSuccess, then initRoomInfo. After that, each incoming message goes through
 * onMessageReceived, which updates the shared VideoInfo, raises status changes to the
 * IVideoStatusChangeListener list, and forwards the message to message listeners whose
 * MessageTypeFilter accepts its type. An end-of-live event that arrives during time-shift playback
 * is held back until backToLive. Teardown happens only when destroy is called with the same owner
 * tag that started the engine.
 */
package com.taobao.taolive.sdk.core;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.livecore.core.LiveDataMap;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.IRemoteExtendListener;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.taobao.taolive.sdk.business.skin.SkinUpdateBusiness;
import com.taobao.taolive.sdk.core.interfaces.ILiveDataProvider;
import com.taobao.taolive.sdk.core.interfaces.IVideoStatusChangeListener;
import com.taobao.taolive.sdk.message.LiveRoomInit;
import com.taobao.taolive.sdk.message.abtest.MessageABManager;
import com.taobao.taolive.sdk.model.TBLiveDataModel;
import com.taobao.taolive.sdk.model.TBLiveMessageProvider;
import com.taobao.taolive.sdk.model.TBMessageProvider;
import com.taobao.taolive.sdk.model.TaskStatusMsg;
import com.taobao.taolive.sdk.model.common.ChatRoomInfo;
import com.taobao.taolive.sdk.model.common.LiveItem;
import com.taobao.taolive.sdk.model.common.QualitySelectItem;
import com.taobao.taolive.sdk.model.common.UserLevelAvatar;
import com.taobao.taolive.sdk.model.common.VideoInfo;
import com.taobao.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.model.message.MessageTypeFilter;
import com.taobao.taolive.sdk.model.message.TBLiveMessage;
import com.taobao.taolive.sdk.model.message.TBTVProgramMessage;
import com.taobao.taolive.sdk.ui.view.AliVideoViewManager;
import com.taobao.taolive.sdk.ui.view.VideoViewManager;
import com.taobao.taolive.sdk.utils.MsgUtil;
import com.taobao.taolive.sdk.utils.TaoLog;
import com.taobao.taolive.sdk.utils.VideoStatus;
import com.taobao.taolive.sdk.utils.abtest.LiveSDKABManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 视频+消息管控引擎
 */
public class TBLiveVideoEngine implements ILiveDataProvider.IGetVideoInfoListener, TBMessageProvider.IMessageListener, IRemoteExtendListener {

    /**
     * State codes handed to IVideoStatusChangeListener.onStatusChange by notifyStatusChange and
     * backToLive.
     */
    public static final int STATUS_IDLE = -1;
    public static final int STATUS_INIT = 0;
    public static final int STATUS_INIT_SUCCESS = 1;
    public static final int STATUS_INIT_FAIL = 2;
    public static final int STATUS_ANCHOR_LEAVE = 3;
    public static final int STATUS_ANCHOR_BACK = 4;
    public static final int STATUS_ANCHOR_END = 5;
    public static final int STATUS_TBTV_CHANGED = 6;
    public static final int STATUS_PARSE_DATA_START = 7;

    private static final String TAG = "TBLiveVideoEngine";
    /**
     * Owner tags that start records under the feed and user ids and that destroy compares, so a
     * view started under one tag cannot tear down an engine started under the other.
     */
    private static final String OWNER_NORMAL = "OWNER_NORMAL";
    private static final String OWNER_VR = "OWNER_VR";

    /**
     * Created lazily by getInstance and reset to null only at the end of a matching destroy, so
     * the next getInstance builds an engine with fresh fields.
     */
    private static TBLiveVideoEngine sInstance;
    //区别不同view所创建的实例的进行start、destroy
    private static HashMap<String, String> sCurrentOwner = new HashMap<>();

    /**
     * Taken from TBLiveRuntime on each start and also given this engine as its
     * IRemoteExtendListener, which is how dataParseBegin arrives here.
     */
    private ILiveDataProvider mDataProvider;
    private CopyOnWriteArrayList<IVideoStatusChangeListener> mStatusListeners = new CopyOnWriteArrayList<>();
    /**
     * Holds one filter per listener, so registering the same listener again replaces its filter.
     * destroyRoomInfo sets this map to null and registerMessageListener recreates it.
     */
    private HashMap<TBMessageProvider.IMessageListener, MessageTypeFilter> mMessageListeners = new HashMap<>();

    private TBLiveDataModel mModel = new TBLiveDataModel();
    /**
     * Replaced by every initRoomInfo that finds video info and set to null by destroyRoomInfo;
     * every method that forwards to it checks for null first.
     */
    private TBMessageProvider mMessageProvider;//TBMessageProvider 或 TBLiveMessageProvider
    private String mFeedId;
    private String mUserId;
    private String mItemId;
    private String mTimeMovingItemId;
    private String mSjsdItemId;
    private boolean mIsAnchor = false;
    /**
     * Kept here so that a provider created later in initRoomInfo gets the same setting that
     * holderPM applied to the previous one.
     */
    private boolean mHolderPM;

    /**
     * Set together with mEndObj when an end-of-live status is deferred during time-shift; cleared
     * by backToLive and by destroy.
     */
    private boolean hasEnd = false;
    private Object mEndObj = null;

    private TBLiveVideoEngine() {
    }

    public static TBLiveVideoEngine getInstance() {
        // The singleton is created on first use, with no locking around the check.
        if (null == sInstance) {
            sInstance = new TBLiveVideoEngine();
        }
        return sInstance;
    }

    public void addPowerMessageInterceptor(TBMessageProvider.IPowerMessageInterceptor powerMessageInterceptor) {
        if (null != mMessageProvider) {
            mMessageProvider.addPowerMessageInterceptor(powerMessageInterceptor);
        }
    }

    /**
     * 注册直播间状态改变监听器
     *
     * @param listener
     */
    public void registerStatusChangeListener(IVideoStatusChangeListener listener) {
        // A matching destroy sets the list to null, so registrations on that old instance are
        // silently dropped. The copy-on-write list accepts duplicates, and a listener added twice
        // is called twice.
        if (null != listener && null != mStatusListeners) {
            mStatusListeners.add(listener);
        }
    }

    /**
     * 注销直播间状态改变监听器
     *
     * @param listener
     */
    public void unRegisterStatusChangeListener(IVideoStatusChangeListener listener) {

        if (null != listener && null != mStatusListeners) {
            mStatusListeners.remove(listener);
        }
    }

    /**
     * 注册消息监听器
     *
     * @param listener
     */
    public void registerMessageListener(TBMessageProvider.IMessageListener listener, MessageTypeFilter msgTypeFilter) {
        // The map is rebuilt here because destroyRoomInfo leaves it null.
        if (null == mMessageListeners) {
            mMessageListeners = new HashMap<TBMessageProvider.IMessageListener, MessageTypeFilter>();
        }

        if (null != listener) {
            // A null filter is stored as given, but dispatchMessage never calls a listener whose
            // filter is null.
            mMessageListeners.put(listener, msgTypeFilter);
        }
    }

    /**
     * 注销消息监听器
     *
     * @param listener
     */
    public void unRegisterMessageListener(TBMessageProvider.IMessageListener listener) {
        if (null != listener && mMessageListeners != null) {
            mMessageListeners.remove(listener);
        }
    }

    /**
     * These ids must be set before start: start uses them to record the owner and build the
     * request, and destroy reads them back to find the owner.
     */
    public void setParams(String feedId, String userId, String itemid, String timeMovingItemId, String sjsdItemId) {
        mFeedId = feedId;
        mUserId = userId;
        mItemId = itemid;
        mTimeMovingItemId = timeMovingItemId;
        mSjsdItemId = sjsdItemId;
    }

    public String getCreator() {
        return mUserId;
    }

    public void setAnchor(boolean isAnchor) {
        mIsAnchor = isAnchor;
    }

    /**
     * 初始化房间以及实例化 TBMessageProvider
     * invoke MessageProvider
     *
     * @param roomId
     * @param channel
     * @param useComments 是否通过mtop拉取评论
     * @param isReplay    是否是回放
     */
    public void initRoomInfo(String roomId, String channel, boolean useComments, boolean isReplay) {
        TaoLog.Logi(TAG, "initRoomInfo---- roomId = " + roomId);
        LiveDataMap.getInstance().setCurrentTopic(roomId);

        if (null == mModel) {
            mModel = new TBLiveDataModel();
        }

        // The room id is recorded before the video-info check below, so it is kept even when no
        // provider gets created.
        mModel.mRoomInfo = new ChatRoomInfo();
        mModel.mRoomInfo.roomId = roomId;
        // The previous provider leaves its room and stops before its reference is overwritten.
        if (null != mMessageProvider) {
            mMessageProvider.exitChatRoom();
            mMessageProvider.stop();
        }

        if (isReplay) {
            //回放消息管控
            if (null == mModel.mVideoInfo) {
                // When no video info has arrived yet, no provider is created and the method ends
                // here.
                return;
            }
            // For replays the room is addressed by the video's topic rather than by the roomId
            // argument.
            mMessageProvider = new TBMessageProvider(mModel.mVideoInfo.roomType, mModel.mVideoInfo.topic, useComments, this);
        } else {
            if (null == mModel.mVideoInfo) {
                return;
            }
            mMessageProvider = new TBLiveMessageProvider(mModel.mVideoInfo.roomType, roomId, channel, useComments, mIsAnchor, this);
        }
        // The order matters: the message SDK is initialised, the holderPM flag is applied, the
        // provider is started, and only then does it enter the room.
        initLiveMessageSdk();
        mMessageProvider.holderPM(mHolderPM);
        mMessageProvider.start();
        mMessageProvider.enterChatRoom();
    }


    private void initLiveMessageSdk() {
        // LiveRoomInit.init runs only when the MessageABManager switch is on.
        if (MessageABManager.getInstance().hitUpgrade()) {
            LiveRoomInit.init();
            TaoLog.Logi(TAG, "initLiveMessageSdk---- hit upgrade ");
        } else {
            TaoLog.Logi(TAG, "initLiveMessageSdk---- not hit ");
        }
    }

    /**
     * 销毁房间
     * destory MessageProvider
     */
    public void destroyRoomInfo() {
        TaoLog.Logi(TAG, "destroyRoomInfo ");

        // Leaves and stops the provider before dropping it, then throws away every message
        // listener registration.
        if (null != mMessageProvider) {
            mMessageProvider.exitChatRoom();
            mMessageProvider.stop();
            mMessageProvider = null;
        }
        if (null != mMessageListeners) {
            mMessageListeners.clear();
            mMessageListeners = null;
        }
    }

    public TBLiveDataModel getLiveDataModel() {
        return mModel;
    }

    private void start(String owner) {
        TaoLog.Logi(TAG, "start------mode = " + owner);

        // The owner is stored under both ids, so destroy can match on either one.
        if (!TextUtils.isEmpty(mFeedId)) {
            sCurrentOwner.put(mFeedId, owner);
        }
        if (!TextUtils.isEmpty(mUserId)) {
            sCurrentOwner.put(mUserId, owner);
        }

        // When the runtime has no data provider, no request is sent, but STATUS_INIT is still
        // announced below.
        mDataProvider = TBLiveRuntime.getInstance().getLiveDataProvider();

        if (null != mDataProvider) {
            //拉取直播间流信息
            JSONObject jsonObject = new JSONObject();
            // Builds args such as {"itemid":"123","version":"201903"}; the itemid key is left out
            // when mItemId is empty.
            if (!TextUtils.isEmpty(mItemId)) {
                jsonObject.put("itemid", mItemId);
            }
            jsonObject.put("version", "201903");
            String args = jsonObject.toString();
            // The extend listener is registered before the request so that dataParseBegin can
            // reach notifyStatusChange.
            mDataProvider.setIRemoteExtendListener(this);
            mDataProvider.getVideoInfo(mFeedId, mUserId, mTimeMovingItemId, mSjsdItemId, args, this);
        }

        // STATUS_INIT goes out right after the request is issued, before any success or failure
        // callback.
        this.notifyStatusChange(STATUS_INIT, null);
    }

    private void destroy(String owner) {
        // Any deferred end event is dropped at the start, whether or not the owner matches.
        TaoLog.Logi(TAG, "destroy------mode = " + owner);
        mEndObj = null;
        hasEnd = false;

        String ownerByFeedId = null, ownerByUserId = null;

        if (!TextUtils.isEmpty(mFeedId)) {
            ownerByFeedId = sCurrentOwner.get(mFeedId);
        }

        if (!TextUtils.isEmpty(mUserId)) {
            ownerByUserId = sCurrentOwner.get(mUserId);
        }

        // Teardown needs a match. Example: after start() records "OWNER_NORMAL", destroyByVR
        // compares "OWNER_VR", matches neither id, and returns with everything intact. If both ids
        // were empty, both lookups stay null, equals returns false, and nothing is torn down.
        if (owner.equals(ownerByFeedId) || owner.equals(ownerByUserId)) {
            if (null != mDataProvider) {
                mDataProvider.destroy();
                mDataProvider = null;
            }
            // Callbacks that arrive later see the null model: onGetVideoInfoSuccess creates a new
            // one, and the other callbacks skip their model updates.
            mModel = null;
            //销毁房间
            destroyRoomInfo();
            if (null != mStatusListeners) {
                mStatusListeners.clear();
                mStatusListeners = null;
            }
        } else {
            return;
        }

        // Only reached after a full teardown.
        sInstance = null;
    }

    /**
     * start by vr livevideoview
     * start data provider  and message provider
     */
    public void startByVR() {
        TaoLog.Logi(TAG, "startByVR------");
        start(OWNER_VR);
    }

    /**
     * destroy by vr livevideoview
     * destroy data provider  and message provider
     */
    public void destroyByVR() {
        TaoLog.Logi(TAG, "destroyByVR------");
        destroy(OWNER_VR);
    }


    public void holderPM(boolean holder) {
        mHolderPM = holder;
        // The flag is also stored for any provider created later.
        if (null != mMessageProvider) {
            mMessageProvider.holderPM(mHolderPM);
        }
    }

    /**
     * start by normal livevideoview
     * start data provider  and message provider
     */
    public void start() {
        TaoLog.Logi(TAG, "startNormal------");
        start(OWNER_NORMAL);
    }


    /**
     * 进入直播间发送join
     */
    public void resume() {
        TaoLog.Logi(TAG, "resume------");
        // Has no effect until initRoomInfo has created a provider.
        if (null != mMessageProvider) {
            mMessageProvider.enterChatRoom();
        }
    }

    /**
     * 离开直播间发送leave
     */
    public void pause() {
        TaoLog.Logi(TAG, "pause------");
        if (null != mMessageProvider) {
            mMessageProvider.exitChatRoom();
        }
    }

    /**
     * destroy by normal livevideoview
     * destroy data provider  and message provider
     */
    public void destroy() {
        TaoLog.Logi(TAG, "destroyNormal------");
        destroy(OWNER_NORMAL);
    }

    public ArrayList<ChatMessage> getMessagesFromPool(long startMessageTime, int limit) {

        // Returns null, not an empty list, when no room has been set up.
        if (null == mMessageProvider) {
            return null;
        }
        return mMessageProvider.getMessagesFromPool(startMessageTime, limit);
    }

    public void startGetNewMessage() {
        TaoLog.Logi(TAG, "startGetNewMessage:" + mMessageProvider);
        if (mMessageProvider != null) {
            mMessageProvider.startGetNewMessage();
        }
    }

    public void pauseGetNewMessage() {
        TaoLog.Logi(TAG, "pauseGetNewMessage:" + mMessageProvider);
        if (mMessageProvider != null) {
            mMessageProvider.pauseGetNewMessage();
        }
    }

    public void resumeGetNewMessage() {
        TaoLog.Logi(TAG, "resumeGetNewMessage:" + mMessageProvider);
        if (mMessageProvider != null) {
            mMessageProvider.resumeGetNewMessage();
        }
    }

    public void stopGetNewMessage() {
        TaoLog.Logi(TAG, "stopGetNewMessage:" + mMessageProvider);
        if (mMessageProvider != null) {
            mMessageProvider.stopGetNewMessage();
        }
    }

    /**
     * 拉取live_chat下的消息
     */
    public void pullChatMessage() {
        TaoLog.Logi(TAG, "pullChatMessage");
        // Only the live provider can pull chat; replay providers are skipped.
        if (null != mMessageProvider && mMessageProvider instanceof TBLiveMessageProvider) {
            ((TBLiveMessageProvider) mMessageProvider).pullChatMessage();
        }
    }

    public static boolean isTBTV(VideoInfo videoInfo) {
        // Returns false for null input; otherwise the result depends only on roomType being 13.
        return videoInfo != null && videoInfo.roomType == 13;
    }

    private static ArrayList<QualitySelectItem> getLiveUrlList(VideoInfo videoInfo) {
        // Prefers the current program's URL list when this is a TBTV room that has one, and falls
        // back to the video's own list otherwise.
        if (isTBTV(videoInfo) && videoInfo.tbtvLiveDO != null && videoInfo.tbtvLiveDO.liveUrlList != null) {
            return videoInfo.tbtvLiveDO.liveUrlList;
        } else {
            return videoInfo.liveUrlList;
        }
    }

    @Override
    public void onGetVideoInfoSuccess(VideoInfo videoInfo, String rawData) {
        TaoLog.Logi(TAG, "onGetVideoInfoSuccess-----");

        // A null result is ignored, and no status is announced.
        if (null == videoInfo) {
            return;
        }
        if (null == mModel) {
            mModel = new TBLiveDataModel();
        }

        mModel.mVideoInfo = videoInfo;
        // The room id is first taken from the topic; initRoomInfo below rebuilds the room info
        // with the same value.
        mModel.mRoomInfo = new ChatRoomInfo();
        mModel.mRoomInfo.roomId = videoInfo.topic;
        mModel.mRawData = rawData;

        // Statuses 4, 0, 3 and 1 open a room, and status 1 is passed on as a replay. Any other
        // status still announces STATUS_INIT_SUCCESS but gets no message provider.
        if (videoInfo.status == 4
                || videoInfo.status == 0
                || videoInfo.status == 3
                || videoInfo.status == 1) {
            //按直播状态初始化直播间相关，状态1为回放
            initRoomInfo(videoInfo.topic, videoInfo.channel, videoInfo.fetchCommentsUseMtop, videoInfo.status == 1);
        }
        // Announced after initRoomInfo, so listeners that react to it find the provider already
        // running.
        notifyStatusChange(STATUS_INIT_SUCCESS, mModel);

        // Skin setup runs last, once the model holds the new video info.
        initSkinConfig();
    }

    @Override
    public void onGetVideoInfoFail(String errCode) {
        TaoLog.Logi(TAG, "onGetVideoInfoFail-----");
        notifyStatusChange(STATUS_INIT_FAIL, errCode);
    }

    @Override
    public void onMessageReceived(int msgType, Object obj) {

        // Each case updates the model first. The 1006 and 1007 cases, and a 1039 for an unchanged
        // program, return early and are never dispatched. Every other type, including ones not
        // listed here, falls through to dispatchMessage.
        switch (msgType) {
            case 1006:
                //主播暂离
                if (null != mModel && null != mModel.mVideoInfo) {
                    // Keeps the model's status consistent with the leave state; 1007 sets it back
                    // to 0.
                    mModel.mVideoInfo.status = 3;
                }

                this.notifyStatusChange(STATUS_ANCHOR_LEAVE, null);

                return;
            case 1007:
                //主播回来
                if (null != mModel && null != mModel.mVideoInfo) {
                    mModel.mVideoInfo.status = 0;
                }

                this.notifyStatusChange(STATUS_ANCHOR_BACK, null);
                return;
            case 1039:
                // Program changes are applied only in TBTV rooms that already have a current
                // program object.
                if (null != mModel && null != mModel.mVideoInfo && null != mModel.mVideoInfo.tbtvLiveDO && obj instanceof TBTVProgramMessage) {
                    // 节目内容改变消息
                    TBTVProgramMessage tbtvProgramMessage = (TBTVProgramMessage) obj;
                    // The message counts as unchanged if its liveId matches either the room's
                    // liveId or the current program's liveId.
                    if (TextUtils.equals(mModel.mVideoInfo.liveId, tbtvProgramMessage.liveDO.liveId) || TextUtils.equals(mModel.mVideoInfo.tbtvLiveDO.liveId, tbtvProgramMessage.liveDO.liveId)) {
                        // 节目未变化，不处理
                        return;
                    }
                    mModel.mVideoInfo.tbtvLiveDO = tbtvProgramMessage.liveDO;
                    // The item count is reset for the new program before listeners are told.
                    mModel.mVideoInfo.curItemNum = 0;
                    mModel.mVideoInfo.millionBaby = tbtvProgramMessage.liveDO.millionBaby;
                    notifyStatusChange(STATUS_TBTV_CHANGED, null);
                }

                break;
            case 1004:
                //直播结束消息
                if (null != mModel && null != mModel.mVideoInfo) {
                    // After this, the 102, 1002 and 1009 updates below are skipped, because each
                    // of them requires status != 1.
                    mModel.mVideoInfo.status = 1;
                }

                // notifyStatusChange may hold this back while time-shifting.
                notifyStatusChange(STATUS_ANCHOR_END, obj);
                break;

            case 102:
                //在线人数 入场人数消息
                if (null != mModel && null != mModel.mVideoInfo && mModel.mVideoInfo.status != 1) {
                    // The cast accepts null, and a null payload leaves the counts unchanged.
                    TBLiveMessage.JoinNotify joinNotify = (TBLiveMessage.JoinNotify) obj;
                    if (null != joinNotify) {
                        mModel.mVideoInfo.joinCount = joinNotify.onlineCount;
                        mModel.mVideoInfo.totalJoinCount = joinNotify.totalCount;
                        mModel.mVideoInfo.viewCount = joinNotify.pageViewCount;
                    }
                }
                break;
            case 1002:
                //点赞数
                if (null != mModel && null != mModel.mVideoInfo && mModel.mVideoInfo.status != 1) {
                    mModel.mVideoInfo.praiseCount = (Long) obj;
                }
                break;
            case 1009:
                //推荐商品列表
                if (null != mModel && null != mModel.mVideoInfo && mModel.mVideoInfo.status != 1) {
                    TBLiveMessage.ShareGoodsListMsg shareGoodsListMsg = (TBLiveMessage.ShareGoodsListMsg) obj;
                    if (null != shareGoodsListMsg) {
                        mModel.mVideoInfo.curItemNum = shareGoodsListMsg.totalCount;
                        if (null != shareGoodsListMsg.goodsList) {
                            // The item list is replaced rather than appended to. When goodsList is
                            // null, the old list stays even though curItemNum is updated.
                            mModel.mVideoInfo.curItemList = new ArrayList<LiveItem>();
                            for (TBLiveMessage.ShareGood good : shareGoodsListMsg.goodsList) {
                                LiveItem item = MsgUtil.parseLiveItem(good);
                                mModel.mVideoInfo.curItemList.add(item);
                            }
                        }
                    }
                }
                break;
            case 1041:
                if (obj instanceof String) {
                    //皮肤更新消息
                    try {
                        // Reads themeAction from the JSON payload; parse errors are swallowed, and
                        // the message is still dispatched afterwards.
                        HashMap themeInfo = JSON.parseObject((String) obj, HashMap.class);
                        String themeAction = (String) themeInfo.get("themeAction");
                        updateSkinConfig(themeAction);
                    } catch (Exception e) {
                    }
                }
                break;
            case 1053:
                VideoInfo videoInfo = null;
                if (null != mModel && null != mModel.mVideoInfo) {
                    videoInfo = mModel.mVideoInfo;
                }
                if (null != videoInfo && obj instanceof TaskStatusMsg) {

                    //铁粉等级变化后发送互动消息同步等级
                    UserLevelAvatar userLevelAvatar = new UserLevelAvatar();
                    // Sends the logged-in user's id, nick and new fanLevel as a JSON
                    // UserLevelAvatar to the room's topic, using interact type 10033.
                    userLevelAvatar.userid = TBLiveRuntime.getInstance().getLoginStrategy().getUserId();
                    userLevelAvatar.nick = TBLiveRuntime.getInstance().getLoginStrategy().getNick();
                    if (userLevelAvatar.identify == null) {
                        userLevelAvatar.identify = new HashMap<String, Object>();
                    }
                    TaskStatusMsg statusMsg = (TaskStatusMsg) obj;
                    userLevelAvatar.identify.put("fanLevel", statusMsg.currentLevel);
                    InteractBusiness.sendStudioMessage(videoInfo.topic, 10033, JSON.toJSONString(userLevelAvatar), null, null);
                }
                break;
        }

        //时移播放中暂不分发直播结束消息
        if (1004 == msgType &&
                getCurVideoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            return;
        }
        dispatchMessage(msgType, obj);
    }

    private void dispatchMessage(int msgType, Object obj) {
        // Any exception thrown by a listener is swallowed here, and the remaining listeners in
        // that pass are skipped.
        try {
            if (null != mMessageListeners && mMessageListeners.size() > 0) {
                // The key set is copied so listeners can register or unregister during a callback.
                // The filter is then looked up live, so a listener removed mid-pass gets a null
                // filter and is skipped.
                Set<TBMessageProvider.IMessageListener> keys = new HashSet<TBMessageProvider.IMessageListener>(mMessageListeners.keySet());
                if (keys.size() > 0) {
                    Iterator<TBMessageProvider.IMessageListener> iterators = keys.iterator();
                    while (iterators.hasNext()) {
                        TBMessageProvider.IMessageListener keyListener = iterators.next();
                        MessageTypeFilter filter = mMessageListeners.get(keyListener);
                        if (null != filter && filter.filter(msgType)) {
                            keyListener.onMessageReceived(msgType, obj);
                        }
                    }
                }
            }
        } catch (Exception e) {
            //这里如果发现并发读写的异常的话，catch住，防止崩溃。
        }
    }

    /**
     * Every status change goes through here, except the deferred end that backToLive sends
     * directly.
     */
    private void notifyStatusChange(int state, Object data) {
        //时移播放中先记录直播结束，待 backToLive 时再通知
        if (TBLiveVideoEngine.STATUS_ANCHOR_END == state &&
                getCurVideoStatus() == VideoStatus.VIDEO_TIMESHIFT_STATUS) {
            // The latest end payload overwrites any earlier one that is still held.
            hasEnd = true;
            mEndObj = data;
            return;
        }

        if (null != mStatusListeners && mStatusListeners.size() > 0) {
            for (IVideoStatusChangeListener listener : mStatusListeners) {
                listener.onStatusChange(state, data);
            }
        }
    }

    /**
     * Returns true only when an end event was held back. It notifies listeners directly, so the
     * event is not deferred again even if the player is still time-shifting.
     */
    public boolean backToLive() {
        if (!hasEnd) {
            return false;
        }

        Object endObj = mEndObj;
        // The state is cleared before the callbacks run, so a listener that calls backToLive again
        // receives false.
        hasEnd = false;
        mEndObj = null;

        if (null != mStatusListeners && mStatusListeners.size() > 0) {
            for (IVideoStatusChangeListener listener : mStatusListeners) {
                listener.onStatusChange(TBLiveVideoEngine.STATUS_ANCHOR_END, endObj);
            }
        }

        // Completes the delivery that onMessageReceived held back for type 1004.
        dispatchMessage(1004, endObj);

        return true;
    }

    private void initSkinConfig() {
        // A fetch is needed only when the video info asks for an update and has no theme yet.
        if (null != mModel && null != mModel.mVideoInfo
                && TextUtils.equals(mModel.mVideoInfo.themeAction, "update")
                && mModel.mVideoInfo.theme == null) {
            getSkinConfigByMtop();
        }
    }

    private void updateSkinConfig(String themeAction) {
        if (null == mModel || null == mModel.mVideoInfo || TextUtils.isEmpty(themeAction)) {
            return;
        }

        // "default" clears the theme and tells listeners at once with 1042, "update" fetches a new
        // theme, and any other value changes nothing.
        if (TextUtils.equals(themeAction, "default")) {
            mModel.mVideoInfo.themeAction = themeAction;
            mModel.mVideoInfo.theme = null;
            this.dispatchMessage(1042, null);
        } else {
            if (TextUtils.equals(themeAction, "update")) {
                mModel.mVideoInfo.themeAction = themeAction;
                getSkinConfigByMtop();
            }
        }
    }

    private void getSkinConfigByMtop() {
        if (null == mModel || null == mModel.mVideoInfo) {
            return;
        }

        VideoInfo videoInfo = mModel.mVideoInfo;
        // On success the response data becomes the theme, and listeners get 1042. System errors
        // and errors leave the theme unchanged.
        SkinUpdateBusiness skinUpdateBusiness = new SkinUpdateBusiness(new IRemoteBaseListener() {

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object obj) {

            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
                // The model is checked again because a destroy may have cleared it while the
                // request was in flight.
                if (null != mModel && null != mModel.mVideoInfo) {
                    //皮肤配置
                    mModel.mVideoInfo.theme = (HashMap) baseOutDo.getData();
                    dispatchMessage(1042, null);
                }
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object obj) {
            }
        });

        // Uses the VideoInfo captured above, so the request targets the room that was current when
        // it was made.
        skinUpdateBusiness.getSkinCofig(videoInfo.topic, videoInfo.broadCaster.accountId);
    }

    @Override
    public void dataParseBegin(long startTime) {
        // The parse start time is passed to listeners as the status data.
        notifyStatusChange(STATUS_PARSE_DATA_START, startTime);
    }

    /**
     * 获取当前直播视频播放状态
     *
     * @return
     */
    public VideoStatus getCurVideoStatus() {
        // The LiveSDKABManager switch decides which view manager reports the status. The result
        // stays VIDEO_UNDEFINED_STATUS when the runtime has no current AliVideoViewManager.
        VideoStatus status = VideoStatus.VIDEO_UNDEFINED_STATUS;
        if (!LiveSDKABManager.getInstance().hitUpgrade()) {
            status = VideoViewManager.getInstance().videoStatus();
        } else {
            AliVideoViewManager aliVideoViewManager = TBLiveRuntime.getInstance().getCurVideoViewManager();
            if (null != aliVideoViewManager) {
                status = aliVideoViewManager.videoStatus();
            }
        }
        return status;
    }
}
