/*
 * Wraps a BottomFlowSheetDialog for one activity and coordinates it with a sheet content object
 * and an event bus. The nested Builder creates the instance, lets callers swap the content adapter
 * and bus, and then runs init, which configures the dialog from a BottomSheetConfig and creates
 * the content with mHandler. Showing happens in two stages: startShow calls the content's
 * pendingShow and subscribes to the bus, and the dialog opens only when a SHOW message reaches
 * mHandler. Closing goes through the delegate's interceptDismiss, which defers to the content's
 * pendingDismiss; its callback runs dialogDismiss, the only place that leaves the bus. Bridge
 * events carrying the content's hash can dismiss the sheet, change its peak status, or close it
 * and navigate.
 */
package com.alibaba.wireless.bottomsheet.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.alibaba.wireless.actwindow.ContainerAdapterService;
import com.alibaba.wireless.actwindow.winevent.WindowEventCenter;
import com.alibaba.wireless.actwindow.winevent.WindowHashBridgeEvent;
import com.alibaba.wireless.bottomsheet.adapter.ISheetContentAdapter;
import com.alibaba.wireless.bottomsheet.container.ISheetContent;
import com.alibaba.wireless.bottomsheet.core.dialog.BottomFlowSheetDialog;
import com.alibaba.wireless.bottomsheet.core.dialog.IDialogDelegate;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatusHelper;
import com.alibaba.wireless.nav.Navn;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;

public final class BottomSheet {

    public static final String TAG = "BottomSheet";

    private final Activity mActivity;
    private final BottomSheetConfig mConfig;

    private BottomFlowSheetDialog mBottomSheetDialog;
    /**
     * Read only inside init, so replacing it through Builder.setContentAdapter must happen before
     * build.
     */
    private ISheetContentAdapter mContentAdapter = ContainerAdapterService.getDefaultSheetContentAdapter();
    private ISheetContent mSheetContent;
    /**
     * Source of the WindowHashBridgeEvent subscription that onEvent handles; Builder.setEventBus
     * can replace it before showing.
     */
    private EventBus mEventBus = WindowEventCenter.getInstance().getBus();

    /**
     * Passed to the content adapter in init so the content can post Event.SHOW or Event.DISMISS
     * back to this sheet.
     */
    private final Handler mHandler = new SheetHandler(this);

    @IntDef({Event.SHOW, Event.DISMISS})
    public @interface Event {
        int SHOW = 1;
        int DISMISS = 2;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private OnDismissListener mOnDismissListener;

    public interface OnShowListener {
        void onShow();
    }

    private OnShowListener mOnShowListener;

    /**
     * Holds the sheet through a WeakReference, so a pending message does not keep the sheet alive,
     * and skips messages whose sheet has already been collected.
     */
    private static class SheetHandler extends Handler {
        private final WeakReference<BottomSheet> mRef;
        /**
         * Set when a DISMISS is handled and never reset, so every later SHOW or DISMISS for this
         * sheet is ignored.
         */
        private boolean rejectMessage = false;

        public SheetHandler(BottomSheet ref) {
            // Bound to the main looper because startDismiss throws on any other thread.
            super(Looper.getMainLooper());
            mRef = new WeakReference<BottomSheet>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            if (rejectMessage) {
                return;
            }
            switch (msg.what){
                case Event.SHOW:
                    if (mRef != null && mRef.get() != null) {
                        mRef.get().dialogShow();
                    }
                    break;
                case Event.DISMISS:
                    if (mRef != null && mRef.get() != null) {
                        rejectMessage = true;
                        mRef.get().startDismiss();
                    }
                    break;
            }
        }
    }

    private BottomSheet(@NonNull Activity activity, @NonNull BottomSheetConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    /**
     * Configures the dialog entirely from mConfig before creating content. If the adapter returns
     * null content, the dialog gets no content view or peak flow listener, and every content
     * forward in this class becomes a no-op.
     */
    private BottomSheet init() {
        mBottomSheetDialog = new BottomFlowSheetDialog(mActivity);
        mBottomSheetDialog.setOwnerActivity(mActivity);
        mBottomSheetDialog.setCanSoftInputLinkage(mConfig.canSoftInputLinkage());
        mBottomSheetDialog.setPeakStatusFlow(mConfig.getSupportStatus(), mConfig.getStatus());
        mBottomSheetDialog.setWindowMaskColor(mConfig.getMaskColor());
        mBottomSheetDialog.setHideNavBar(mConfig.shouldHideNavBar());
        mBottomSheetDialog.setCanSlidOff(mConfig.canSlidOff());
        mBottomSheetDialog.setDraggable(mConfig.isDraggable());
        mBottomSheetDialog.setShowGuide(mConfig.showGuide());
        mBottomSheetDialog.setCanceledOnTouchOutside(mConfig.getCanceledOnTouchOutside());

        // The delegate is installed before mSheetContent is assigned, so each delegate callback
        // checks mSheetContent for null instead of capturing it.
        IDialogDelegate delegateImpl = createDialogDelegate();
        mBottomSheetDialog.setDialogDelegate(delegateImpl);

        mSheetContent = mContentAdapter.onCreate(mActivity, mConfig, mHandler);
        if (mSheetContent != null) {
            mSheetContent.create(mActivity);
            mBottomSheetDialog.setContentView(mSheetContent.getContentContainer());
            mBottomSheetDialog.setPeakFlowListener(mSheetContent);
        }

        return this;
    }

    /**
     * 动态显示时，必须启动真正展示过程
     */
    @MainThread
    public void startShow() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("current thread must be main thread");
        }

        // Does nothing for a dying activity or an already visible dialog, so repeated calls while
        // showing have no effect.
        if (mActivity.isFinishing() || mActivity.isDestroyed() || mBottomSheetDialog.isShowing()) {
            return;
        }

        if (mSheetContent != null) {
            mSheetContent.pendingShow(mActivity);
        }

        // The isRegistered guard keeps repeated startShow calls from registering twice, which
        // EventBus rejects with an exception.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    private void dialogShow() {
        // Repeats startShow's guard because the SHOW message can arrive after the activity has
        // started finishing.
        if (mActivity.isFinishing() || mActivity.isDestroyed() || mBottomSheetDialog.isShowing()) {
            return;
        }

        mBottomSheetDialog.show();
    }

    /**
     * Delivered on the main thread. Events whose target hash differs from the content's hash are
     * ignored, so several sheets can share one bus.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEvent(final WindowHashBridgeEvent event) {

        if (mSheetContent == null) {
            return;
        }

        if (event.getTargetHashId() != mSheetContent.getEventHash()) {
            return;
        }

        // Checked first because a switch on a null String throws NullPointerException.
        if (event.getEventName() == null) {
            return;
        }

        switch (event.getEventName()){
            case "PopupDismiss" :
                startDismiss();
                break;
            case "StatusChange" :
                String status = event.getEventParam().getString("status");
                // The status string is mapped through PeakStatusHelper, then applied to the open
                // dialog.
                mBottomSheetDialog.setPeakStatus(PeakStatusHelper.getStatus(status));
                break;
            case "CloseAndNav":
                // The peak status is set right away, while the close and navigation run later,
                // when the content invokes the pendingDismiss callback. In the callback, a null
                // navUrl stops after closing. With method "POST" and a non-empty data value, that
                // data travels as the "PARAMS" extra; a "GET" opens the URL without the extra.
                mSheetContent.pendingDismiss(new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                        String url = event.getEventParam() == null ? null : event.getEventParam().getString("navUrl");
                        Log.d(TAG, url == null ? "nav url is empty" : "nav url = " + url);
                        if (url == null) {
                            return;
                        }

                        String method = event.getEventParam().getString("method");
                        String param = event.getEventParam().getString("data");
                        Intent intent = new Intent();
                        if ("POST".equals(method) && !TextUtils.isEmpty(param)) {
                            intent.putExtra("PARAMS", param);
                        }

                        Navn.from(mActivity).to(Uri.parse(url), intent);
                    }
                });
                mBottomSheetDialog.setPeakStatus(PeakStatusHelper.getStatus(event.getEventParam().getString("status")));
                break;

            default: break;
        }

    }

    /**
     * Throws when called off the main thread. Otherwise it has no effect unless the dialog is
     * showing and the activity is not destroyed.
     */
    public void startDismiss() {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("current thread must be main thread");
        }

        // Unlike dialogDismiss, this leaves the bus subscription in place; it is dropped only when
        // the content runs the pendingDismiss callback.
        if (mBottomSheetDialog.isShowing() && !mActivity.isDestroyed()) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Reached only through content callbacks. The bus subscription is dropped whether or not this
     * guard passes.
     */
    private void dialogDismiss() {

        if (mBottomSheetDialog.isShowing() && !mActivity.isDestroyed()) {
            mBottomSheetDialog.superDismiss();
        }

        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    /**
     * Each forwarding callback calls the default implementation first, then notifies the content,
     * then the caller's listener.
     */
    private IDialogDelegate createDialogDelegate() {
        return new IDialogDelegate() {
            @Override
            public void show() {
                super.show();

                if (mSheetContent != null) {
                    mSheetContent.onDialogShow();
                }

                if (mOnShowListener != null) {
                    mOnShowListener.onShow();
                }
            }

            @Override
            public void onCreate() {
                super.onCreate();
                if (mSheetContent != null) {
                    mSheetContent.onDialogCreate(mBottomSheetDialog);
                }
            }

            @Override
            public boolean interceptBackPressed() {
                if (mSheetContent != null) {
                    // When content exists, its looseBack result alone decides whether back is
                    // intercepted.
                    return mSheetContent.looseBack();
                }
                return super.interceptBackPressed();
            }

            @Override
            public boolean interceptDismiss() {
                // Returns true whether or not content exists. With content, the real close is
                // deferred to the content, which later calls dialogDismiss.
                if (mSheetContent != null) {
                    mSheetContent.pendingDismiss(new Runnable() {
                        @Override
                        public void run() {
                            dialogDismiss();
                        }
                    });
                }
                return true;
            }

            @Override
            public void dismiss() {
                super.dismiss();

                if (mSheetContent != null) {
                    mSheetContent.onDialogDismiss();
                }

                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        };
    }

    /**
     * Creates the BottomSheet immediately so the setters can write its fields directly. Each build
     * call runs init again, building a fresh dialog and content.
     */
    public static class Builder {
        public static final String TAG = "BottomSheet.Builder";
        private final BottomSheet mBottomSheet;

        private static final String[] sConsumeKeys = new String[]{
                "contentUrl",
                "contentType",
                "version",
                "status",
                "supportStatus",
                "cornerRadius",
                "seekBarColor",
                "maskColor",
                "bizType",
                "showNow",
                "strictMode",
                "hideNavBar",
        };

        /**
         * 构造函数
         *
         * @param config 配置信息，由外部传入
         */
        public Builder(@NonNull Activity activity, @NonNull BottomSheetConfig config) {
            mBottomSheet = new BottomSheet(activity, config);
        }

        public Builder(@NonNull Activity activity, @NonNull String url) {
            // The string is parsed as a launch URL by BottomSheetConfig.Builder, which extracts
            // the content URL and options from its query.
            BottomSheetConfig bottomSheetConfig = new BottomSheetConfig.Builder(url).build();
            mBottomSheet = new BottomSheet(activity, bottomSheetConfig);
        }

        /**
         * 设置内容适配器
         */
        public Builder setContentAdapter(ISheetContentAdapter adapter) {
            // A null adapter is ignored, so the default from ContainerAdapterService stays.
            if (adapter != null) {
                mBottomSheet.mContentAdapter = adapter;
            }
            return this;
        }

        public Builder setEventBus(EventBus eventBus) {
            // A null bus is ignored, so the WindowEventCenter bus stays.
            if (eventBus != null) {
                mBottomSheet.mEventBus = eventBus;
            }
            return this;
        }

        /**
         * 创建 BottomSheet
         */
        public BottomSheet build() {
            return mBottomSheet.init();
        }
    }

    public void setOnDismissListener(OnDismissListener l) {
        mOnDismissListener = l;
    }

    public void setOnShowListener(OnShowListener l) {
        mOnShowListener = l;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No-op when init produced no content.
        if (null != mSheetContent) {
            mSheetContent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
