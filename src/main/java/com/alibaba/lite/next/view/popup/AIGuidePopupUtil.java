/*
 * Shows a guide popup pointing at the settings icon, together with a tip view and a mask view. It
 * only runs for a live activity and a logged-in user, and only while ActivationManager reports the
 * tip as due. Each display adds 1 to the stored show count. Confirming, from the popup button or
 * from settingView, adds 100, opens the settings URL through the login check and hides everything.
 * Ignoring, tapping the tip view or any dismissal hides the popup, tip and mask, and confirm and
 * ignore taps are reported to DataTrack.
 */
package com.alibaba.lite.next.view.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.alibaba.lite.R;
import com.alibaba.lite.common.NavUrl;
import com.alibaba.lite.config.ActivationManager;
import com.alibaba.lite.login.LoginChecker;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class AIGuidePopupUtil {
    /**
     * settingView and tipView are used without null checks, so callers must pass both. maskView is
     * hidden along with tipView, so it must be non-null whenever tipView is.
     */
    public static void showAIAgentGuidePopup(final Activity activity, final View tipView, final View maskView, final View settingView) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (!LoginChecker.INSTANCE.isLogin()) {
            return;
        }

        if (!ActivationManager.getInstance().isNeedShowAiGuideTip()) {
            return;
        }
        // The count rises before any view work, so every call that passes the three checks counts
        // as a showing.
        ActivationManager.getInstance().addAiGuideTipShowTimes(1);

        final View popView = activity.getLayoutInflater().inflate(R.layout.popup_aiagent_guide, null);
        final PopupWindow popupWindow = new PopupWindow(popView, DisplayUtil.dipToPixel(180f),
                DisplayUtil.dipToPixel(217f),
                true);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.bg_home_aiguide_popup));
        // One listener serves both the popup button and settingView, so both paths behave
        // identically.
        final View.OnClickListener gotoSettingListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A step of 100, against 1 per showing, pushes the count far past what ordinary
                // showings add.
                ActivationManager.getInstance().addAiGuideTipShowTimes(100);
                LoginChecker.INSTANCE.gotoUrlWithLoginCheck(NavUrl.getMyAIAgentSettingUrl(), activity, true, true, false);
                popupWindow.dismiss();
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                }

                Map<String, String> configs = new HashMap<>();
                configs.put("spm-cnt", "1688ai.aimain.aiguideconfirm.0");
                DataTrack.getInstance().viewClick(null, "AISettingGuide_Confirm", configs);

            }
        };
        popView.findViewById(R.id.layout_aiguide_goto_setting).setOnClickListener(gotoSettingListener);
        settingView.setOnClickListener(gotoSettingListener);
        popView.findViewById(R.id.layout_aiguide_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                }

                Map<String, String> configs = new HashMap<>();
                configs.put("spm-cnt", "1688ai.aimain.aiguideignore.0");
                DataTrack.getInstance().viewClick(null, "AISettingGuide_Ignore", configs);
            }
        });


        View aiAgentIcon = activity.findViewById(R.id.id_next_home_myaisetting);
        // Anchored below the view with id id_next_home_myaisetting, shifted by 15 dp and 20 dp and
        // aligned by END and TOP gravity.
        popupWindow.showAsDropDown(aiAgentIcon, DisplayUtil.dipToPixel(15f),
                DisplayUtil.dipToPixel(20f), Gravity.END | Gravity.TOP);

        // Although it is set after showing, it runs on every later dismiss, including those from
        // the click handlers, and skips the view changes once the activity is finishing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity != null && !activity.isFinishing()) {
                    if (tipView != null) {
                        tipView.setVisibility(View.GONE);
                        maskView.setVisibility(View.GONE);
                    }

                }
            }
        });

        // Tapping the tip overlay counts as ignore and sends the same event.
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (tipView != null) {
                    tipView.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                }

                Map<String, String> configs = new HashMap<>();
                configs.put("spm-cnt", "1688ai.aimain.aiguideignore.0");
                DataTrack.getInstance().viewClick(null, "AISettingGuide_Ignore", configs);
            }
        });

        // The window was created focusable; turning that off and calling update on the shown
        // window leaves key focus with the activity beneath.
        popupWindow.setFocusable(false);
        popupWindow.update();

        // Tip and mask appear only once the popup is showing.
        tipView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);

    }
}
