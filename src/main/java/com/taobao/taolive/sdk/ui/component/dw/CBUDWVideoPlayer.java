/*
 * Wraps one TBDWInstance video player with its built-in controls hidden, and rebroadcasts its
 * lifecycle callbacks to registered DWVideoLifecycleListenAdapter listeners. Callers get a new
 * object from getInstance or a constructor, build the instance from a DWVideoInfo with configure
 * or the two-argument constructor, attach it with setContainer, then start it with play,
 * playByVideoId or playByUrl; player calls made before a successful configure do nothing. An
 * isPlaying flag follows pause, resume and some callbacks. Separately, the track methods send play
 * start and end events that share trackArgs and playStreamTime.
 */
package com.taobao.taolive.sdk.ui.component.dw;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.livecore.mtop.detail_new.AliLiveNewDetailData;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.ut.util.PageUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.timestamp.TimeStampManager;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.DWPreDownloadManager;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.avplayer.TBDWInstance;
import com.taobao.mediaplay.IPreDownloadListener;
import com.taobao.taolive.sdk.ui.component.ITrackInterface;
import com.taobao.taolive.sdk.utils.LivePlayerTrace;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器，隐藏DW自带的控制层
 *
 * <p>实现了IDWVideoLifecycleListener接口，
 * 在关键生命周期中分发回调并进行埋点
 */
public class CBUDWVideoPlayer implements IDWVideoLifecycleListener {

  public static final String         CBU_PLAY_SCENE     = "community";
  public static final String         CBU_FROM_TAB2      = "cbu_tab2";
  public static final String         CBU_FROM_OD        = "cbu_od_mini";
  public static final String         BIZ_CODE_OD        = "cbu_od_mini";
  public static final String         DEFAULT_BIZ_CODE   = CBU_FROM_TAB2;
  private static final String        DEFAULT_VIDEO_SOURCE = "TBVideo";
  private static final String        TAG                  = "CBUDWVideoPlayer";
  /**
   * Read once at class initialisation; checkVideoInfo uses these when a given size is zero or
   * negative.
   */
  private static final int           DEFAULT_VIDEO_HEIGHT = DisplayUtil.getScreenHeight();
  private static final int           DEFAULT_VIDEO_WIDTH  = DisplayUtil.getScreenWidth();
  /**
   * Created on the first configure and reused by later ones instead of being rebuilt.
   */
  private TBDWInstance.TBBuilder mBuilder;
  private TBDWInstance  mDwInstance;
  /**播放流程每个关键生命周期回调监听**/
  private CopyOnWriteArrayList<DWVideoLifecycleListenAdapter> mListeners = new CopyOnWriteArrayList<>();
  /**
   * Reflects only what this class has seen: set by resume and onVideoStart, cleared by pause and
   * onVideoError, and by onVideoComplete when listeners are registered.
   */
  private boolean isPlaying = false;

  /**
   * Set by setVVArgs and read only by the no-argument trackVideoStart, which turns it into
   * trackArgs.
   */
  private AliLiveNewDetailData.VVArgs vvArgs;
  private String liveUrl;
  private Context mContext;
  /**
   * Filled by either trackVideoStart overload and read by tab2TrackVideoEnd; null until one of
   * those starts has run.
   */
  public  HashMap<String, String> trackArgs = null;
  /**
   * Server time recorded when a start is traced; the end methods pass it along with the current
   * server time.
   */
  public  long playStreamTime = 0;


  /**
   * Returns a new object on each call rather than a shared one, so every caller owns its own
   * player.
   */
  public static CBUDWVideoPlayer getInstance() {
    return new CBUDWVideoPlayer();
  }

  public CBUDWVideoPlayer() {
  }

  /**
   * Same as the no-argument constructor followed by configure.
   */
  public CBUDWVideoPlayer(Activity context,  DWVideoInfo dwVideoInfo) {
    init(context, dwVideoInfo);
  }

  public CBUDWVideoPlayer configure(Activity activity, DWVideoInfo dwVideoInfo) {
    init(activity, dwVideoInfo);
    return this;
  }

  public CBUDWVideoPlayer setContainer(ViewGroup mParent) {
    return setContainer(mParent, -1);
  }

  /**
   * 使用viewgroup作为布局添加容器设置影音容器 .
   */
  public CBUDWVideoPlayer setContainer(ViewGroup mParent, int index) {
    if (mDwInstance == null || mParent == null) {
      Log.e(TAG, "param is invalid!,mParent:" + mParent + ",dwInstance:" + mDwInstance);
      return this;
    }

    ViewGroup dwInstanceView = mDwInstance.getView();
    if (dwInstanceView == null) {
      Log.e(TAG, "dwInstance.getView is error:" + dwInstanceView);
      return this;
    }

    // An index at or beyond the child count becomes -1, which addView treats as append; for
    // example index 5 with 2 children appends. The default -1 passes through unchanged. The player
    // view always fills the parent.
    mParent.addView(dwInstanceView, (index < mParent.getChildCount()) ? index : -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return this;
  }

  private void init(Activity activity, DWVideoInfo dwVideoInfo) {
    // Invalid input returns early, leaving any earlier builder and instance in place.
    if (dwVideoInfo == null || activity == null) {
      Log.e(TAG, "params is inValid!!");
      return;
    }
    mContext=activity;
    if (mBuilder == null) {
      mBuilder = new TBDWInstance.TBBuilder(activity);
    }

    // Runs before the setters so defaults replace empty or non-positive fields; it writes them
    // back into the caller's DWVideoInfo.
    checkVideoInfo(dwVideoInfo);
    mBuilder.setBizCode(dwVideoInfo.mBizCode);
    // A video id wins over a URL; if both are empty, neither is set and the source can be supplied
    // later through playByVideoId or playByUrl.
    if (!TextUtils.isEmpty(dwVideoInfo.mVideoId)) {
      mBuilder.setVideoId(dwVideoInfo.mVideoId);
    } else if (!TextUtils.isEmpty(dwVideoInfo.mVideoUrl)) {
      mBuilder.setVideoUrl(dwVideoInfo.mVideoUrl);
    }
    mBuilder.setVideoSource(dwVideoInfo.mVideoSource);
    mBuilder.setWidth(dwVideoInfo.mVideoWidth);
    mBuilder.setHeight(dwVideoInfo.mVideoHeight);
    mBuilder.setPlayScenes(CBU_PLAY_SCENE);
    mBuilder.setDWInstanceType(DWInstanceType.VIDEO);

    // Only a positive start position is passed on; zero or less leaves the builder as it is.
    if (dwVideoInfo.startPos > 0) {
      mBuilder.setStartPos(dwVideoInfo.startPos);
    }
    mBuilder.setVideoAspectRatio(DWAspectRatio.DW_FIT_CENTER);
    // Looping is switched on for every instance built here.
    mBuilder.setVideoLoop(true);
    // An instance from an earlier configure is destroyed before the new one takes its place, so
    // reconfiguring swaps players.
    if (mDwInstance != null) {
      mDwInstance.destroy();
    }
    mDwInstance = mBuilder.create();
    //关闭avplayer的控制层
    mDwInstance.hideCloseView();
    mDwInstance.hideController();
    // Registering this object routes all player callbacks through the overrides below, which fan
    // them out to mListeners.
    mDwInstance.setVideoLifecycleListener(this);
  }

  public TBDWInstance getDWInstance(){
     return mDwInstance;
  }

  /**
   * Fills defaults in place: empty biz code becomes the tab2 code, empty source becomes the
   * default source, and each non-positive dimension becomes the matching screen dimension; for
   * example width 0 and height 720 keep 720 and take the screen width.
   */
  private void checkVideoInfo(DWVideoInfo dwVideoInfo) {
    if (TextUtils.isEmpty(dwVideoInfo.mBizCode)) {
      dwVideoInfo.mBizCode = DEFAULT_BIZ_CODE;
    }
    if (TextUtils.isEmpty(dwVideoInfo.mVideoSource)) {
      dwVideoInfo.mVideoSource = DEFAULT_VIDEO_SOURCE;
    }
    if (dwVideoInfo.mVideoWidth <= 0) {
      dwVideoInfo.mVideoWidth = DEFAULT_VIDEO_WIDTH;
    }
    if (dwVideoInfo.mVideoHeight <= 0) {
      dwVideoInfo.mVideoHeight = DEFAULT_VIDEO_HEIGHT;
    }
  }

  /**
   * 播放  .
   */
  public void play() {
    if (mDwInstance != null) {
      mDwInstance.start();
    }
  }

  /**
   * 按照视频ID播放  .
   */
  public void playByVideoId(String videoId) {
    if (mDwInstance != null) {
      // The id given here is the last one set on the instance before start, after whatever
      // configure supplied.
      mDwInstance.setVideoID(videoId);
      mDwInstance.start();
    }
  }

  /**
   * url播放  .
   */
  public void playByUrl(String url) {
    playByUrl(url, null, null);
  }

  /**
   * 使用url播放，并且添加播放追踪.
   * @param url  url地址
   * @param retraPageProperties  埋点参数（JSON）
   * @param priPageProperties    直播链接地址
   */
  public void playByUrl(String url, String retraPageProperties, String priPageProperties) {
    if (mDwInstance == null) {
      return;
    }
    mDwInstance.setVideoUrl(url);
    mDwInstance.start();

    // Tracking runs only when both strings are non-empty, and then both start traces are called in
    // turn: the string-based one first, then the context-based one.
    if(!TextUtils.isEmpty(retraPageProperties) && !TextUtils.isEmpty(priPageProperties)) {
      trackVideoStart(retraPageProperties, priPageProperties);
      trackVideoStart();
    }
  }

  /**
   * 注册相关回调  .
   */
  public void registerVideoStatusListener(DWVideoLifecycleListenAdapter listener) {
    // Duplicates are ignored; after destroy the list is null, so registration does nothing.
    if (mListeners != null) {
      if (!mListeners.contains(listener)) {
        mListeners.add(listener);
      }
    }
  }

  /**
   * 取消注册回调  .
   */
  public void unRegisterVideoStatusListener(DWVideoLifecycleListenAdapter listener) {
    if (mListeners == null) {
      return;
    }
    if (mListeners.contains(listener)) {
      mListeners.remove(listener);
    }
  }

  /**
   * 继续播放  .
   */
  public void resume() {
    if (mDwInstance != null) {
      // The flag is set before the call, without waiting for a start callback.
      isPlaying = true;
      mDwInstance.playVideo();
    }
  }

  /**
   * 重新播放  .
   */
  public void replay() {
    if (null != mDwInstance) {
      mDwInstance.replay();
    }
  }

  /**
   * 暂停播放  .
   */
  public void pause() {
    if (mDwInstance != null) {
      isPlaying = false;
      mDwInstance.pauseVideo();
    }
  }

  /**
   * 设置播放速率  .
   */
  public void setPlayRate(float rate) {
    if (mDwInstance != null) {
      mDwInstance.setPlayRate(rate);
    }
  }

  public void setMute(boolean isVoiceMute) {
    if (mDwInstance != null) {
      mDwInstance.mute(isVoiceMute);
    }
  }

  /**
   * 获取当前播放的进度  .
   */
  public int getCurrentPosition() {
    // Gives 0 when not configured or after destroy; getDuration below follows the same rule.
    int position = 0;
    if (mDwInstance != null) {
      position = mDwInstance.getCurrentPosition();
    }
    return position;
  }

  public long getDuration() {
    long duration = 0;
    if (mDwInstance != null) {
      duration = mDwInstance.getDuration();
    }
    return duration;
  }

  public void seekTo(int pos) {
    if (mDwInstance != null) {
      mDwInstance.seekTo(pos);
    }
  }

  /**
   * 保留接口，不做处理；循环播放在初始化时已开启  .
   */
  public CBUDWVideoPlayer setLoopPlay(boolean is) {
    return this;
  }

  public boolean isPlaying() {
    return isPlaying;
  }

  /**
   * Drops the instance, builder and listener list. A later configure would build a new builder and
   * instance, but listeners can no longer be registered because the list stays null.
   */
  public void destroy() {
    if (mDwInstance != null) {
      mDwInstance.destroy();
    }
    if (mListeners != null) {
      mListeners.clear();
    }
    mListeners = null;
    mDwInstance = null;
    mBuilder = null;
  }

  /**
   * 从地址中截取视频ID  .
   * @param thumbnail 视频地址
   */
  public static String extractVideoId(String thumbnail) {
    if (TextUtils.isEmpty(thumbnail)) {
      return "";
    }
    String[] fileNames = thumbnail.split("/");
    // Only a string made of slashes alone yields an empty array here.
    if (fileNames.length == 0) {
      return "";
    }
    String fileName = fileNames[fileNames.length - 1];
    // A file name made only of dots splits to an empty array, and the resulting index error is
    // caught here and turned into an empty string.
    try {
      String[] arrays = fileName.split("\\.");
      return arrays[0];
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * 预加载视频 .
   */
  public void preload(Context context,String videoId) {
    Log.i(TAG,"preDownload ...");
    HashMap<String, String> trackInfo = new HashMap<>();
    //预加载的播放场景需要跟正式播放时的场景保持一致
    trackInfo.put("playScenes", CBU_PLAY_SCENE);
    trackInfo.put("from", CBU_FROM_TAB2);
    // The listener only logs start and finish and ignores progress; nothing is reported back to
    // the caller.
    DWPreDownloadManager.preLoadWithVideoId(context, videoId, trackInfo, 1024, new IPreDownloadListener() {
      @Override
      public void onStart(String url) {
        Log.e(TAG, "preDownload onStart");
      }

      @Override
      public void onFinish(int errorCode) {
        Log.e(TAG, "preDownload onFinish");
      }

      @Override
      public void onProgress(int progress) {
      }
    });
  }

  @Override
  public void onVideoStart() {
    // Only sets the flag; starts are not forwarded to listeners.
    isPlaying = true;
  }

  @Override
  public void onVideoPause(boolean is) {
    Log.i(TAG, "onVideoPause");
    if (mListeners != null && mListeners.size() > 0) {
      // The copy-on-write list iterates over a snapshot, so a listener may unregister during a
      // callback without disturbing this loop.
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoPause(is);
      }
    }
  }

  @Override
  public void onVideoPlay() {
  }

  @Override
  public void onVideoSeekTo(int position) {
    Log.i(TAG, "onVideoSeekTo:" + position);
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoSeekTo(position);
      }
    }
  }

  @Override
  public void onVideoPrepared(Object mp) {
    Log.i(TAG, "onVideoPrepared:" + mp);
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoPrepared(mp);
      }
    }
  }

  @Override
  public void onVideoError(Object mediaplayer, int what, int extra) {
    Log.i(TAG, "onVideoError:" + mediaplayer + ",i:" + what + ",i1:" + extra);
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoError(mediaplayer, what, extra);
      }
    }
    // The flag is cleared whether or not any listener is registered.
    isPlaying = false;
  }

  @Override
  public void onVideoInfo(Object player, int infoType, int status) {
    Log.i(TAG, "onVideoInfoi:" + infoType);
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoInfo(player,infoType,status);
      }
    }
  }

  @Override
  public void onVideoComplete() {
    Log.i(TAG, "onVideoComplete");
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoComplete();
      }
      isPlaying = false;
    }
  }

  @Override
  public void onVideoClose() {
    Log.i(TAG, "onVideoClose");
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoClose();
      }
    }
  }

  @Override
  public void onVideoFullScreen() {
    Log.i(TAG, "onVideoFullScreen");
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoFullScreen();
      }
    }
  }

  @Override
  public void onVideoNormalScreen() {
    Log.i(TAG, "onVideoNormalScreen");
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoNormalScreen();
      }
    }
  }

  @Override
  public void onVideoProgressChanged(int curProgress, int bufferProgress, int max) {
    if (mListeners != null && mListeners.size() > 0) {
      for (DWVideoLifecycleListenAdapter listener : mListeners) {
        listener.onVideoProgressChanged(curProgress, bufferProgress, max);
      }
    }
  }

  /**
   * 设置数据
   * @param vvArgs 字段信息
   * @param url 地址
   */
  public void setVVArgs(AliLiveNewDetailData.VVArgs vvArgs,  String url) {
    this.vvArgs = vvArgs;
    this.liveUrl = url;
  }

  public void trackVideoStart() {
    // Two kinds of context are traced: an activity recognised by its class name, which needs
    // setVVArgs to have been called first, and any context implementing ITrackInterface, which
    // supplies its own parameters; any other context records nothing.
    if (mContext != null && "com.alibaba.wireless.live.business.player.LiveVideoNewActivity".equals(mContext.getClass().getName())) {

      if (vvArgs == null) {
        return;
      }
      // Round-trips the args through JSON to get a flat map, then adds the stream URL given to
      // setVVArgs.
      trackArgs = JSON.parseObject(JSON.toJSONString(vvArgs), HashMap.class);
      trackArgs.put("url", this.liveUrl);
      playStreamTime = TimeStampManager.getServerTime();

      LivePlayerTrace.tracePlayerStart(trackArgs, "1");
    }else if(mContext instanceof ITrackInterface) {
      playStreamTime = TimeStampManager.getServerTime();
      LivePlayerTrace.traceMroPlayerStart(((ITrackInterface) mContext).getTrackParams(), "1");
    }
  }

  /**
   * 开始记录参数
   * @param retraPageProperties 埋点参数（JSON）
   * @param priPageProperties   直播链接地址
   */
  public void trackVideoStart(String retraPageProperties, String priPageProperties) {

    if (retraPageProperties == null || priPageProperties == null) {
      return;
    }


    // The JSON fields form the base map; url, a numeric offerid when present and the current
    // page's spm values are then laid on top, with later puts overwriting earlier keys.
    trackArgs = JSONObject.parseObject(retraPageProperties, HashMap.class);
    if (priPageProperties != null) {
      trackArgs.put("url", priPageProperties);
    }
    String offerid = "";
    // Parse failures here are caught so they skip only the offerid step, not the whole trace.
    try {
      JSONObject jsonObject = JSONObject.parseObject(retraPageProperties);
      if (jsonObject != null && jsonObject.getLong("offerid") != null ) {
        offerid = String.valueOf(jsonObject.getLong("offerid"));
      }
      if (!TextUtils.isEmpty(offerid)) {
        trackArgs.put("offerid", offerid);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // Short-video pages look up their spm values under the live short-video page name instead of
    // their own.
    if("Page_ShortVideo".equals(PageUtil.getPageName())) {
      trackArgs.putAll(SpmDataCenter.getInstance().getSpmViewValues("Page_LiveShortVideo", "", 0));

    }else{
      trackArgs.putAll(SpmDataCenter.getInstance().getSpmViewValues(PageUtil.getPageName(), "", 0));
    }
    playStreamTime = TimeStampManager.getServerTime();

    LivePlayerTrace.tracePlayerStart(trackArgs, "1");
  }

  public void trackVideoEnd() {
    // Only contexts implementing ITrackInterface produce an end trace here; it pairs with that
    // branch of trackVideoStart through playStreamTime.
    if(mContext instanceof ITrackInterface) {
      LivePlayerTrace.traceMroPlayerEnd(((ITrackInterface) mContext).getTrackParams(), "1", playStreamTime, TimeStampManager.getServerTime());
    }
  }


  public void tab2TrackVideoEnd() {
    // Pairs with the starts that fill trackArgs and does nothing until one of them has run.
    if (trackArgs != null) {
      LivePlayerTrace.tracePlayerEnd(trackArgs, "1", playStreamTime, TimeStampManager.getServerTime());
    }
  }




}
