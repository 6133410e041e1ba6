package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the message (WangWang) unread counts for the whole process and pushes changes to the
 * title-bar entries that show them. The message module reports counts through
 * {@link #updateCount(int, int)}; a registered controller copies them onto its MenuInfo and tells
 * its callback, on the main thread.
 */
public class WWDataChangeController {

    private static final List<WWDataChangeController> REGISTERED = new ArrayList<>();
    private static volatile int sNoRedPointNum = 0;
    private static volatile int sRedPointNum = 0;

    private final Context context;
    private final AlibabaTitleBarView.MenuInfoChangeCallBack callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MenuInfo menuInfo;

    public WWDataChangeController(Context context, AlibabaTitleBarView.MenuInfoChangeCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /** Unread messages shown as a number. */
    public static int getNoRedPointNum() {
        return sNoRedPointNum;
    }

    /** Unread items shown only as a red dot. */
    public static int getRedPointNum() {
        return sRedPointNum;
    }

    /**
     * Records new counts (negative values count as 0) and notifies every registered controller
     * whose entry shows different counts.
     */
    public static void updateCount(int noRedPointNum, int redPointNum) {
        sNoRedPointNum = Math.max(0, noRedPointNum);
        sRedPointNum = Math.max(0, redPointNum);
        List<WWDataChangeController> snapshot;
        synchronized (REGISTERED) {
            snapshot = new ArrayList<>(REGISTERED);
        }
        for (WWDataChangeController controller : snapshot) {
            controller.dispatch();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setMenuInfo(MenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    public MenuInfo getMenuInfo() {
        return menuInfo;
    }

    /** Starts following the counts; the entry is brought up to date at once. */
    public void registerWWDataChange() {
        synchronized (REGISTERED) {
            if (!REGISTERED.contains(this)) {
                REGISTERED.add(this);
            }
        }
        dispatch();
    }

    public void unregisterWWDataChange() {
        synchronized (REGISTERED) {
            REGISTERED.remove(this);
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void dispatch() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            apply();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    apply();
                }
            });
        }
    }

    private void apply() {
        MenuInfo info = menuInfo;
        if (info == null) {
            return;
        }
        int no = sNoRedPointNum;
        int red = sRedPointNum;
        if (info.getNoRedPointNum() == no && info.getRedPointNum() == red) {
            return;
        }
        info.setNoRedPointNum(no);
        info.setRedPointNum(red);
        if (callBack != null) {
            callBack.onMenuInfoChangeCallBack(info);
        }
    }
}
