/*
 * Mixes several audio sources into one AAC file. convert first decodes each AudioWrapper to a
 * temporary PCM file through AudioHelper. pcmToM4a then reads those PCM files in lockstep, mixes
 * them with per-source volume and an end fade-out, and feeds the result to a MediaCodec AAC
 * encoder whose output is written as ADTS frames to mAudioPath. A shared AtomicBoolean lets cancel
 * stop both stages from another thread, and on failure or cancellation the temporary PCM files and
 * the partial output file are deleted.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.taobao.gpuviewx.Log;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Audio format mixing 合成音频文件
 */
public class AudioMixer {
  private static final String TAG = "LiteEffectAudioMixer";
  /**
   * Holds one gain per source, but only the first two are filled and only those two reach the mix.
   */
  private              float[]      mVolumes;
  private              AudioWrapper[]  mAudioWrappers;
  /**
   * Shared with AudioHelper.audioToPcm and polled by the encode loop, so a cancel from another
   * thread is seen mid-stage.
   */
  private              AtomicBoolean mCancelled = new AtomicBoolean(false);
  private              String mAudioPath;
  private long mTotalDurationUs;
  private boolean isNeedResample;

  /**
   * Requires at least two wrappers, since the volumes at index 0 and 1 are read unconditionally;
   * the first wrapper also supplies the fade-out length for the whole mix.
   */
  public AudioMixer(AudioWrapper[] audioWrappers, String audioPath, long totalDurationUs,
      boolean isNeedResample) {
    mAudioWrappers = audioWrappers;
    mVolumes = new float[audioWrappers.length];
    mVolumes[0] = audioWrappers[0].getVolume();
    mVolumes[1] = audioWrappers[1].getVolume();
    mAudioPath = audioPath;
    mTotalDurationUs = totalDurationUs;
    this.isNeedResample = isNeedResample;
  }

  public boolean convert() {
    // Resetting the flag lets the same mixer be converted again after a cancel.
    mCancelled.set(false);
    if (mAudioWrappers == null || mAudioWrappers.length == 0) {
      onCancelled();
      return false;
    }
    if (!mCancelled.get() && audioToPcm()) {
      if (!mCancelled.get() && pcmToM4a()) {
        // pcmToM4a returns true even when its loop exits because of cancellation, so the flag is
        // checked again here to discard the partly written file.
        if (mCancelled.get()) {
          onCancelled();
          return false;
        }

        clearTempAudios();
        Log.d(TAG, "convert success: " + mAudioPath);
        return true;
      } else {
        onCancelled();
        return false;
      }
    } else {
      onCancelled();
      return false;
    }
  }

  /**
   * 取消合成流程
   */
  public void cancel() {
    mCancelled.set(true);
  }

  /**
   * Used for failures as well as cancellation: removes the temporary PCM files and the output
   * file.
   */
  private void onCancelled() {
    clearTempAudios();
    if (!TextUtils.isEmpty(mAudioPath)) {
      Utils.deleteFiles(mAudioPath);
    }
  }

  /**
   * 清空临时的pcm文件
   */
  private void clearTempAudios() {
    List<String> pcmList = new ArrayList<>();
    // Only paths that exist as valid files are collected, so wrappers whose decode never produced
    // a PCM file are skipped.
    for (AudioWrapper audioWrapper : mAudioWrappers) {
      if (Utils.isFileValid(audioWrapper.pcmPath)) {
        pcmList.add(audioWrapper.pcmPath);
      }
    }
    Utils.deleteFiles(pcmList.toArray(new String[pcmList.size()]));
  }

  /**
   * Decodes the sources in order and stops at the first failure.
   */
  private boolean audioToPcm() {
    for (AudioWrapper audioWrapper : mAudioWrappers) {
      boolean ret = AudioHelper.audioToPcm(audioWrapper, mAudioPath, mCancelled, isNeedResample);
      if (!ret) {
        return false;
      }
    }
    return true;
  }

  /**
   * mix pcm to a new audio file
   *
   * @return true if successful, or false
   */
  private boolean pcmToM4a() {
    // pcm合成m4a过程中会产生的变量
    byte[][] mPcmBuffer;
    int channelCount;

    // 编码器的变量
    MediaCodec mc;
    MediaCodec.BufferInfo outBuffInfo;
    ByteBuffer[] inBuffers;
    ByteBuffer[] outBuffers;

    // 合成后的audio file
    File file;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;

    long presentTimeUs = 0;

    final int BUFFER_SIZE = 8192;
    final int CODEC_BUFFER_SIZE = 512000;

    try {
      channelCount = mAudioWrappers.length;
      for (AudioWrapper w : mAudioWrappers) {
        if (Utils.isFileValid(w.pcmPath)) {
          // 打开pcm文件的输入流
          w.setPcmFis(new FileInputStream(w.pcmPath));
        } else {
          // A source without a PCM file keeps a null stream and is mixed as silence.
          TLogUtil.commitError(TAG, "pcmToM4a", "pcmPath not valid");
        }
      }

      mPcmBuffer = new byte[channelCount][];
      byte[] pcmES = new byte[BUFFER_SIZE];

      // 创建音频编码器并配置
      MediaFormat outputAudioFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
      // Output is fixed at 44100 Hz stereo AAC-LC regardless of the sources' formats.
      outputAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
      outputAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
      outputAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, CODEC_BUFFER_SIZE);

      mc = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
      mc.configure(outputAudioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
      mc.start();
      inBuffers = mc.getInputBuffers();
      outBuffers = mc.getOutputBuffers();
      outBuffInfo = new MediaCodec.BufferInfo();
      // 创建文件的输出流
      file = new File(mAudioPath);
      fos = new FileOutputStream(file);
      bos = new BufferedOutputStream(fos, CODEC_BUFFER_SIZE);
      // 开始编码
      boolean isFirstFrame      = true;
      boolean isMixCompleted = false;
      //把时间戳和文件流加到queue里面
      while (!isMixCompleted && !mCancelled.get()) {
        int inputIndex = mc.dequeueInputBuffer(10000);
        while (inputIndex >= 0) {
          // presentTimeUs is advanced only by encoded output frames, so once it passes the
          // requested duration an end-of-stream marker is queued instead of more audio.
          if (presentTimeUs > mTotalDurationUs) {
            mc.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            isMixCompleted = true;
            break;
          }
          ByteBuffer inBuff = inBuffers[inputIndex];
          inBuff.clear();
          AudioWrapper audioWrapper0 = mAudioWrappers[0];
          //从多个文件中各自读取8192字节的数据
          for (int j = 0; j < channelCount; ++j) {
            AudioWrapper audioWrapper = mAudioWrappers[j];
            Arrays.fill(pcmES, (byte) 0);
            // from is in milliseconds while presentTimeUs is in microseconds; for example from =
            // 3000 keeps this source silent until presentTimeUs reaches 3000000.
            if (presentTimeUs < audioWrapper.from * 1000) {
              // 还未到该音频的开始时间，先用静音填充
              mPcmBuffer[j] = new byte[BUFFER_SIZE];
            } else if (audioWrapper.pcmFis == null || audioWrapper.pcmFis.read(pcmES) == -1) {
              // 没有输入流或者已读完，用静音填充
              mPcmBuffer[j] = new byte[BUFFER_SIZE];
            } else {
              // 读取了数据
              mPcmBuffer[j] = Arrays.copyOf(pcmES, BUFFER_SIZE);
              // Mono PCM is expanded to two channels so that every block matches the stereo
              // encoder input.
              if (audioWrapper.getPcmChannelCount() == 1) {
                mPcmBuffer[j] = audioWrapper.is16Bit() ? AudioHelper.oneChannelToTwoChannel16Bits(
                    mPcmBuffer[j]) : AudioHelper.oneChannelToTwoChannel8Bits(mPcmBuffer[j]);
              }

            }
            inBuff.limit(mPcmBuffer[j].length);
          }
          long durationLeft = mTotalDurationUs - presentTimeUs;
          // 计算淡出比例
          double fadeRatio = 1;
          // Fade-out scales both gains linearly toward zero over the last fadeOutTimeMsBeforeEnd
          // of the mix; for example with 2000 ms and a total of 10000000 µs, at presentTimeUs
          // 9000000 durationLeft is 1000000 and fadeRatio is 0.5.
          if (audioWrapper0.fadeOutTimeMsBeforeEnd > 0 && durationLeft < audioWrapper0.fadeOutTimeMsBeforeEnd * 1000L) {

            fadeRatio = durationLeft * 1.0f / (audioWrapper0.fadeOutTimeMsBeforeEnd * 1000L);
          }
          byte[] mixedBuffer = AudioHelper.normalizationMix(mPcmBuffer, mVolumes[0] * fadeRatio, mVolumes[1] * fadeRatio);

          if (mixedBuffer == null) {
            break;
          }
          inBuff.put(mixedBuffer);
          mc.queueInputBuffer(inputIndex, 0, mixedBuffer.length, 0, 0);
          inputIndex = mc.dequeueInputBuffer(10000);
        }

        // 把得到的buffer data写进streams，最后存成合成后的音频文件
        int outputIndex = mc.dequeueOutputBuffer(outBuffInfo, 10000);

        // Draining stops at the end-of-stream buffer, which is neither written nor released here.
        while (outputIndex >= 0 && (outBuffInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
          // adts header length
          int aacAdtsHeaderSize = 7;
          int outBitsSize = outBuffInfo.size;
          // Each encoded frame gets a 7-byte ADTS header in front so the file is a self-describing
          // AAC stream.
          int outPacketSize = outBitsSize + aacAdtsHeaderSize;

          ByteBuffer outBuf = outBuffers[outputIndex];

          outBuf.position(outBuffInfo.offset);
          outBuf.limit(outBuffInfo.offset + outBitsSize);

          byte[] outData = new byte[outPacketSize];
          AudioHelper.addADTStoPacket(outData, outPacketSize);
          outBuf.get(outData, aacAdtsHeaderSize, outBitsSize);
          outBuf.position(outBuffInfo.offset);
          // The codec-specific config buffer is not written; its fields are carried by each ADTS
          // header instead.
          if ((outBuffInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
            bos.write(outData, 0, outData.length);
          }
          bos.flush();
          // The first output does not advance presentTimeUs, so it stays 0 until the second frame.
          if (isFirstFrame) {
            isFirstFrame = false;
          } else {
            presentTimeUs += 23219;  // 1024 samples at 44100Hz
          }
          outBuffInfo.presentationTimeUs = presentTimeUs;
          mc.releaseOutputBuffer(outputIndex, false);
          outputIndex = mc.dequeueOutputBuffer(outBuffInfo, 10000);
        } // end while-inner
      } // end while-outer

      mc.stop();
      mc.release();
    } catch (Exception e) {
      e.printStackTrace();
      TLogUtil.commitError(TAG, "pcmToM4a", e);
      if (mc != null) {
        mc.release();
      }
      return false;
    } finally {
      // Streams are closed on every path, including cancellation and exceptions.
      Utils.close(fos, bos);
      for (AudioWrapper audioWrapper : mAudioWrappers) {
        Utils.close(audioWrapper.pcmFis);
      }
    }
    return true;

  }



}
