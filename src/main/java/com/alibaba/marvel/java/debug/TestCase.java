/*
 * Manual debug routines that drive the Marvel editing API on a device: exporting a project and
 * cancelling it early, logging clip timing info, turning frames from a project draft or a video
 * file into JPEG files, and logging resource info for a media file. Every routine except the empty
 * public test method is private. The export routine and its progress callback share the static
 * project reference p, which the callback destroys and clears once it cancels. Both frame routines
 * pass each frame to saveAsJpegImage, using the image width and height held by the same
 * FrameParam.
 */
package com.alibaba.marvel.java.debug;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.marvel.Marvel;
import com.alibaba.marvel.Project;
import com.alibaba.marvel.exporter.MediaExporter;
import com.alibaba.marvel.java.AudioConfiguration;
import com.alibaba.marvel.java.ExportMonitor;
import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.java.VideoConfiguration;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class TestCase {
    final static String LOG_TAG = "TEST_CASE";

    /**
     * Static so the anonymous export monitor can reach it; holds the project most recently created
     * by testExport or testSetClipInfo, and is reset to null after the callback destroys it.
     */
    static Project p = null;

    private static void testExport() {
        Project project = Marvel.createProject("/sdcard/abc.json");
        p = project;
        project.getMeEditor().addMainClip("/sdcard/a.mp4",0,-1);
        AudioConfiguration audio = new AudioConfiguration.Builder()
                .setBps(32000)
                .setFrequency(44100)
                .setChannel(AudioConfiguration.ChannelType.CHANNEL_IN_STEREO)
                .build();
        VideoConfiguration vc = new VideoConfiguration.Builder()
                .setFps(23)
                .setSize(540, 720)
                .setBps(3200)
                .build();
        final MediaExporter mediaExporter = new MediaExporter.Builder()
                .setAudioConfig(audio)
                .setVideoConfig(vc)
                .setOutputPath("/sdcard/b.mp4")
                .build();
        // The monitor is set before export starts, so progress callbacks from this export reach
        // it.
        mediaExporter.setMonitor(new ExportMonitor() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress) {
                Log.d(LOG_TAG, "导出中 ... " + progress * 100 + "%" + p);
                // Past 0.05 (logged as 5.0%), the export is cancelled and the project destroyed;
                // nulling p makes any later progress callback skip a second destroy.
                if (progress > 0.05) {
                    if (mediaExporter != null) {
                        mediaExporter.cancel();
                    }
                    if (p != null) {
                        p.destroy();
                        p = null;
                    }
                }
            }

            @Override
            public void onError(String category, String errorCode, int time, String stackTrace) {
                Log.d(LOG_TAG, "导出失败!");
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onComplete() {
                Log.d(LOG_TAG, "导出成功!");
            }
        });
        project.export(mediaExporter);
        project.getViewer().pause();
    }

    private static void testSetClipInfo() {
        Project project = Marvel.createProject();
        project.load("/sdcard/abc.json", null);
        p = project;

        p.getMeEditor().addMainClip("/sdcard/a.mp4",0,-1);
        p.getMeEditor().addMainClip("/sdcard/a.mp4",0,-1);

        Map<String, String> info1 = new HashMap<>();
        // Each of the three queries passes empty strings for both identifiers into a fresh map,
        // then logs the four time keys; a key the call did not fill logs as null.
        p.getEditor().getClipInfo("","", info1);
        Log.e(LOG_TAG, "time1 " + info1.get("source_start_time_us"));
        Log.e(LOG_TAG, "time1 " + info1.get("source_stop_time_us"));
        Log.e(LOG_TAG, "time1 " + info1.get("start_time_us"));
        Log.e(LOG_TAG, "time1 " + info1.get("stop_time_us"));

        Map<String, String> info2 = new HashMap<>();
        p.getEditor().getClipInfo("","", info2);
        Log.e(LOG_TAG, "time2 " +info2.get("source_start_time_us"));
        Log.e(LOG_TAG, "time2 " +info2.get("source_stop_time_us"));
        Log.e(LOG_TAG, "time2 " +info2.get("start_time_us"));
        Log.e(LOG_TAG, "time2 " +info2.get("stop_time_us"));

        Map<String, String> info3 = new HashMap<>();
        p.getEditor().getClipInfo("","", info3);
        Log.e(LOG_TAG, "time2 " +info3.get("source_start_time_us"));
        Log.e(LOG_TAG, "time2 " +info3.get("source_stop_time_us"));
        Log.e(LOG_TAG, "time2 " +info3.get("start_time_us"));
        Log.e(LOG_TAG, "time2 " +info3.get("stop_time_us"));
        String trackId = info3.get("track_id");
    }
    /**
     * Copies bb into a new ARGB_8888 bitmap of width by height and writes it as a JPEG at quality
     * 65. The buffer must hold at least width * height * 4 bytes from its position, for example
     * 1,555,200 for 540 by 720. Returns false only when opening, writing or closing the stream
     * throws an IOException.
     */
    private static boolean saveAsJpegImage(String path, ByteBuffer bb, long time,
                                           int width, int height, int count) {
        Log.e("", "saveImage: " + path);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(bb);
        File file = new File(path);
        // Missing parent directories and an empty file are created first; a failed createNewFile
        // is only printed, and the stream opened below decides the result.
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                // The inner finally closes the stream even when compress throws, and the outer
                // finally recycles the bitmap on both the success and failure paths, so the bitmap
                // cannot be used afterwards.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 65, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            //卸载
            bitmap.recycle();
        }

        return true;
    }

    private static void test_generateProjectFrame() {
        final FrameParam param = new FrameParam(
                "/storage/emulated/0/Marvel/Draft/draft_origin_multi/draft.json");
        ToolBox.generateProjectFrame(param, new OnFrameCallback() {
            @Override
            public boolean onFrame(ByteBuffer frame, long time, int index) {
                StringBuffer sb = new StringBuffer();
                // The file name comes from the frame time and index, so time 40000 with index 3
                // gives /sdcard/thumb/TEST_CASE_40000_3.jpg; frames sharing both values overwrite
                // one another.
                sb.append("/sdcard/thumb/").append(LOG_TAG).append("_").append(time).append("_")
                        .append(index).append(".jpg");
                saveAsJpegImage(sb.toString(), frame, time, param.imgWidth, param.imgHeight, index);
                return false;
            }

            @Override
            public void onEnd() {
                Log.e(LOG_TAG, "onEnd");
            }
        });
    }

    private static void test_generateVideoFrame() {
        // Same flow as the project frame routine, but frames come straight from a video file
        // rather than from a draft project.
        final FrameParam param = new FrameParam("/sdcard/Marvel/Draft/t1source/output.mp4");
        ToolBox.generateVideoFrame(param, new OnFrameCallback() {
            @Override
            public boolean onFrame(ByteBuffer frame, long time, int index) {
                StringBuffer sb = new StringBuffer();
                sb.append("/sdcard/thumb/").append(LOG_TAG).append("_").append(time).append("_")
                        .append(index).append(".jpg");
                saveAsJpegImage(sb.toString(), frame, time, param.imgWidth, param.imgHeight, index);
                return false;
            }

            @Override
            public void onEnd() {
                Log.e(LOG_TAG, "onEnd");
            }
        });
    }

    private static void test_getResourceInfo() {
        HashMap<String, String> options = new HashMap<String, String>();
        String sourcePath = "/sdcard/a.mp4";
        // The call fills the options map passed in, and the whole map is then logged through
        // toString.
        ToolBox.getResourceInfo(sourcePath, options);
        Log.e(LOG_TAG, options.toString());
    }
    /**
     * Empty entry point, so calling it runs none of the routines above.
     */
    public static void test() {
    }
}
