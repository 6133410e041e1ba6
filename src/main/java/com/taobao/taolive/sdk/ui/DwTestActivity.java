/*
 * Test screen that plays one video by the id passed in the launching intent's "videoId" extra,
 * inside the layout's video container. Player setup is posted to the container so it runs after
 * layout, when the container's width and height are known. buildFakeData copies those sizes into a
 * DWVideoInfo, then the player is configured, attached and started. onDestroy releases the player.
 */
package com.taobao.taolive.sdk.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.ToastUtil;
import com.taobao.taolive.sdk.ui.component.dw.CBUDWVideoPlayer;
import com.taobao.taolive.sdk.ui.component.dw.DWVideoInfo;

public class DwTestActivity extends AppCompatActivity {

    private static final String TAG="DwTestActivity";
    private String testUrl="https://video.example/play/sample.mp4";
    private String videoId;
    private FrameLayout mVideoContainer;
    private CBUDWVideoPlayer mVideoPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dw_test);
        mVideoContainer=findViewById(R.id.video_container);
        videoId=getIntent().getStringExtra("videoId");
        // Posting defers init until the container has been measured; run directly here, getWidth
        // and getHeight would give 0 and the player would fall back to screen-size defaults.
        mVideoContainer.post(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    private void init() {
        Log.i(TAG,"beforeCreate...");
        mVideoPlayer= CBUDWVideoPlayer.getInstance().configure(DwTestActivity.this, buildFakeData());
        Log.i(TAG,"afterCreate");
        mVideoPlayer.setContainer(mVideoContainer);
        Log.i(TAG,"startPlay...");
        mVideoPlayer.playByVideoId(videoId);
    }

    /**
     * Fixed biz code and source plus the measured container size; the id itself is not stored here
     * but passed later to playByVideoId.
     */
    private DWVideoInfo buildFakeData(){
        DWVideoInfo dwVideoInfo=new DWVideoInfo();
        dwVideoInfo.mBizCode = "community";
        dwVideoInfo.mVideoSource = "TBVideo";
        ToastUtil.showToast("videoId:"+videoId);
        Log.i("CBUDWVideoPlayer","videoId:"+videoId);
        dwVideoInfo.mVideoHeight = mVideoContainer.getHeight();
        dwVideoInfo.mVideoWidth = mVideoContainer.getWidth();
        return dwVideoInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because init runs in a posted task, which may not have run if the activity
        // finishes first.
        if(mVideoPlayer!=null){
            mVideoPlayer.destroy();
            mVideoPlayer=null;
        }
    }


}
