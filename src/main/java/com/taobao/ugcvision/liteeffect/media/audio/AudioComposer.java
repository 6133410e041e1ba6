/*
 * Mixes a list of audio sources into one AAC stream with ADTS headers, written to mAudioPath.
 * convert() runs two stages in order: audioToPcm decodes each AudioWrapper into its own PCM temp
 * file through AudioHelper, then pcmToM4a reads those files in step, mixes them chunk by chunk
 * with MultiAudioMixer and feeds the result to an AAC encoder set to 44100 Hz, 2 channels, 96
 * kbps. The atomic flag mCancelled is shared by both stages, so cancel() from another thread stops
 * the work. On failure or cancellation the PCM temp files and the partial output are deleted; on
 * success only the temp files are deleted.
 */
package com.taobao.ugcvision.liteeffect.media.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.taobao.gpuviewx.Log;
import com.taobao.ugcvision.liteeffect.TLogUtil;
import com.taobao.ugcvision.liteeffect.Utils;
import com.taobao.ugcvision.liteeffect.media.audio.mixer.MultiAudioMixer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mix audios and convert them to m4a type format
 * <p>
 * Sample frequency:44100;bit rate:96Kbps;2 channels
 */
public class AudioComposer {
    private static final String TAG = "LiteEffectAudioConverter";
    private List<AudioWrapper> mAudioWrappers = new ArrayList<>();
    /**
     * Atomic so that cancel() from another thread is seen by the encode loop and by
     * AudioHelper.audioToPcm, which receives this same object.
     */
    private AtomicBoolean mCancelled = new AtomicBoolean(false);
    private String mAudioPath;
    /**
     * Microseconds; once the encoder clock passes this value, pcmToM4a stops feeding PCM and
     * queues end of stream.
     */
    private long mTotalDurationUs;
    private boolean isNeedResample;


    /**
     * @param audioWrappers   need convert audios which is not m4a type
     * @param destinationPath out put audio
     * @param totalDuration   us
     */
    public AudioComposer(Collection<AudioWrapper> audioWrappers, String destinationPath, long totalDuration, boolean isNeedResample) {
        mAudioWrappers.addAll(audioWrappers);
        mAudioPath = destinationPath;
        mTotalDurationUs = totalDuration;
        this.isNeedResample = isNeedResample;
    }

    /**
     * @param audioPath audio file
     * @return true mean need convert to m4a
     */
    public static boolean needConvertAudio(String audioPath) {
        int type = AudioExtractor.checkAudio(audioPath);
        // True when checkAudio reports type 0 or NOT_SUPPORT_TYPE; every other type counts as
        // usable without conversion.
        return type == 0 || type == AudioExtractor.NOT_SUPPORT_TYPE;
    }

    /**
     * convert audios which is not m4a type to m4a
     */
    public boolean convert() {
        // Resetting here discards any cancel() that was made before this run started.
        mCancelled.set(false);
        // With no sources, onCancelled still deletes whatever already exists at the destination
        // path.
        if (mAudioWrappers.isEmpty()) {
            onCancelled();
            return false;
        }
        // Decoding must finish first, because pcmToM4a opens the pcmPath files that this stage
        // produces.
        if (!mCancelled.get() && audioToPcm()) {
            if (!mCancelled.get() && pcmToM4a()) {
                // pcmToM4a returns true even when its loop was left because of a cancel, so the
                // flag is checked again here.
                if (mCancelled.get()) {
                    onCancelled();
                    return false;
                } else {
                    clearTempAudios();
                    Log.d(TAG, "convert success: " + mAudioPath);
                    return true;
                }
            } else {
                onCancelled();
                return false;
            }
        } else {
            onCancelled();
            return false;
        }

    }

    public void cancel() {
        mCancelled.set(true);
    }

    private void onCancelled() {
        clearTempAudios();
        if (!TextUtils.isEmpty(mAudioPath)) {
            Utils.deleteFiles(mAudioPath);
        }
    }

    private void clearTempAudios() {
        List<String> temPaths = new ArrayList<>();
        for (AudioWrapper wrapper : mAudioWrappers) {
            if (Utils.isFileValid(wrapper.pcmPath)) {
                temPaths.add(wrapper.pcmPath);
            }
        }
        Utils.deleteFiles(temPaths.toArray(new String[temPaths.size()]));
    }

    private boolean audioToPcm() {
        for (AudioWrapper wrapper : mAudioWrappers) {
            // Stops at the first wrapper that fails, so later wrappers are not decoded and
            // convert() cleans up.
            boolean success = AudioHelper.audioToPcm(wrapper, mAudioPath, mCancelled, isNeedResample);
            if (!success) {
                return false;
            }
        }
        return true;
    }

    private boolean pcmToM4a() {
        MediaCodec codec = null;
        BufferedOutputStream bos = null;
        FileOutputStream outputStream = null;
        try {
            int num = mAudioWrappers.size();
            for (AudioWrapper wrapper : mAudioWrappers) {
                // A missing PCM file is logged but not fatal; a wrapper whose pcmFis is null
                // contributes only silence.
                if (Utils.isFileValid(wrapper.pcmPath)) {
                    FileInputStream fileInputStream = new FileInputStream(wrapper.pcmPath);
                    wrapper.setPcmFis(fileInputStream);
                } else {
                    TLogUtil.commitError(TAG, "pcmToM4a", "pcmPath not valid");
                }
            }
            // Stereo sources are read 8192 bytes at a time and mono sources 4096, because each
            // mono frame is widened to two channels before mixing.
            byte[] audioBytes1 = new byte[8192];
            byte[] audioBytes2 = new byte[4096];
            // One slot per wrapper, refilled for every encoder input buffer and handed to the
            // mixer as a group.
            byte[][] buffer_list = new byte[num][];
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 96000);
            mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 512000);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            ByteBuffer[] codecInputBuffers = codec.getInputBuffers();
            ByteBuffer[] codecOutputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            boolean sawOutputEOS = false;
            boolean isFirstFrame = true;
            // Advanced by one AAC frame duration per drained output buffer; it decides when each
            // source starts and when input ends, and it is not passed to queueInputBuffer.
            long presentationTimeUs = 0;
            outputStream = new FileOutputStream(new File(mAudioPath));
            bos = new BufferedOutputStream(outputStream, 500 * 1024);
            // Each pass fills every free input buffer, then drains the ready output buffers, until
            // end of stream is queued or the run is cancelled.
            while (true) {
                if (!sawOutputEOS) {
                    if (mCancelled.get()) {
                        break;
                    }
                    int codecInputBufferIndex = codec.dequeueInputBuffer(10000);
                    while (codecInputBufferIndex >= 0) {
                        // For example, with mTotalDurationUs = 5,000,000, chunks are queued until
                        // the clock passes 5 s, and then an empty end-of-stream buffer is queued.
                        if (presentationTimeUs <= mTotalDurationUs) {
                            ByteBuffer codecInputBuffer = codecInputBuffers[codecInputBufferIndex];
                            codecInputBuffer.clear();
                            for (int i = 0; i < num; i++) {
                                AudioWrapper wrapper = mAudioWrappers.get(i);
                                byte[] deal = audioBytes1;
                                if (wrapper.getPcmChannelCount() == 1) {
                                    deal = audioBytes2;
                                }
                                int read = -1;
                                // silence until this audio's start time is reached
                                if (presentationTimeUs < wrapper.from * 1000L) {
                                    buffer_list[i] = new byte[8192];
                                } else if (wrapper.pcmFis != null && (read = wrapper.pcmFis.read(deal)) != -1) {
                                    // Zeroing the tail after a short read keeps leftover bytes
                                    // from the previous read out of the mix, and the copy is
                                    // needed because deal is reused for the next wrapper.
                                    Arrays.fill(deal, read, deal.length, (byte) 0);
                                    buffer_list[i] = Arrays.copyOf(deal, deal.length);
                                    if (wrapper.getPcmChannelCount() == 1) {
                                        buffer_list[i] = wrapper.is16Bit() ? AudioHelper.oneChannelToTwoChannel16Bits(buffer_list[i]) : AudioHelper.oneChannelToTwoChannel8Bits(buffer_list[i]);   //单声道转双声道
                                    }
                                } else {
                                    // A source that has run out, or has no stream, contributes an
                                    // all-zero 8192-byte chunk, so the mix lasts as long as
                                    // mTotalDurationUs.
                                    buffer_list[i] = new byte[8192];
                                }
                                codecInputBuffer.limit(buffer_list[i].length);
                            }
                            // A null mix result is replaced by silence so that an input buffer is
                            // still queued for this index.
                            MultiAudioMixer audioMixer = new MultiAudioMixer.AddAudioMixer();
                            byte[] finalAudioBytes = audioMixer.mixRawAudioBytes(buffer_list);
                            if (finalAudioBytes == null) {
                                finalAudioBytes = new byte[8192];
                            }
                            codecInputBuffer.put(finalAudioBytes);
                            // The timestamp is always 0; timing is tracked only through
                            // presentationTimeUs.
                            codec.queueInputBuffer(codecInputBufferIndex, 0, finalAudioBytes.length, 0, 0);
                            codecInputBufferIndex = codec.dequeueInputBuffer(10000);
                        } else {
                            codec.queueInputBuffer(codecInputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            // The drain below still runs once, and then the outer loop exits at
                            // its next check.
                            sawOutputEOS = true;
                            break;
                        }
                    }
                    int codecOutputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                    // A negative index, such as the try-again-later code after the 10 ms timeout,
                    // ends the drain, so buffers not yet ready are picked up on a later pass.
                    while (codecOutputBufferIndex >= 0 && (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                        int outBitsSize = bufferInfo.size;
                        // The 7 bytes are an ADTS header without CRC; for example, a 300-byte AAC
                        // frame becomes a 307-byte packet.
                        int outPacketSize = outBitsSize + 7;
                        ByteBuffer outBuf = codecOutputBuffers[codecOutputBufferIndex];
                        outBuf.position(bufferInfo.offset);
                        outBuf.limit(bufferInfo.offset + outBitsSize);
                        byte[] data = new byte[outPacketSize];
                        AudioHelper.addADTStoPacket(data, outPacketSize);
                        outBuf.get(data, 7, outBitsSize);
                        outBuf.position(bufferInfo.offset);
                        // Codec-config buffers are not written, because each ADTS header already
                        // carries the stream parameters.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            bos.write(data, 0, data.length);
                        }
                        bos.flush();
                        if (isFirstFrame) {
                            isFirstFrame = false;
                        } else {
                            // One AAC frame holds 1024 samples, so at 44100 Hz this adds
                            // 1,024,000,000 / 44100 = 23219 µs in integer math; the first output
                            // buffer does not advance the clock.
                            presentationTimeUs += 1000 * 1000 * 1024 / 44100;
                        }
                        bufferInfo.presentationTimeUs = presentationTimeUs;
                        codec.releaseOutputBuffer(codecOutputBufferIndex, false);
                        codecOutputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 10000);
                    }
                } else {
                    break;
                }
            }
            codec.stop();
            codec.release();
            // Set to null so that the finally block does not release the codec a second time.
            codec = null;
        } catch (Exception e) {
            e.printStackTrace();
            TLogUtil.commitError(TAG, "pcmToM4a", e);
            // Returning false makes convert() delete the partial output file and the PCM temp
            // files.
            return false;
        } finally {
            // Runs on both success and failure, closing the output streams and every PCM input
            // stream opened above.
            Utils.close(outputStream, bos);
            if (codec != null) {
                codec.release();
            }
            for (AudioWrapper wrapper : mAudioWrappers) {
                Utils.close(wrapper.pcmFis);
            }
        }
        return true;
    }
}
