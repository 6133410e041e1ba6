/*
 * Shows a remaining-time countdown as a title, a day count and two-digit hour, minute and second
 * cells, redrawn once a second. setData anchors the count on its first call by storing the
 * remaining seconds and the wall-clock start time. Every later call recomputes the remainder from
 * elapsed time, so the argument only matters while the start time is zero. A delayed handler
 * message calls setData again each second, but a new tick is queued only while a CountDownListener
 * is set and the remainder is positive. Counts of 99 days or more hide the whole view and stop
 * ticking.
 */
package com.alibaba.wireless.detail_dx.dxui.widgetnode.countdown;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.taobao.android.dinamic.property.ScreenTool;

import java.lang.ref.WeakReference;

public class NewChtCountDownView extends LinearLayout{

    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_DARK = 1;
    private TextView titleTv;
    private TextView mDay1;
    private TextView mHour1;
    private TextView mHour2;
    private TextView mMinute1;
    private TextView mMinute2;
    private TextView mSecond1;
    private TextView mSecond2;
    private TextView mMaohao1;
    private TextView mMaohao2;
    private TextView mTian;

    /**
     * Remaining seconds at the first setData call, or a millisecond value given to setOriginalTime
     * and stored divided by 1000.
     */
    long mOriginalData;
    //静止在哪一天的第几时第几分第几秒
    private int mDay, mHour, mMinute, mSecond;
    /**
     * The callback holds the view only weakly, so a queued tick does not keep a detached view
     * reachable; once the view is collected, the tick does nothing.
     */
    private Handler mHandler = new Handler(new CustomHandlerCallback(this));

    /**
     * Turns each START_COUNT message into a fresh setData call with the stored start value. The
     * start time is already set by then, so setData ignores that value and derives the remainder
     * from elapsed time. Other message codes are ignored, and false is returned either way.
     */
    public static class CustomHandlerCallback implements Handler.Callback{

        private WeakReference<NewChtCountDownView> countDownViewRef;

        public CustomHandlerCallback(NewChtCountDownView view){
            this.countDownViewRef = new WeakReference<NewChtCountDownView>(view);
        }

        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == START_COUNT){
                NewChtCountDownView view = countDownViewRef.get();
                if(view != null){
                    view.setData(view.mOriginalData);
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Wall-clock millis of the first setData call. Zero means the countdown is not anchored yet,
     * so the next setData takes its argument as the starting remainder.
     */
    private long mFirstSetTime;

    public static final int START_COUNT = 0;

    private CountDownListener mOnCountDown;

    public NewChtCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewChtCountDownView(Context context) {
        super(context);
        init();
    }

    public NewChtCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the fixed layout into this horizontal row, right-aligned and vertically centred,
     * and looks up every cell once. The separators and day label start white until
     * setCountdownTextColor overrides them.
     */
    private void init(){
        setOrientation(HORIZONTAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        inflate(getContext(), R.layout.cbu_detail_new_count_down_widget, this);
        titleTv = (TextView)findViewById(R.id.title);

        mDay1 = (TextView) findViewById(R.id.day_first);
        mHour1 = (TextView) findViewById(R.id.hour_first);
        mHour2 = (TextView) findViewById(R.id.hour_second);
        mMinute1 = (TextView) findViewById(R.id.minute_first);
        mMinute2 = (TextView) findViewById(R.id.minute_second);
        mSecond1 = (TextView) findViewById(R.id.second_first);
        mSecond2 = (TextView) findViewById(R.id.second_second);
        mMaohao1 = (TextView) findViewById(R.id.maohao1);
        mMaohao2 = (TextView) findViewById(R.id.maohao2);
        mTian = (TextView) findViewById(R.id.tian);
        mTian.setTextColor(Color.parseColor("#FFFFFF"));
        mMaohao1.setTextColor(Color.parseColor("#FFFFFF"));
        mMaohao2.setTextColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * An empty string keeps the current colors; otherwise one parsed color goes to the title,
     * digits, day label and separators alike. Color.parseColor throws IllegalArgumentException on
     * a string it can't parse.
     */
    public void setCountdownTextColor(String color){
        if(!TextUtils.isEmpty(color)){
            int iColor = Color.parseColor(color);
            titleTv.setTextColor(iColor);

            mDay1.setTextColor(iColor);
            mTian.setTextColor(iColor);
            mHour1.setTextColor(iColor);
            mHour2.setTextColor(iColor);
            mMinute1.setTextColor(iColor);
            mMinute2.setTextColor(iColor);
            mSecond1.setTextColor(iColor);
            mSecond2.setTextColor(iColor);
            mMaohao1.setTextColor(iColor);
            mMaohao2.setTextColor(iColor);
        }
    }

    /**
     * Unlike the text color, the background goes only on the seven digit cells, leaving the title,
     * day label and separators unchanged.
     */
    public void setCountdownTextBackground(String color){
        if(!TextUtils.isEmpty(color)){
            int iColor = Color.parseColor(color);
            mDay1.setBackgroundColor(iColor);
            mHour1.setBackgroundColor(iColor);
            mHour2.setBackgroundColor(iColor);
            mMinute1.setBackgroundColor(iColor);
            mMinute2.setBackgroundColor(iColor);
            mSecond1.setBackgroundColor(iColor);
            mSecond2.setBackgroundColor(iColor);
        }
    }

    public void setTitleTextSize(int size){
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Sizes are raw pixels and cover every cell except the title, which has its own setter.
     */
    public void setCountdownTextSize(int size){
        mDay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mTian.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mHour1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mHour2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMinute1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMinute2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mSecond1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mSecond2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMaohao1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mMaohao2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Whatever height the parent offers, the row is measured at exactly 20dp converted to pixels;
     * width follows the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //设置倒计时的高度是20dp
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DisplayUtil.dipToPixel(20), MeasureSpec.EXACTLY));
    }

    /**
     * Both arguments of onCountDownProcess are in seconds. curtime can be zero or negative on the
     * last call, which is followed by onFinish.
     */
    public interface CountDownListener{

        void onFinish();

        void onCountDownProcess(long originalTime, long curtime);
    }

    public void setFirstSetTime(long time){
        mFirstSetTime = time;
    }

    /**
     * Takes milliseconds and stores seconds, e.g. 5000 becomes 5. setData overwrites it on its
     * first call while the start time is still zero.
     */
    public void setOriginalTime(long originalTime){
        mOriginalData = originalTime / 1000;
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

    /**
     * Example: a first call with 5000 ms stores 5 seconds and the current time. A tick 3 seconds
     * later computes 5 - 3 = 2 and redraws 00:00:02. Elapsed time is truncated to whole seconds.
     */
    public void setData(long remianTime) {

        // This value is used only on the first call; otherwise it is replaced below.
        long resu = remianTime / 1000;
        if(mFirstSetTime == 0){
            mOriginalData = resu;
            mFirstSetTime = System.currentTimeMillis();
        }else{
            long currentTime = (System.currentTimeMillis() - mFirstSetTime) / 1000;
            resu = mOriginalData - currentTime;
        }

        // refreshui clamps the display to zero, but the unclamped value goes on to the listener.
        refreshui(resu);

        // With no listener set, nothing schedules the next tick, so the display is drawn once.
        if(mOnCountDown != null){
            // At zero or below, the listener sees a final progress call, then onFinish, and any
            // queued tick is removed.
            if (resu <= 0) {
                mOnCountDown.onCountDownProcess(mOriginalData, resu);
                mOnCountDown.onFinish();
                stopCountDown();
            } else {
                mOnCountDown.onCountDownProcess(mOriginalData, resu);
                // refreshui has already hidden the view and stopped ticking when 99 days or more
                // remain, so this keeps the countdown from restarting.
                if (mDay < 99) {
                    startCountDown();
                }
            }
        }
    }

    /**
     * Converts the string through ScreenTool with -1 as the fallback. When -1 comes back, every
     * cell, title included, is set to 11dp instead of the pixel size. An empty string changes
     * nothing.
     */
    public void setTextSize(String size){
        if(!TextUtils.isEmpty(size)){
            int px = ScreenTool.getPx(AppUtil.getApplication(), size, -1);
            if(px == -1){
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mDay1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mTian.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mHour1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mHour2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mMinute1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mMinute2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mSecond1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mSecond2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mMaohao1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                mMaohao2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }else{
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mDay1.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mTian.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mHour1.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mHour2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mMinute1.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mMinute2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mSecond1.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mSecond2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mMaohao1.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                mMaohao2.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    /**
     * Splits the seconds into days, hours, minutes and seconds by successive subtraction. For
     * example, 90061 gives 1 day (86400), 1 hour (3600), 1 minute (60) and 1 second. Negative
     * input is drawn as all zeros.
     */
    private void refreshui(long countSecond){
        countSecond = countSecond > 0 ? countSecond : 0;

        mDay = (int) (countSecond / (60 * 60 * 24));
        mHour = (int) ((countSecond - mDay * 60 * 60 * 24) / (60 * 60));
        mMinute = (int) (countSecond - mDay * 60 * 60 * 24 - mHour * 60 * 60) / 60;
        mSecond = (int) (countSecond - mDay * 60 * 60 * 24 - mHour * 60 * 60 - mMinute * 60);

        // Only one day cell exists, so counts of 99 days or more are not drawn at all.
        if(mDay >= 99){
            setVisibility(GONE);
            stopCountDown();
        }else{
            setDay(mDay, mDay1);
            setUIData(mHour, mHour1, true, mHour2);
            setUIData(mMinute, mMinute1, true, mMinute2);
            setUIData(mSecond, mSecond1, true, mSecond2);
        }

    }

    /**
     * Removing the pending message first keeps at most one tick queued, however often this is
     * called.
     */
    public void startCountDown(){
        stopCountDown();
        mHandler.sendEmptyMessageDelayed(START_COUNT, 1000);
    }

    /**
     * The day count is written as plain text with no padding, e.g. 7 shows "7".
     */
    private void setDay(int day, TextView dayTv){
        if(day <= 0){
            dayTv.setText("0");
        }else{
            dayTv.setText(day + "");
        }
    }

    /**
     * Writes the tens digit to the first cell and the ones digit to the second: 7 becomes "0" and
     * "7", and 45 becomes "4" and "5". With showNumber0 false, a zero tens digit hides the first
     * cell instead; every caller here passes true.
     */
    private void setUIData(int data, TextView uiData1, boolean showNumber0, TextView uiData2) {

        int shi = data / 10;
        int ge = data % 10;
        if (shi <= 0) {
            if (showNumber0) {
                uiData1.setText("0");
            } else {
                uiData1.setVisibility(INVISIBLE);
            }
        } else {
            uiData1.setText(shi + "");
        }

        uiData2.setText(ge + "");
    }

    /**
     * Cancels only the queued tick. The anchored start time stays, so a later setData or tick
     * resumes from the time elapsed since the first call.
     */
    public void stopCountDown() {

        mHandler.removeMessages(START_COUNT);
    }



    public void setCountDownListener(CountDownListener listener){
        mOnCountDown = listener;
    }

}
