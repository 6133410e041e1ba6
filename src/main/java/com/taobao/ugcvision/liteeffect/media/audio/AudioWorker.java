/*
 * Plays a timeline script's original (SRC) and background (BGM) audio through two AudioPlayer
 * instances, and later merges that audio into one output file. onPrepareReady sorts the script's
 * audio and video models into the SRC and BGM wrapper maps and records which data key feeds each
 * wrapper. Director callbacks (appear, disappear, seek, pause, time change) then start, stop and
 * position the players, while bind-data and resource updates refresh a wrapper's source path and
 * start it if it was waiting. convertAudio, usually run through convertAudioAsync, composes each
 * track into its own file on two worker threads, then mixes them or picks one, storing the result
 * in mFinalAudioPath. reset and setBgmSrcVolume clear that result so the next conversion runs
 * again.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.gpuviewx.Log;
import com.taobao.ugcvision.core.director.TimelineDirector;
import com.taobao.ugcvision.core.element.ElementType;
import com.taobao.ugcvision.core.script.StandardScript;
import com.taobao.ugcvision.core.script.models.AudioModel;
import com.taobao.ugcvision.core.script.models.BaseModel;
import com.taobao.ugcvision.core.script.models.ImageModel;
import com.taobao.ugcvision.core.script.models.VideoModel;
import com.taobao.ugcvision.core.worker.IWorker;
import com.taobao.ugcvision.liteeffect.DataManager;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.UTUtil;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.facade.LayerObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AudioWorker implements IWorker {
    private static final String TAG = "LiteEffectController.AudioWorker";

    private TimelineDirector mDirector;
    private final AudioPlayer mSRCAudioPlayer;
    private final AudioPlayer mBGMAudioPlayer;
    private final DataManager mDataManager;

    private ExecutorService mExecutor;
    private AudioMixer mAudioMixer;
    private String mDestDir = "";
    /**
     * Null until a conversion succeeds; convertAudioAsync and convertAudioInternal return at once
     * while it names a valid file, so setting it to null is what forces a new conversion.
     */
    private volatile String mFinalAudioPath; // 最终产出的音频

    private final Map<String, AudioWrapper> mSrcAudioWrapperMap = new ConcurrentHashMap<>(); // 原音音轨
    /**
     * Filled by updateDataToAudioWrapperMap, keyed by bindDataName or else resourceId; both the
     * DataManager listener and onResourceIdDataUpdate find wrappers here.
     */
    private final Map<String, AudioWrapper> mDataKeyToAudioWrapperMap = new ConcurrentHashMap<>(); // dataKey to AudioWrapper
    private AudioComposer mAudioConverterSRC;
    /**
     * When this still names a valid file, convertAudioInternal reuses it instead of composing the
     * SRC track again; reset sets it to null so the track is rebuilt.
     */
    private volatile String mOutputAudioPathSRC; // 合并后的原音
    /**
     * True only while convertAudio holds mConvertLock; volatile because isConverting reads it from
     * other threads.
     */
    private volatile boolean mConverting = false;
    /**
     * Set by script start, pause and resume; the conversion runnables check it so a merged track
     * is not started while the timeline is paused.
     */
    private volatile boolean mPaused = false;
    private float mBgmVolume = 1;
    private float mSrcVolume = 1;
    /**
     * Set by the SRC conversion runnable once the composed file exists; while non-null, onAppear
     * plays it instead of the per-element SRC wrapper.
     */
    private AudioWrapper mConvertSrcAudioWrapper;
    // 背景音乐音轨
    private final Map<String, AudioWrapper> mBgmAudioWrapperMap = new ConcurrentHashMap<>();
    private AudioComposer mAudioConverterBGM;
    private volatile String mOutputAudioPathBGM; // 合并后的背景音
    /**
     * BGM counterpart of mConvertSrcAudioWrapper, built over mOutputAudioPathBGM and preferred by
     * onAppear for BGM elements.
     */
    private AudioWrapper mConvertBgmAudioWrapper;

    /**
     * Copied from config in onPrepareReady and forced false when either map ends up empty; it
     * decides which map script audios enter and whether muted videos still contribute sound.
     */
    private boolean isNeedMixAudio = false;
    private boolean isNeedResample = true;

    /**
     * The current background conversion; isConvertTaskCancelled consults it, so convertAudioAsync
     * cancels the old task before replacing this reference.
     */
    private AsyncTask mConvertAudioTask;

    /**
     * Runs on every bind-data change; only keys registered by updateDataToAudioWrapperMap have a
     * wrapper, and all others are ignored. The cast assumes audio keys carry String data.
     */
    private final DataManager.OnBindDataUpdateListener mOnBindDataUpdateListener = (key, bindData, isFinishUpdate) -> {
        AudioWrapper audioWrapper = mDataKeyToAudioWrapperMap.get(key);
        if(audioWrapper != null){
            onAudioDataUpdate(audioWrapper, (String) bindData, isFinishUpdate);
        }
    };

    /**
     * The listener is registered at construction, so updates reach wrappers as soon as
     * onPrepareReady registers their keys.
     */
    public AudioWorker(Context context, TimelineDirector director, DataManager dataManager){
        mDirector = director;

        mSRCAudioPlayer = new AudioPlayer(context);
        mBGMAudioPlayer = new AudioPlayer(context);
        mDataManager = dataManager;
        mDataManager.addOnBindDataUpdateListener(mOnBindDataUpdateListener);
    }

    @Override
    public void onPrepareReady(StandardScript script) {
        if(script == null){
            return;
        }
        isNeedResample = mDataManager.getConfig().needResample;
        isNeedMixAudio = mDataManager.getConfig().needMixAudio;
        // Script audio models go to the BGM map when mixing is wanted and to the SRC map
        // otherwise, so without mixing they form the SRC track. Models whose source file is not
        // valid are dropped.
        List<AudioModel> bgmModels = script.getAudios();
        for(AudioModel audioModel : bgmModels){
            AudioWrapper audioWrapper = AudioWrapper.createFromAudio(audioModel);
            if(Utils.isFileValid(audioWrapper.src)){
                if(isNeedMixAudio) {
                    mBgmAudioWrapperMap.put(audioModel.autoId, audioWrapper);
                }else{
                    mSrcAudioWrapperMap.put(audioModel.autoId, audioWrapper);
                }
                updateDataToAudioWrapperMap(audioModel, audioWrapper);
            }
        }
        // Mixing needs at least one BGM entry; with none it is switched off before videos are
        // scanned, so muted videos are then skipped below.
        if(mBgmAudioWrapperMap.size() == 0){
            isNeedMixAudio = false;
        }
        // src视频里的音频
        List<BaseModel> models = script.getContents();
        for(BaseModel baseModel : models){
            if(baseModel instanceof VideoModel){
                VideoModel videoModel = ((VideoModel) baseModel);
                // A video contributes audio when it is not muted, or when mixing is on even if it
                // is muted.
                if(!videoModel.muted || isNeedMixAudio) {
                    // 跳过透明通道视频
                    if (!videoModel.isAlphaVideo) {
                        AudioWrapper audioWrapper = AudioWrapper.createFromVideo(videoModel);
                        if (Utils.isFileValid(audioWrapper.src)) {
                            mSrcAudioWrapperMap.put(baseModel.autoId, audioWrapper);
                            updateDataToAudioWrapperMap(baseModel, audioWrapper);
                        }
                    }
                }
            }

        }
        // Mixing also needs SRC audio; an empty SRC map turns it off, and convertAudioInternal
        // then picks a single track unless both composed files exist.
        if(mSrcAudioWrapperMap.size() == 0){
            isNeedMixAudio = false;
        }
    }

    @Override
    public void onScriptStart(int index) {
        mPaused = false;
    }

    public long getDurationTime() {
        return mDirector.getTotalTime();
    }

    @Override
    public void onScriptPause() {
        mPaused = true;
        pausePlayer();
    }

    @Override
    public void onScriptResume() {
        mPaused = false;
        resumePlayer();
    }

    @Override
    public void onScriptReset() {
        resetPlayer();
    }

    @Override
    public void onScriptFinish() {
        stopPlayer();
    }

    @Override
    public void onAppear(ElementType type, Object object) {
        // The object is always cast to BaseModel and the type argument is not used; only BGM and
        // SRC element types produce sound.
        BaseModel model = (BaseModel) object;
        switch (model.elementType){
            case BGM:
                if(!mPaused) {
                    // Once a composed BGM track exists it replaces all per-element BGM audio;
                    // playAudio starts it at the director's current time because it is FROM_MIXER.
                    if(mConvertBgmAudioWrapper != null){
                        playAudio(mConvertBgmAudioWrapper, true);
                        break;
                    }
                    AudioWrapper audioWrapper = mBgmAudioWrapperMap.get(model.autoId);
                    playAudio(audioWrapper, true);
                }
                break;
            case SRC:
                if(!mPaused) {
                    // Once a merged SRC track exists it replaces per-element audio. It is
                    // positioned at the current director time after playback starts.
                    if(mConvertSrcAudioWrapper != null){
                        playAudio(mConvertSrcAudioWrapper, false);
                        mSRCAudioPlayer.seek(mDirector.getCurrentTime());
                        break;
                    }
                    AudioWrapper audioWrapper = mSrcAudioWrapperMap.get(model.autoId);
                    playAudio(audioWrapper, false);
                }
                break;
        }
    }

    @Override
    public void onDisappear(ElementType type, Object object) {
        BaseModel model = (BaseModel) object;
        switch (model.elementType){
            case BGM:
                // The wrapper is looked up per element, and stopAudio asks both players to stop
                // it, so the code need not know which player holds it.
                AudioWrapper audioWrapper = mBgmAudioWrapperMap.get(model.autoId);
                stopAudio(audioWrapper);
                break;
            case SRC:
                audioWrapper = mSrcAudioWrapperMap.get(model.autoId);
                stopAudio(audioWrapper);
                break;
        }
    }

    @Override
    public void onTimeChanged(long time) {
        // Only playing players get time updates; a paused or stopped player is positioned later by
        // seek or playFrom.
        if(mSRCAudioPlayer.isPlaying()) {
            mSRCAudioPlayer.onTimeChanged(time);
        }
        if(mBGMAudioPlayer.isPlaying()) {
            mBGMAudioPlayer.onTimeChanged(time);
        }
    }

    @Override
    public void onSeekTo(long time) {
        seekTo(time);
    }

    private void seekTo(long time){
        mSRCAudioPlayer.seek(time);// 原音音轨
        mBGMAudioPlayer.seek(time);// 背景音乐
    }

    private void pausePlayer() {
        if(mSRCAudioPlayer.isPlaying()){
            mSRCAudioPlayer.pause();
        }
        if(mBGMAudioPlayer.isPlaying()){
            mBGMAudioPlayer.pause();
        }
    }

    private void resumePlayer() {
        if(!mSRCAudioPlayer.isPlaying()){
            mSRCAudioPlayer.resume();
        }
        if(!mBGMAudioPlayer.isPlaying()){
            mBGMAudioPlayer.resume();
        }
    }

    private void resetPlayer(){
        mSRCAudioPlayer.reset();
        mBGMAudioPlayer.reset();
    }

    /**
     * At script finish both players are released as well as stopped.
     */
    private void stopPlayer(){
        mSRCAudioPlayer.stop();
        mSRCAudioPlayer.release();
        mBGMAudioPlayer.stop();
        mBGMAudioPlayer.release();
    }

    /**
     * The bindData argument is not used; updateAudioSrc reads the value again from DataManager. A
     * wrapper that playAudio marked pending because it appeared before its source was known starts
     * when the final update arrives, as BGM unless it is in the SRC map.
     */
    private void onAudioDataUpdate(AudioWrapper audioWrapper,String bindData, boolean isFinishUpdate){
        updateAudioSrc(audioWrapper);
        if(isFinishUpdate && audioWrapper.isPending){
            playAudio(audioWrapper, !mSrcAudioWrapperMap.containsValue(audioWrapper));
        }
    }

    /**
     * Plays only when the director mode equals 203; in any other mode nothing happens. An empty
     * src marks the wrapper pending so onAudioDataUpdate can start it later.
     */
    private void playAudio(AudioWrapper audioWrapper, boolean isBgm){
        if(audioWrapper == null){
            return;
        }

        if(mDirector.getMode() == 203){
            if(TextUtils.isEmpty(audioWrapper.src)){
                audioWrapper.setPending(true);
            }else {
                audioWrapper.setPending(false);
                if(isBgm){
                    audioWrapper.setVolume(mBgmVolume);
                    // Composed FROM_MIXER files span the whole timeline, so they start at the
                    // director's current time. A per-element BGM starts at seekTime + current time
                    // - from: with seekTime 1000, from 5000 and current time 6000, it starts at
                    // 2000 in its file.
                    if(audioWrapper.audioMode == AudioWrapper.AudioMode.FROM_MIXER){
                        mBGMAudioPlayer.playFrom(audioWrapper, audioWrapper.src, mDirector.getCurrentTime());
                    }else {
                        mBGMAudioPlayer.playFrom(audioWrapper, audioWrapper.src, audioWrapper.seekTime + mDirector.getCurrentTime() - audioWrapper.from);
                    }
                }else {
                    audioWrapper.setVolume(mSrcVolume);
                    if(audioWrapper.audioMode == AudioWrapper.AudioMode.FROM_MIXER){
                        mSRCAudioPlayer.playFrom(audioWrapper, audioWrapper.src, mDirector.getCurrentTime());
                    }else {
                        // Per-element SRC audio starts at position 0 of its file, whatever the
                        // current time.
                        mSRCAudioPlayer.playFrom(audioWrapper, audioWrapper.src, 0);
                    }

                }
            }
        }
    }

    private void updateAudioSrc(AudioWrapper audioWrapper){
        if(audioWrapper == null){
            return;
        }
        // bindDataName takes priority over resourceId. A null bind value leaves src unchanged,
        // while a value that is neither a String nor a BindData sets src to an empty string, which
        // playAudio treats as pending.
        if(!TextUtils.isEmpty(audioWrapper.bindDataName)) {
            Object object = mDataManager.getBindData(audioWrapper.bindDataName);
            if (object == null) {
                return;
            }
            String path;
            if (object instanceof String) {
                path = (String) object;
            } else if (object instanceof LiteEffectController.BindData) {
                path = ((LiteEffectController.BindData) object).mData;
            } else {
                path = "";
            }
            // 如果src是视频，转出音频
            if (AudioHelper.isVideoType(path)) {
                AudioExtractor audioExtractor = new AudioExtractor(path, audioWrapper.seekTime, audioWrapper.to - audioWrapper.from);
                path = audioExtractor.extract();
            }
            audioWrapper.setSrc(path);
        }else if(!TextUtils.isEmpty(audioWrapper.resourceId)) {
            audioWrapper.setSrc((String) mDataManager.getResourceIdData(audioWrapper.resourceId));
        }
    }

    private void stopAudio(AudioWrapper audioWrapper){
        if(audioWrapper == null){
            return;
        }
        // Clearing pending stops a later finished update from starting audio for an element that
        // has already disappeared.
        audioWrapper.setPending(false);
        mSRCAudioPlayer.stop(audioWrapper);
        mBGMAudioPlayer.stop(audioWrapper);
    }

    public synchronized void setSilent(boolean isSilent) {
        mSRCAudioPlayer.setSilentMode(isSilent);
        mBGMAudioPlayer.setSilentMode(isSilent);
    }

    public void setDestDir(String destDir) {
        mDestDir = destDir;
    }

    public boolean isConverting(){
        return mConverting;
    }

    /**
     * Success means mFinalAudioPath names a valid file, so a null path after reset or a volume
     * change counts as not converted.
     */
    public boolean isConvertSuccess(){
        return Utils.isFileValid(getFinalAudioPath());
    }

    /**
     * Cancelling triggers the task's onCancelled, which cancels whichever composer or mixer
     * exists.
     */
    public void cancelConvertAudio(){
        if(mConvertAudioTask != null){
            mConvertAudioTask.cancel(true);
        }
    }

    /**
     * Returns a wrapper only when exactly one track exists across both maps and its source needs
     * no conversion, so the caller can use that file directly. Every other case, including zero
     * tracks, gives null.
     */
    public AudioWrapper getOutputAudioWrapper() {
        AudioWrapper outputAudioWrapper;
        if(mSrcAudioWrapperMap.size() == 1 && mBgmAudioWrapperMap.size() == 0){
            outputAudioWrapper = (AudioWrapper) mSrcAudioWrapperMap.values().toArray()[0];
        }else if(mBgmAudioWrapperMap.size() == 1 && mSrcAudioWrapperMap.size() == 0){
            outputAudioWrapper = (AudioWrapper) mBgmAudioWrapperMap.values().toArray()[0];
        }else {
            outputAudioWrapper = null;
        }
        if(outputAudioWrapper == null
            || AudioComposer.needConvertAudio(outputAudioWrapper.src)){
            return null;
        }

        return outputAudioWrapper;
    }

    /**
     * The volumes go to the live players, and mFinalAudioPath is dropped because the mix uses
     * these volumes. The composed SRC and BGM files stay valid, so the next conversion only
     * repeats the mix.
     */
    public void setBgmSrcVolume(float bgmVolume, float srcVolume) {
        mBgmVolume = bgmVolume;
        mSrcVolume = srcVolume;
        mBGMAudioPlayer.setVolume(mBgmVolume);
        mSRCAudioPlayer.setVolume(mSrcVolume);
        mFinalAudioPath = null;
    }

    /**
     * Returns at once if a final file already exists. Otherwise any earlier task is cancelled and
     * replaced, and the new task runs convertAudio in the background, where it waits on
     * mConvertLock if another conversion still holds it.
     */
    public void convertAudioAsync(){
        if(Utils.isFileValid(mFinalAudioPath)){
            return;
        }
        if(mConvertAudioTask != null){
            mConvertAudioTask.cancel(true);
        }
        mConvertAudioTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                convertAudio();
                return null;
            }

            // Cancels whichever composers and mixer exist; work that still completes is discarded,
            // because isConvertTaskCancelled() then returns true.
            @Override
            protected void onCancelled() {
                super.onCancelled();
                if(mAudioConverterSRC != null){
                    mAudioConverterSRC.cancel();
                }
                if(mAudioConverterBGM != null){
                    mAudioConverterBGM.cancel();
                }
                if(mAudioMixer != null){
                    mAudioMixer.cancel();
                }
                TLogUtil.commitError(TAG, "convertAudio", "convert audio task onCancelled");
            }
        }.execute();
        Log.d(TAG, "start convert audio task");
    }

    public void convertAudio(){
        // The lock lets only one conversion run at a time; a second caller blocks until the first
        // finishes. Each run gets a fresh two-thread executor, one thread per track, and shutdown
        // lets runnables already queued run to completion.
        synchronized (mConvertLock) {
            mConverting = true;
            mExecutor = Executors.newFixedThreadPool(2);
            convertAudioInternal();
            mExecutor.shutdown();
            mConverting = false;
        }
    }

    /**
     * Empty array used only as a monitor. It is declared below its first use, but it is still
     * initialised before the constructor body runs, like any field initializer.
     */
    private final byte[] mConvertLock = new byte[0];

    /**
     * Blocks until no conversion holds mConvertLock, then returns -1 in every case; callers read
     * the outcome from isConvertSuccess.
     */
    public int waitToConvertFinish(){
        // 拿到锁即表示进行中的转换已结束
        synchronized (mConvertLock){
            return -1;
        }
    }

    private void convertAudioInternal(){
        if(Utils.isFileValid(mFinalAudioPath)){
            return;
        }
        long starTime = System.currentTimeMillis();
        if(getDurationTime() <= 0){
            UTUtil.commit("DirectorTotalTimeZero", UTUtil.getDurationStr(System.currentTimeMillis() - starTime), UTUtil.getMsgStr("DirectorTotalTimeZero"), UTUtil.getTypeStr("outer"));
            return;
        }
        // One count per track: each branch counts down once, either on this thread (empty map,
        // copied file, already composed) or from its runnable after composing.
        CountDownLatch countDownLatch = new CountDownLatch(2);
        boolean audioFilePathIsValid = true;
        if(mSrcAudioWrapperMap.isEmpty()){
            countDownLatch.countDown();
            mConvertSrcAudioWrapper = null;
        }else {
            UTUtil.commit("AudioConvert", UTUtil.getTypeStr("outer"));
            for(AudioWrapper audioWrapper : mSrcAudioWrapperMap.values()){
                if(!Utils.isFileValid(audioWrapper.src)){
                    audioFilePathIsValid = false;
                    break;
                }
            }
            // An invalid SRC source ends the whole conversion here, without touching the BGM track
            // or waiting, and leaves mFinalAudioPath unset.
            if(!audioFilePathIsValid){
                UTUtil.commit("AudioConvertFail", UTUtil.getDurationStr(System.currentTimeMillis() - starTime), UTUtil.getMsgStr("AudioPathInvalid"), UTUtil.getTypeStr("outer"));
                countDownLatch.countDown();
                return;
            }
            // 合并原声音乐
            if(!Utils.isFileValid(mOutputAudioPathSRC)){
                Log.d(TAG, "解析原音音频数据");
                // Each run names a new file from the current time; a composed SRC file that is
                // still valid skips this branch entirely.
                mOutputAudioPathSRC = new File(new File(mDestDir), System.currentTimeMillis() + ".m4a").getAbsolutePath();
                // A single source that is already in a usable format is copied instead of
                // composed, and the count is dropped on this thread.
                if(mSrcAudioWrapperMap.size() == 1 && mSrcAudioWrapperMap.values().toArray()[0] != null
                        && !TextUtils.isEmpty(((AudioWrapper)mSrcAudioWrapperMap.values().toArray()[0]).src)
                        && !AudioComposer.needConvertAudio(((AudioWrapper)mSrcAudioWrapperMap.values().toArray()[0]).src)){
                    Utils.copyToFile(((AudioWrapper)mSrcAudioWrapperMap.values().toArray()[0]).src, mOutputAudioPathSRC);
                    countDownLatch.countDown();
                    Log.d(TAG, "原音音频数据只有一个不需要解析的，copy跳过");
                }else {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The duration is passed multiplied by 1000. On success the composed
                            // file replaces per-element SRC playback at once unless playback is
                            // paused; on failure or cancellation the file is deleted, so a later
                            // run composes again.
                            mAudioConverterSRC = new AudioComposer(mSrcAudioWrapperMap.values(), mOutputAudioPathSRC, getDurationTime() * 1000, isNeedResample);
                            boolean convertSRCSuccess = mAudioConverterSRC.convert();
                            if (convertSRCSuccess && !isConvertTaskCancelled()) {
                                Log.d(TAG, "解析原音音频数据 convertSuccess");
                                mConvertSrcAudioWrapper = new AudioWrapper(0, mDirector.getTotalTime(), mOutputAudioPathSRC, 0, AudioWrapper.AudioMode.FROM_MIXER, "", "", 0);
                                if(!mPaused) {
                                    playAudio(mConvertSrcAudioWrapper, false);
                                }
                                // 合成成功
                                long cost = System.currentTimeMillis() - starTime;
                                TLogUtil.commitInfo(TAG, "convertSRCAudio", "convertSuccess, cost: " + cost);
                                UTUtil.commit("AudioConvertSuccess", UTUtil.getDurationStr(cost), UTUtil.getTypeStr("outer"));
                            } else {
                                Utils.deleteFiles(mOutputAudioPathSRC);
                                long cost = System.currentTimeMillis() - starTime;
                                TLogUtil.commitError(TAG, "convertSRCAudio", "convert audio failed, cost: " + cost + " convertSRCSuccess: " + convertSRCSuccess);
                                UTUtil.commit("AudioConvertFail", UTUtil.getDurationStr(cost), UTUtil.getMsgStr("ConvertMp3Fail"), UTUtil.getCancelStr(isConvertTaskCancelled()), UTUtil.getTypeStr("outer"));
                            }
                            countDownLatch.countDown();

                        }
                    });
                }
            }else{
                Log.d(TAG, "原音音频数据已解析完成，跳过");
                countDownLatch.countDown();
            }
        }
        // BGM follows the same steps as SRC, with its own map, output file, composer and merged
        // wrapper.
        if(mBgmAudioWrapperMap.isEmpty()){
            countDownLatch.countDown();
            mConvertBgmAudioWrapper = null;
        }else {
            audioFilePathIsValid = true;
            for(AudioWrapper audioWrapper : mBgmAudioWrapperMap.values()){
                if(!Utils.isFileValid(audioWrapper.src)){
                    audioFilePathIsValid = false;
                    break;
                }
            }
            if(!audioFilePathIsValid){
                UTUtil.commit("AudioConvertFail", UTUtil.getDurationStr(System.currentTimeMillis() - starTime), UTUtil.getMsgStr("AudioPathInvalid"), UTUtil.getTypeStr("outer"));
                countDownLatch.countDown();
                return;
            }
            if(!Utils.isFileValid(mOutputAudioPathBGM)){
                Log.d(TAG, "解析背景音频数据");
                mOutputAudioPathBGM = new File(new File(mDestDir), System.currentTimeMillis() + ".m4a").getAbsolutePath();
                if(mBgmAudioWrapperMap.size() == 1 && mBgmAudioWrapperMap.values().toArray()[0] != null
                        && !TextUtils.isEmpty(((AudioWrapper)mBgmAudioWrapperMap.values().toArray()[0]).src)
                        && !AudioComposer.needConvertAudio(((AudioWrapper)mBgmAudioWrapperMap.values().toArray()[0]).src)){
                    Utils.copyToFile(((AudioWrapper)mBgmAudioWrapperMap.values().toArray()[0]).src, mOutputAudioPathBGM);
                    Log.d(TAG, "背景音频数据只有一个不需要解析的，copy跳过");
                    countDownLatch.countDown();
                }else {
                    mExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            mAudioConverterBGM = new AudioComposer(mBgmAudioWrapperMap.values(), mOutputAudioPathBGM, getDurationTime() * 1000, isNeedResample);
                            boolean convertSuccess = mAudioConverterBGM.convert();
                            if (convertSuccess && !isConvertTaskCancelled()) {
                                Log.d(TAG, "解析背景音频数据 convertSuccess");
                                mConvertBgmAudioWrapper = new AudioWrapper(0, mDirector.getTotalTime(), mOutputAudioPathBGM, 0, AudioWrapper.AudioMode.FROM_MIXER, "", "", 0);
                                if(!mPaused) {
                                    playAudio(mConvertBgmAudioWrapper, true);
                                }
                                // 合成成功
                                long cost = System.currentTimeMillis() - starTime;
                                TLogUtil.commitInfo(TAG, "convertBGMAudio", "convertSuccess, cost: " + cost);
                                UTUtil.commit("AudioConvertSuccess", UTUtil.getDurationStr(cost), UTUtil.getTypeStr("outer"));
                            } else {
                                Utils.deleteFiles(mOutputAudioPathBGM);
                                long cost = System.currentTimeMillis() - starTime;
                                TLogUtil.commitError(TAG, "convertBGMAudio", "convert audio failed, cost: " + cost + " convertSuccessBGM: " + convertSuccess);
                                UTUtil.commit("AudioConvertFail", UTUtil.getDurationStr(cost), UTUtil.getMsgStr("ConvertBGMMp3Fail"),UTUtil.getCancelStr(isConvertTaskCancelled()), UTUtil.getTypeStr("outerBGM"));
                            }
                            countDownLatch.countDown();
                        }
                    });
                }
            }else {
                countDownLatch.countDown();
                Log.d(TAG, "背景音频数据已解析完成，跳过");
            }
        }
        try {
            Log.d(TAG, "音频数据处理中，等待");
            // Waits at most three minutes for both tracks. On timeout or interrupt it returns
            // without setting mFinalAudioPath, and the runnables may still finish afterwards.
            if(!countDownLatch.await(3, TimeUnit.MINUTES)){
                TLogUtil.commitError(TAG, "convertAudio", "convert audio timeout, cost: " + (System.currentTimeMillis() - starTime));
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(TAG, "音频数据处理中断，返回");
            return;
        }
        Log.d(TAG, "音频数据处理完成，继续");
        if(isConvertTaskCancelled()){
            return;
        }
        // Mixes when mixing was configured or both composed files exist. Each track becomes a
        // FROM_AUDIO wrapper over the whole duration with its current volume, and both get the
        // same 3000 argument.
        if(isNeedMixAudio || (Utils.isFileValid(mOutputAudioPathBGM) && Utils.isFileValid(mOutputAudioPathSRC))) {
            Log.d(TAG, "开始处理混音");
            AudioWrapper[] audioWrappers = new AudioWrapper[2];
            audioWrappers[0] = new AudioWrapper(0, getDurationTime(), mOutputAudioPathBGM, 0, AudioWrapper.AudioMode.FROM_AUDIO, null, "", 3000);
            audioWrappers[0].setVolume(mBgmVolume);
            audioWrappers[1] = new AudioWrapper(0, getDurationTime(), mOutputAudioPathSRC, 0, AudioWrapper.AudioMode.FROM_AUDIO, null, "", 3000);
            audioWrappers[1].setVolume(mSrcVolume);

            String mOutputAudioPathFile = new File(new File(mDestDir), System.currentTimeMillis() + ".m4a").getAbsolutePath();

            mAudioMixer = new AudioMixer(audioWrappers, mOutputAudioPathFile, getDurationTime() * 1000, isNeedResample);
            boolean mixSuccess = mAudioMixer.convert();
            if (mixSuccess && !isConvertTaskCancelled()) {
                mFinalAudioPath = mOutputAudioPathFile;
                Log.d(TAG, "混音 mixSuccess");
                TLogUtil.commitInfo(TAG, "mixAudioSuccess", "mixSuccess, total cost: " + (System.currentTimeMillis() - starTime));
            } else {
                long cost = System.currentTimeMillis() - starTime;
                TLogUtil.commitError(TAG, "convertMIXAudio", "mixaudio failed, cost: " + cost + " mixSuccess:" + mixSuccess);
                UTUtil.commit("AudioConvertFail", UTUtil.getDurationStr(cost), UTUtil.getMsgStr("ConvertIXMp3Fail"), UTUtil.getCancelStr(isConvertTaskCancelled()), UTUtil.getTypeStr("outerMIX"));
            }
        }else {
            // Without mixing, the SRC file is used when valid, otherwise the BGM path, which may
            // be null or invalid if no track exists; isConvertSuccess then reports false.
            boolean srcConvertSuccess = Utils.isFileValid(mOutputAudioPathSRC);
            mFinalAudioPath = srcConvertSuccess ? mOutputAudioPathSRC : mOutputAudioPathBGM;
            Log.d(TAG, "不需要混音 use :" + (srcConvertSuccess ? "SRC" : "BGM"));
            TLogUtil.commitInfo(TAG, "mixAudioSuccess", "mixSuccess, total cost: " + (System.currentTimeMillis() - starTime));
        }
    }

    /**
     * False when no async task exists, so a direct convertAudio call is never treated as
     * cancelled.
     */
    private boolean isConvertTaskCancelled(){
        return mConvertAudioTask != null && mConvertAudioTask.isCancelled();
    }

    public String getFinalAudioPath(){
        return mFinalAudioPath;
    }

    @Override
    public void onClear() {

    }

    /**
     * Rebuilds only the SRC track from layer objects. It clears SRC state while keeping BGM,
     * resets the SRC player, refills the SRC map from video layers, then starts a conversion. A
     * null or empty list leaves no SRC audio and starts no conversion.
     */
    public void replaceSrcAudio(List<LayerObject> objectList){
        reset(false);
        mSRCAudioPlayer.reset();

        if(objectList == null || objectList.isEmpty()){
            return;
        }
        for(LayerObject layerObject : objectList){
            // Layers with image content or an image model carry no audio and are skipped.
            if(layerObject.getContent().mType == LiteEffectController.BindDataType.IMAGE
                    || layerObject.getBaseModel() instanceof ImageModel
                    || ((VideoModel)layerObject.getBaseModel()) == null){
                continue;
            }
            VideoModel videoModel = (VideoModel)layerObject.getBaseModel();

            // The layer's data, begin time and begin time plus duration overwrite the model's src,
            // from and to before the wrapper is built; begin 2000 with duration 3000 gives from
            // 2000 and to 5000.
            videoModel.src = layerObject.getContent().mData;
            videoModel.from = layerObject.getBeginTime();
            videoModel.to = layerObject.getBeginTime() + layerObject.getDuration();
            AudioWrapper audioWrapper = AudioWrapper.createFromVideo(videoModel);
            // Unlike onPrepareReady, a non-empty src is enough here; the file does not have to be
            // valid yet.
            if(!TextUtils.isEmpty(audioWrapper.src)){
                mSrcAudioWrapperMap.put(videoModel.autoId, audioWrapper);
                updateDataToAudioWrapperMap(videoModel, audioWrapper);
            }
        }
        convertAudioAsync();
    }

    /**
     * Deletes the final file, cancels any running conversion, and clears the SRC wrappers,
     * composed path and merged wrapper; BGM state is cleared only when isResetBgm is true.
     * Composed track files are forgotten here, not deleted.
     */
    public synchronized void reset(boolean isResetBgm) {
        Utils.deleteFiles(mFinalAudioPath);
        mFinalAudioPath = null;
        cancelConvertAudio();

        mOutputAudioPathSRC = null;
        for(AudioWrapper audioWrapper : mSrcAudioWrapperMap.values()){
            audioWrapper.clear();
        }
        mSrcAudioWrapperMap.clear();
        Log.d(TAG, "原音音频数据清理");
        if(mConvertSrcAudioWrapper != null){
            mConvertSrcAudioWrapper.clear();
            mConvertSrcAudioWrapper = null;
        }

        if(isResetBgm) {
            mOutputAudioPathBGM = null;
            for (AudioWrapper audioWrapper : mBgmAudioWrapperMap.values()) {
                audioWrapper.clear();
            }
            mBgmAudioWrapperMap.clear();
            Log.d(TAG, "背景音频数据清理");
            if (mConvertBgmAudioWrapper != null) {
                mConvertBgmAudioWrapper.clear();
                mConvertBgmAudioWrapper = null;
            }
        }
    }

    /**
     * bindDataName takes priority over resourceId. A model with neither gets no entry and so
     * receives no data updates, and a later model with the same key replaces the earlier wrapper.
     */
    private void updateDataToAudioWrapperMap(BaseModel baseModel, AudioWrapper audioWrapper){
        if(!TextUtils.isEmpty(baseModel.bindDataName)) {
            mDataKeyToAudioWrapperMap.put(baseModel.bindDataName, audioWrapper);
        }else if(!TextUtils.isEmpty(baseModel.resourceId)) {
            mDataKeyToAudioWrapperMap.put(baseModel.resourceId, audioWrapper);
        }
    }

    /**
     * Resource-id updates take the same path as bind-data updates, through onAudioDataUpdate.
     */
    public void onResourceIdDataUpdate(String resourceId, String data, boolean isFinishUpdate) {
        AudioWrapper audioWrapper = mDataKeyToAudioWrapperMap.get(resourceId);
        if(audioWrapper != null){
            onAudioDataUpdate(audioWrapper, data, isFinishUpdate);
        }
    }
}
