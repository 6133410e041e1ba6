/*
 * Shows a draggable overlay window that plays a video above other apps through FloatVideoManager.
 * onCreate inflates the layout, adds it to the WindowManager, hands its ViewStub to
 * FloatVideoManager.setVideoConfig, and wires dragging, closing and return-to-app handling.
 * onStartCommand reads the video URL, cover URL and start position from the intent, starts
 * playback, and hides the cover once the first frame renders. A frame must already exist from
 * FloatVideoManager.initVideo when onCreate runs, or the player calls here return without effect.
 * onDestroy removes the overlay, tears down the player and records how many seconds the window was
 * open.
 */
package com.taobao.taolive.sdk.ui.overlay;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.ut.DataTrack;
import com.taobao.taolive.sdk.utils.DensityUtil;

import java.util.List;

public class FloatingWindowService extends Service {
    // 服务是否正在运行
    public static boolean isRunning = true;
    private WindowManager mWindowManager;
    private View mFloatingView;
    /**
     * x and y hold the raw screen position of the previous touch event. Drag deltas are measured
     * from them.
     */
    private float x;
    private float y;
    private WindowManager.LayoutParams layoutParams;
    private Button mCloseService;
    private Button mToFront;
    private ViewStub mVideoStub;
    private ImageView mVideoCover;

    private ImageService imageService;

    private static final String ARG_1 = "PiPStart";
    private static final String DURATION_ARG_1 = "PiPDuration";
    private static final String PAGE_NAME = "FloatingWindowService";

    private long enterTimeStamp;

    public FloatingWindowService() {
        // The image service is fetched once, at construction, and used to load the cover in
        // onStartCommand.
        imageService = ServiceManager.get(ImageService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service is used only by starting it, never by binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mFloatingView = LayoutInflater.from(FloatingWindowService.this).inflate(R.layout.floating_window, null);
        mCloseService = (Button) mFloatingView.findViewById(R.id.close_service);
        mToFront = (Button) mFloatingView.findViewById(R.id.to_front);
        mVideoStub = (ViewStub) mFloatingView.findViewById(R.id.home_tab2_video_viewstub);
        mVideoCover = (ImageView) mFloatingView.findViewById(R.id.video_cover);
        // The window is 150 by 250 dp. From Android O on, apps must use TYPE_APPLICATION_OVERLAY
        // instead of TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input with whatever is behind the
        // window.
        layoutParams = new WindowManager.LayoutParams(
                DensityUtil.dip2px(getApplicationContext(), 150),
                DensityUtil.dip2px(getApplicationContext(), 250),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;
        mWindowManager.addView(mFloatingView, layoutParams);
        initVideoFrame();
        mFloatingView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // 记录起点后继续按移动处理
                        x = event.getRawX();
                        y = event.getRawY();
                    // On DOWN the delta is zero because x and y were just set. On MOVE the window
                    // shifts by the finger's travel since the last event: a raw x going from 100
                    // to 130 adds 30 to layoutParams.x.
                    case MotionEvent.ACTION_MOVE:
                        float nowX, nowY, tranX, tranY;
                        nowX = event.getRawX();
                        nowY = event.getRawY();
                        tranX = nowX - x;
                        tranY = nowY - y;
                        x = nowX;
                        y = nowY;
                        layoutParams.x += Math.round(tranX);
                        layoutParams.y += Math.round(tranY);
                        mWindowManager.updateViewLayout(mFloatingView, layoutParams);
                        break;
                    default:
                        break;
                }
                // Returning true claims the gesture, so MOVE events keep arriving after DOWN.
                return true;
            }
        });
        mCloseService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onDestroy calls destroy again. That second call finds the frame null and does
                // nothing.
                FloatVideoManager.getInstance().destroy();
                stopSelf();
            }
        });
        mToFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatVideoManager.getInstance().destroy();
                // Brings the app's task forward before the service stops itself.
                setTopApp(v.getContext());
                stopSelf();
            }
        });
        isRunning = true;
        // Start time for the duration event sent from onDestroy.
        enterTimeStamp = System.currentTimeMillis();
        DataTrack.getInstance().customEvent(PAGE_NAME, ARG_1, null);
    }

    private void initVideoFrame() {
        FloatVideoManager.getInstance().setVideoConfig(mVideoStub);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String videoUrl = intent.getStringExtra("videoUrl");
            String coverUrl = intent.getStringExtra("videoCoverUrl");
            // A missing extra gives 0, which seek treats as the start of the video.
            int seekTo = intent.getIntExtra("currentPosition", 0);
            if (!TextUtils.isEmpty(coverUrl)) {
                imageService.bindImage(mVideoCover, coverUrl);
            }
            if (!TextUtils.isEmpty(videoUrl)) {
                FloatVideoManager.getInstance().playStreamUrl(videoUrl);
                // Only a new URL replaces the listener. Once the first frame renders, the cover
                // image is hidden.
                FloatVideoManager.getInstance().setVideoStatusListener(new FloatVideoManager.IVideoStatusListener() {
                    @Override
                    public void onRenderSuccess() {
                        mVideoCover.setVisibility(View.GONE);
                    }
                });
            }
            // Runs even without a URL, so an intent carrying only a position seeks the video
            // already loaded.
            FloatVideoManager.getInstance().seek(seekTo);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void setTopApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = null;
        if (activityManager != null) {
            // Since Android 5.0, getRunningTasks returns only the caller's own tasks. At most 100
            // are examined.
            runningTaskInfos = activityManager.getRunningTasks(100);
        }
        if (runningTaskInfos != null) {
            for (ActivityManager.RunningTaskInfo appProcess : runningTaskInfos) {
                // The first task whose top activity belongs to this package is moved to the front,
                // and the search ends.
                if (appProcess.topActivity != null && appProcess.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(appProcess.id, 0);
                    return;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        if (mFloatingView != null) {
            // mWindowManager is set before the view is inflated in onCreate, so it is non-null
            // whenever mFloatingView is.
            mWindowManager.removeView(mFloatingView);
        }
        FloatVideoManager.getInstance().destroy();
        // Integer division truncates: 90,500 ms gives 90 seconds.
        long continueTime = (System.currentTimeMillis() - enterTimeStamp) / 1000;
        DataTrack.getInstance().customEvent(PAGE_NAME, DURATION_ARG_1, "", String.valueOf(continueTime), null);
    }
}
