/*
 * Runs an automatic network check inside a pop-up page and shows its progress and verdict. The
 * page inflates its layout in onCreate and adds it in onStart, or asks the window to dismiss if
 * inflation failed. On onShow it shows a preparing state and starts the diagnosis task one second
 * later. Every task callback goes through changeState, which drops updates once the page is
 * dismissed and otherwise changes the views inside a Runnable given to Handler_. When the task
 * finishes, AliNetDiagnosisAnalyzer classifies the stored JSON result as no network, weak network
 * or normal, and the buttons either close the page or open the feedback page.
 */
package com.alibaba.wireless.net_diagnosis;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.detect.AliNetDiagnosisAnalyzer;
import com.alibaba.wireless.net.detect.AliNetDiagnosisManager;
import com.alibaba.wireless.net.detect.AliNetworkDiagnosisTask;
import com.alibaba.wireless.popwindow.container.DefaultPageContainer;
import com.alibaba.wireless.popwindow.core.PopPageWindow;
import com.alibaba.wireless.popwindow.core.PopWindowConfig;
import com.alibaba.wireless.util.Handler_;
import com.taobao.tao.log.TLog;

/**
 * 网络诊断
 */
class AliNetDiagnosisPageContainer extends DefaultPageContainer {

    /**
     * Page states passed to changeState; only its switch reads them, and any other value leaves
     * the views untouched.
     */
    private static final int STATE_IDLE     = 0;
    private static final int STATE_PREPARE  = 1;
    private static final int STATE_RUNNING  = 2;
    private static final int STATE_FINISHED = 3;
    private static final int STATE_ERROR    = 4;

    /**
     * Page opened through Navn when the feedback button is pressed.
     */
    private static final String KENAN_URL = "https://feedback.example/app/feedback/html/index.html?__removesafearea__=1";

    /**
     * Set in onDismiss after the final IDLE update; from then on changeState ignores every call,
     * so late task callbacks cannot change the views of a closed page.
     */
    private boolean mDismissed = false;

    /**
     * Stays null when onCreate got no Activity or inflation returned null; renderContent then
     * dismisses the window instead of showing an empty page.
     */
    private View mContentView = null;

    /**
     * Found in initContentView; each may be null if the layout lacks the id, which is why every
     * update goes through the null-tolerant helpers below.
     */
    private View mTaskContainer = null;
    private AlibabaImageView mStateImageView = null;
    private TextView mStateTextView = null;
    private TextView mTooltipTextView = null;

    private View mBottomBtnContainer = null;
    private View mSolutionContainer = null;

    /**
     * Shared by the back, close and feedback buttons: back and close only dismiss, while feedback
     * logs the result, opens the feedback page and then dismisses.
     */
    private final View.OnClickListener mBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            if (id == R.id.net_diagnosis_btn_back || id == R.id.btn_close_net_diagnosis_page) {
                close();
            } else if (id == R.id.net_diagnosis_btn_feedback) {
                feedback();
            }
        }
    };

    /**
     * Set by onFinish, read by analyzeDiagnosisResult and logged by feedback; stays null if the
     * task errors or never finishes.
     */
    private JSONObject mDiagnosisResult = null;


    /* ------------------------------------- 初始化并渲染UI ------------------------------------------- */

    public AliNetDiagnosisPageContainer(String scene, Handler resultHandler, PopWindowConfig windowConfig) {
        super(scene, resultHandler, windowConfig);
    }

    public AliNetDiagnosisPageContainer(Handler resultHandler, PopWindowConfig windowConfig) {
        this(null, resultHandler, windowConfig);
    }

    @Override
    public void onCreate(Activity activity, ViewGroup container) {
        super.onCreate(activity, container);
        initContentView(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        renderContent();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The -1 progress has no effect because the PREPARE branch does not read progress.
        changeState(STATE_PREPARE, -1);

        // If the page is dismissed within this second the task still starts, but changeState then
        // drops all of its updates.
        Handler_.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                startDiagnosis();
            }
        }, 1000L);
    }

    @Override
    public void onDismiss() {
        // The IDLE update is requested before the flag is set, so this last call still passes the
        // check and hides the bottom buttons and solution panel.
        changeState(STATE_IDLE, 0);
        mDismissed = true;
    }

    @Override
    public void renderContent() {
        super.renderContent();
        // Depends on onCreate having already inflated mContentView; when it is null the container
        // asks its window to close through the DISMISS event.
        if (null != mContentView) {
            addRealContentView(mContentView);
        } else {
            mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
        }
    }

    @Override
    public int getEventHash() {
        return hashCode();
    }

    private void initContentView(Activity activity) {
        if (activity == null) {
            return;
        }

        // Inflated without a parent; renderContent attaches it later through addRealContentView.
        mContentView = LayoutInflater.from(activity).inflate(R.layout.layout_ali_network_diagnosis, null);
        if (null == mContentView) {
            return;
        }

        mTaskContainer = mContentView.findViewById(R.id.net_diagnosis_task_container);
        mStateImageView = (AlibabaImageView) mContentView.findViewById(R.id.img_net_diagnosis_state);
        mStateTextView = (TextView) mContentView.findViewById(R.id.tv_network_diagnosis_state);
        mTooltipTextView = (TextView) mContentView.findViewById(R.id.tv_network_diagnosis_tooltip);

        mBottomBtnContainer = mContentView.findViewById(R.id.bottom_button_container);
        mSolutionContainer = mContentView.findViewById(R.id.network_diagnosis_solution_container);

        // Listeners are attached only to buttons found in the layout; a missing button is skipped
        // rather than throwing.
        Button btnBack = (Button) mContentView.findViewById(R.id.net_diagnosis_btn_back);
        if (null != btnBack) {
            btnBack.setOnClickListener(mBtnClickListener);
        }

        View btnClose = mContentView.findViewById(R.id.btn_close_net_diagnosis_page);
        if (null != btnClose) {
            btnClose.setOnClickListener(mBtnClickListener);
        }

        Button btnFeedback = (Button) mContentView.findViewById(R.id.net_diagnosis_btn_feedback);
        if (null != btnFeedback) {
            btnFeedback.setOnClickListener(mBtnClickListener);
        }
    }


    /* ------------------------------------ 开始处理网络自动诊断任务 -------------------------------------- */

    private void startDiagnosis() {
        // Callbacks map to states: onStart shows 1%, onProgress shows the reported percentage,
        // onError shows the unavailable message, and onFinish stores the result before requesting
        // FINISHED so the analysis can read it.
        AliNetDiagnosisManager.startDiagnosisTask(new AliNetworkDiagnosisTask() {

            @Override
            public String getBizHost() {
                return super.getBizHost();
            }

            @Override
            public void onStart() {
                changeState(STATE_RUNNING, 1);
            }

            @Override
            public void onProgress(int progress) {
                changeState(STATE_RUNNING, progress);
            }

            @Override
            public void onError(String errMsg) {
                changeState(STATE_ERROR, 0);
            }

            @Override
            public void onFinish(JSONObject result) {
                mDiagnosisResult = result;
                changeState(STATE_FINISHED, 100);
            }
        });
    }

    private void changeState(final int state, final int progress) {
        if (mDismissed) {
            return;
        }

        // The view changes are wrapped in a Runnable handed to Handler_.postAsNeeded instead of
        // being made by the caller; state and progress are final so the Runnable can capture them.
        Handler_.getInstance().postAsNeeded(new Runnable() {
            @Override
            public void run() {

                switch (state) {
                    // Shows the task container and hides the state text and solution panel, so
                    // only the tooltip message is visible.
                    case STATE_PREPARE:
                        safeShow(mTaskContainer);
                        safeHide(mStateTextView);
                        safeHide(mSolutionContainer);
                        updateTooltipText("网络诊断任务准备中 ...");
                        break;
                    case STATE_RUNNING:
                        safeShow(mStateTextView);
                        updateProgress(progress);
                        updateTooltipText("检测网络需要一些时间，请耐心等待");
                        break;
                    // The progress argument is unused here; the verdict comes entirely from the
                    // stored result.
                    case STATE_FINISHED:
                        analyzeDiagnosisResult();
                        break;
                    // Sets the error message, then continues into the IDLE branch so the bottom
                    // buttons and solution panel are hidden as well.
                    case STATE_ERROR:
                        safeShow(mStateTextView);
                        updateStateText("网络检测不可用, 请稍后再试");
                        // fall through
                    case STATE_IDLE:
                        safeHide(mBottomBtnContainer);
                        safeHide(mSolutionContainer);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void safeShow(View v) {
        // Changes visibility only when needed; a null view is ignored.
        if (null != v && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void safeHide(View v) {
        // Uses GONE, so a hidden view also gives up its layout space.
        if (null != v && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }

    private void updateProgress(int progress) {
        // Clamps to 0..100 before formatting: -3 shows 0%, 42 shows 42%, 130 shows 100%.
        if (progress < 0) {
            progress = 0;
        }
        updateStateText("正在检查网络" + (progress > 100 ? 100 : progress) +"% ...");
    }

    private void updateStateText(String text) {
        if (null == mStateTextView || null == text) {
            return;
        }
        mStateTextView.setText(text);
    }

    private void updateTooltipText(String text) {
        if (null == mTooltipTextView || null == text) {
            return;
        }

        mTooltipTextView.setText(text);
        // 防止隐藏后不显示
        safeShow(mTooltipTextView);
    }


    /* ---------------------------- 处理底部用户操作逻辑(关闭/跳转反馈页等) --------------------------------- */

    private void feedback() {
        // With no result, only navigation and closing happen.
        if (null != mDiagnosisResult) {
            TLog.logi("NetworkDiagnosis", "NetworkDiagnosis", mDiagnosisResult.toJSONString());
        }

        // Opens the feedback page first and then dismisses this window.
        Navn.from().to(Uri.parse(KENAN_URL));
        close();
    }

    private void close() {
        // Dismissal is requested by message through the base container's mHandler rather than done
        // here; nothing happens if it is null.
        if (null != mHandler) {
            mHandler.sendEmptyMessage(PopPageWindow.Event.DISMISS);
        }
    }


    /* ---------------------------- 根据网络诊断的结果调整UI展示和按钮显示(更新网络状态图片等) --------------------------------- */

    private void changeStateImage(boolean normal) {
        if (null != mStateImageView) {
            // Only the weak-network branch calls this, so in the other branches the image keeps
            // whatever it showed before.
            int state = normal ? R.drawable.icon_net_diagnosis_normal : R.drawable.icon_net_diagnosis_weak;
            mStateImageView.setImageResource(state);
        }
    }

    private void analyzeDiagnosisResult() {
        // Without a stored result nothing changes, so the last progress text stays on screen.
        if (null != mDiagnosisResult) {
            // Only NO_NETWORK and WEAK_NETWORK are matched; any other label, including null, is
            // treated as a normal network.
            String suspectPoint = AliNetDiagnosisAnalyzer.analyze(mDiagnosisResult);

            if ("NO_NETWORK".equals(suspectPoint)) {
                // 无网络
                safeHide(mTaskContainer);
                // No network replaces the task container with the formatted step-by-step solution
                // text.
                initNoNetSolutionText();
                safeShow(mSolutionContainer);

            } else if ("WEAK_NETWORK".equals(suspectPoint)) {
                // 弱网
                changeStateImage(false);
                updateStateText("您的网络较弱");
                updateTooltipText("请检查当前手机信号\n或尝试切换不同的Wi-Fi后刷新页面");
                safeShow(mBottomBtnContainer);
            } else {
                // 正常
                updateStateText("您的网络正常");
                updateTooltipText("建议更新APP最新版本\n或给技术小二获得进一步反馈");
                safeShow(mBottomBtnContainer);
            }
        }
    }

    private void initNoNetSolutionText() {
        // Looks the TextView up in the base container's mRootView, not in mContentView, and
        // returns quietly if either the root or the view is missing.
        if (null == mRootView) {
            return;
        }

        TextView tv = (TextView) mRootView.findViewById(R.id.tv_network_diagnosis_resolution);
        if (null != tv) {
            AliNetDiagnosisSolution.setup(tv);
        }
    }

    @Override
    public Object getRenderHand() {
        return this;
    }

    @Override
    public boolean looseBack() {
        return true;
    }

}
