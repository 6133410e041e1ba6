/*
 * Bottom-sheet dialog that fills the screen with a transparent window, paints its own mask color
 * behind the sheet and lets a PeakFlow drive the sheet's heights; the flow is attached to the
 * sheet behavior in onStart and detached in onStop. setContentView finds the Material container
 * views and applies the mask, guide, fits-system-windows and nav-bar settings, so the setters for
 * those must be called before it. While the window has focus, a keyboard-height tracker pads the
 * sheet bottom and reports the keyboard to the PeakFlow. An optional IDialogDelegate hears
 * lifecycle steps and can veto dismiss, cancel and back presses.
 */
package com.alibaba.wireless.bottomsheet.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.alibaba.lite.R;
import com.alibaba.wireless.actwindow.util.KeyboardHeightProviderView;
import com.alibaba.wireless.actwindow.util.YtDisplayUtils;
import com.alibaba.wireless.actwindow.util.YtNavBarUtil;
import com.alibaba.wireless.bottomsheet.core.BottomSheetFirstGuider;
import com.alibaba.wireless.bottomsheet.core.status.IPeakFlowListener;
import com.alibaba.wireless.bottomsheet.core.status.PeakFlow;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatus;
import com.alibaba.wireless.bottomsheet.core.status.PeakStatusHelper;
import com.alibaba.wireless.util.AppUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class BottomFlowSheetDialog extends BottomSheetDialog {
    private static final String TAG = BottomFlowSheetDialog.class.getSimpleName();

    private IDialogDelegate mDialogDelegate;
    /**
     * Applied as the container background in initContentView; the window dim is set to zero, so
     * this color is the only backdrop.
     */
    private int mWindowMaskColor = Color.parseColor("#B2000000");
    /**
     * Shared height state for the sheet; the public setters forward to it, and it is bound to
     * getBehavior() only between onStart and onStop.
     */
    private final PeakFlow mPeakFlow = new PeakFlow();
    private FrameLayout mContainer;
    private CoordinatorLayout mCoordinator;
    private FrameLayout mInnerBottomSheet;
    /**
     * Checked together with BottomSheetFirstGuider.needShow when content is set, so it must be
     * changed before setContentView.
     */
    private boolean mShowGuide = true;
    private BottomSheetFirstGuider mSheetGuideHelper;

    private boolean mHasFocus;
    private KeyboardHeightProviderView keyboardHeightProvider;
    /**
     * Read once from the application at construction and used only by softInputLinkage to cap the
     * sheet height; updateContentHeight computes its own value from the owner activity.
     */
    private int screenHeight = YtDisplayUtils.getScreenRealHeight(AppUtil.getApplication());
    private int navBarHeight = YtNavBarUtil.getNavBarHeight(AppUtil.getApplication());

    /**
     * 键盘是否可以与底部sheet联动
     * 默认联动
     */
    private boolean mCanSoftInputLinkage = true;

    /**
     * 底部导航栏是否隐藏
     * 默认隐藏底部导航栏
     */
    private boolean mHideNavBar = true;

    /**
     * 底部padding
     * 初始化键盘的底部padding
     */
    private int initialPaddingBottom = 0;
    /**
     * True between the first raised-keyboard callback and the next hidden one, so
     * initialPaddingBottom is captured only once per raise.
     */
    private boolean mKeyboardShown = false;

    public BottomFlowSheetDialog(@NonNull Context context) {
        super(context, R.style.base_bottom_sheet_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window setup runs before the delegate's onCreate, so the delegate already sees the
        // full-screen transparent window.
        configWindow();
        if (mDialogDelegate != null) {
            mDialogDelegate.onCreate();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPeakFlow.attach(getBehavior());
        if (mSheetGuideHelper != null) {
            // 如果展示了引导页 先让它展示
            mSheetGuideHelper.show();
        }
        if (mDialogDelegate != null) {
            mDialogDelegate.onStart();
        }
    }

    private void configWindow() {
        Window window = getWindow();
        if (window != null) {
            // 设置窗口透明
            window.getDecorView().setSystemUiVisibility(getSystemUIVisibility());
            window.getDecorView().setPadding(0,0,0,0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dim is disabled because the mask color is drawn by the container view instead.
            window.setDimAmount(0f);
            WindowManager.LayoutParams windowAttributes = getWindow().getAttributes();
            //让Dialog背景延伸到刘海区域 展开固定层跟着正常显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                windowAttributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            // With linkage on, the window is neither resized nor panned for the keyboard;
            // softInputLinkage moves the sheet with bottom padding instead.
            if(mCanSoftInputLinkage){
                // 键盘与底部sheet联动
                windowAttributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            }
            window.setAttributes(windowAttributes);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setContentView(@NonNull View view) {
        // The height comes from the PeakFlow at call time, so the status flow should be configured
        // before this overload is used.
        int peakHeight = mPeakFlow.getContentHeight();
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, peakHeight));
    }

    public void setContentView(@NonNull View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        initContentView();
    }

    private void initContentView() {
        // 获取父容器
        View container = this.findViewById(R.id.container);
        View coordinator = this.findViewById(R.id.coordinator);
        // If the layout lacks these views the fields stay null; later methods null-check them and
        // then do nothing.
        if (!(container instanceof FrameLayout) || !(coordinator instanceof CoordinatorLayout)) {
            return;
        }
        mContainer = (FrameLayout) container;
        mCoordinator = (CoordinatorLayout) coordinator;
        // 遮罩颜色
        mContainer.setBackgroundColor(mWindowMaskColor);
        // 内层BottomSheet
        mInnerBottomSheet = (FrameLayout)  mCoordinator.findViewById(R.id.design_bottom_sheet);
        // 显示引导帮助 只有第一次显示
        if (BottomSheetFirstGuider.needShow(getContext()) && mShowGuide) {
            // Created here but shown only in onStart, and dismissed with the dialog in
            // superDismiss.
            mSheetGuideHelper = new BottomSheetFirstGuider(mCoordinator);
        }
        // 关闭fitsSystemWindow 保证内容会延伸到所有区域
        disableFitSystemWindow();
        //  底部布局留出底部导航栏的空间
        bottomNavBarCompact();
    }

    // 关闭fitsSystemWindow 保证内容会延伸到所有区域
    private void disableFitSystemWindow() {
        if (mContainer != null) {
            mContainer.setFitsSystemWindows(false);
        }
        if (mCoordinator != null) {
            mCoordinator.setFitsSystemWindows(false);
        }
        if (mInnerBottomSheet != null) {
            mInnerBottomSheet.setFitsSystemWindows(false);
            mInnerBottomSheet.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // mContainer留出底部导航栏的空间
    private void bottomNavBarCompact() {
        if (mContainer != null) {
            // Runs only when the nav bar is kept and the SDK is below Q; the container's bottom
            // margin then equals the bottom system inset, e.g. an inset of 126 px gives a 126 px
            // margin. Insets are returned unconsumed.
            if(!mHideNavBar && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ViewCompat.setOnApplyWindowInsetsListener(mContainer, (v, insets) -> {
                    int paddingBottom = insets.getSystemWindowInsetBottom();
                    if (!mHideNavBar && paddingBottom > 0 && mContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mContainer.getLayoutParams();
                        marginLayoutParams.bottomMargin = paddingBottom;
                        mContainer.setLayoutParams(marginLayoutParams);
                    }
                    return insets;
                });
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Stored so that keyboard callbacks arriving after focus is lost are ignored.
        this.mHasFocus = hasFocus;
        if (getWindow() == null) {
            return;
        }
        // Every focus gain reapplies the system UI flags and creates a new keyboard tracker bound
        // to mContainer; focus loss releases the tracker and drops it.
        if (hasFocus) {
            // 重新配置窗口
            getWindow().getDecorView().setSystemUiVisibility(getSystemUIVisibility());
            // Without an owner activity no tracker is created, so keyboard linkage never runs.
            if (getOwnerActivity() == null) {
                return;
            }
            // 获取Activity
            keyboardHeightProvider = new KeyboardHeightProviderView(getOwnerActivity())
                    .init(mContainer)
                    .setHeightListener(new KeyboardHeightProviderView.HeightListener() {
                        @Override
                        public void onHeightChanged(int keyboardHeight, int orientation) {
                            // Value 0 reapplies the nav-bar flags through hideNav; linkage then
                            // runs only if it is enabled and focus is still held.
                            if (orientation == 0) {
                                hideNav();
                            }
                            if(mCanSoftInputLinkage && mHasFocus){
                                softInputLinkage(keyboardHeight, orientation);
                            }
                        }
                    });
        } else {
            if (keyboardHeightProvider != null) {
                // 释放弹窗
                keyboardHeightProvider.release();
                keyboardHeightProvider = null;
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach: it reasserts the fits-system-windows settings and sizes the
        // content container to the usable screen height.
        disableFitSystemWindow();
        updateContentHeight();
    }

    @Override
    public void show() {
        super.show();
        if (mDialogDelegate != null) {
            mDialogDelegate.show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (keyboardHeightProvider != null) {
            // 释放弹窗
            keyboardHeightProvider.release();
        }
        // Pairs with the attach in onStart, so the PeakFlow is bound only while the dialog is
        // started.
        mPeakFlow.detach(getBehavior());
        if (mDialogDelegate != null) {
            mDialogDelegate.onStop();
        }
    }

    // 重写dismiss 代理可拦截关闭
    @Override
    public void dismiss() {
        // 代理拦截时只收起键盘并清除焦点 不关闭弹窗
        if (mDialogDelegate != null && mDialogDelegate.interceptDismiss()) {
            // When the delegate intercepts, the dialog stays open; the keyboard is hidden and
            // focus cleared only if some view holds focus, and otherwise nothing happens.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();
            if (v == null) {
                return;
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            v.clearFocus();

        } else {
            // 未拦截时正常关闭
            superDismiss();
        }
    }

    // 供外部直接关闭弹窗 不经过代理拦截
    public void superDismiss() {
        // Closes without asking the delegate; the delegate's dismiss hook runs after the dialog is
        // dismissed, then any guide is removed.
        super.dismiss();
        if (mDialogDelegate != null) {
            mDialogDelegate.dismiss();
        }
        if(mSheetGuideHelper !=null){
            mSheetGuideHelper.dismiss();
        }
    }

    // 重写cancel 返回了 匹配监听
    @Override
    public void cancel() {
        // interceptBackPressed also vetoes cancel, so while it returns true every path that
        // cancels the dialog is blocked, not only the back key; the delegate's cancel hook runs
        // only after a real cancel.
        if (mDialogDelegate != null && mDialogDelegate.interceptBackPressed()) {
            return;
        }
        super.cancel();
        if (mDialogDelegate != null) {
            mDialogDelegate.cancel();
        }
    }

    // 返回键可被代理拦截
    @Override
    public void onBackPressed() {
        // Checked here as well as in cancel, so a back press the delegate intercepts never reaches
        // the default handling.
        if (mDialogDelegate != null && mDialogDelegate.interceptBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /*——————————————————————————————————————可公开使用的API————————————————————————————————————————*/
    // 替换掉本身的不透明灰度显示
    public void setWindowMaskColor(String color) {
        if(color == null){
            return;
        }
        try {
            // An unparseable color is ignored and the previous mask stays; the value is applied
            // only when content is next set.
            mWindowMaskColor = Color.parseColor(color);
        } catch (IllegalArgumentException e) {
        }
    }

    public void setPeakStatus(PeakStatus status) {
        mPeakFlow.setCurrentStatus(status);
    }

    public void setPeakStatusFlow(List<PeakStatus> statuses, PeakStatus initialStatus) {
        // Sets the list first and then the initial status; both go straight to the PeakFlow.
        mPeakFlow.setStatusFlow(statuses);
        mPeakFlow.setInitialStatus(initialStatus);
    }

    public void setPeakFlowListener(IPeakFlowListener listener) {
        mPeakFlow.setFlowListener(listener);
    }

    public void setCanSlidOff(boolean canSlidOff) {
        mPeakFlow.setHideable(canSlidOff);
    }

    public void setDraggable(boolean canDraggable) {
        mPeakFlow.setDraggable(canDraggable);
    }

    public void setShowGuide(boolean mShowGuide) {
        this.mShowGuide = mShowGuide;
    }

    public void setDialogDelegate(IDialogDelegate callback) {
        this.mDialogDelegate = callback;
    }

    private void hideNav(){
        Window window = getWindow();
        if(window != null){
            //  清除底部虚拟键
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(getSystemUIVisibility());
            // A detached decor has no parent, so only the flags are set; otherwise the parent is
            // asked to recompute view attributes so that the flags take effect.
            if(decor.getParent() == null){
                return;
            }
            decor.getParent().recomputeViewAttributes(window.getDecorView());
        }
    }

    public void setCanSoftInputLinkage(boolean canSoftInputLinkage){
        this.mCanSoftInputLinkage = canSoftInputLinkage;
    }

    // 底部导航栏是否隐藏
    public void setHideNavBar(boolean hideNavBar){
        this.mHideNavBar = hideNavBar;
    }
    /*——————————————————————————————————————可私有化使用的API————————————————————————————————————————*/
    // 更新内容区域的高度
    private void updateContentHeight() {
        Activity activity = getOwnerActivity();
        if (activity == null) {
            return;
        }
        // 使用未修正的尺寸 来处理底部虚拟导航栏问题
        int screenHeight = YtDisplayUtils.getScreenRealHeight(activity);
        // 如果没有隐藏底部虚拟导航栏,则减去导航栏高度
        if (!mHideNavBar && YtNavBarUtil.isNavBarPresent(activity)) {
            screenHeight -= YtNavBarUtil.getNavBarHeight(activity);
        }
        // The same height goes to PeakStatusHelper and becomes the content container's height, so
        // status heights and the container agree.
        PeakStatusHelper.initScreenHeight(screenHeight);
        View contentContainer = findViewById(R.id.yt_sheet_content_container);
        if (contentContainer == null) {
            return;
        }
        ViewGroup.LayoutParams containerLp = contentContainer.getLayoutParams();
        containerLp.height = screenHeight;
        contentContainer.setLayoutParams(containerLp);
    }

    /**
     * Both variants keep stable layout, fullscreen layout, sticky immersive mode and a light
     * status bar; only the hide-nav variant adds the two flags that hide the navigation bar and
     * lay out behind it.
     */
    private int getSystemUIVisibility() {
        if(mHideNavBar) {
            return View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }else{
            return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
    }

    // 键盘和bottomSheet联动
    private void softInputLinkage(int keyboardHeight,int orientation){
        // 控制bottomsheet的移动
        if (mInnerBottomSheet != null) {
            // Value 1 is handled as the keyboard being raised; any other value resets the sheet.
            if (orientation == 1) {
                if (!mKeyboardShown) {
                    // Captured on the first raise only, so padding added by later raises is not
                    // taken for the original.
                    initialPaddingBottom = mInnerBottomSheet.getPaddingBottom();
                    mKeyboardShown = true;
                }
                // 弹起键盘
                int lastHeight = mInnerBottomSheet.getMeasuredHeight() + keyboardHeight;
                // 如果 当前高度+键盘高度 > 屏幕高度-导航栏高度 则限制为 屏幕高度-导航栏高度
                if (lastHeight > screenHeight - navBarHeight) {
                    // E.g. a sheet measured at 800 with a 600 keyboard gives 1400, under a cap of
                    // 2000 minus 100; a 1500 sheet would give 2100 and be capped to 1900.
                    lastHeight = screenHeight - navBarHeight;
                }
                // 如果bottomSheet的高度 < lastHeight,则用底部padding补足差值
                if (mInnerBottomSheet.getMeasuredHeight() < lastHeight) {
                    // Padding fills the gap, e.g. 1400 minus 800 gives 600, lifting the content
                    // above the keyboard; a sheet already as tall as the cap gets no new padding.
                    mInnerBottomSheet.setPadding(0, 0, 0, lastHeight - mInnerBottomSheet.getMeasuredHeight());
                }

                // 通知mPeakFlow按键盘调整弹框高度
                mPeakFlow.adjustWithSoftInput(lastHeight,true);
            } else {
                // 隐藏键盘复位mPeakFlow管理的弹框高度状态
                mPeakFlow.adjustWithSoftInput(-1,false);
                // After the PeakFlow is told with -1 and false that the keyboard is gone, the
                // bottom padding returns to the value captured before the first raise.
                mKeyboardShown = false;
                mInnerBottomSheet.setPadding(0, 0, 0, initialPaddingBottom);

            }
        }
    }
}
