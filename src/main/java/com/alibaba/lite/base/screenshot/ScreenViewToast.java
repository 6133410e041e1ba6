/*
 * Overlays a full-screen float view on an activity and removes it after 2 s, or at once when its
 * container is tapped, in which case it first navigates to a feedback page. show first removes any
 * view already carrying the float-view id, and both removal paths go through onRemoved, which does
 * nothing once the view is detached.
 */
package com.alibaba.lite.base.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.lite.R;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.util.Handler_;

public class ScreenViewToast implements View.OnClickListener {
    private View mRoot;
    private Activity mActivity;
    private String mPath;
    private Runnable removeRunnable = new Runnable() {
        @Override
        public void run() {
            onRemoved();
        }
    };

    public ScreenViewToast(Activity activity, String path) {
        mActivity = activity;
        mPath = path;
        // Inflated without a parent, so no layout params come from the XML root; show supplies
        // MATCH_PARENT for both dimensions.
        mRoot = View.inflate(activity, R.layout.layout_screenshot_feedback_floatview, null);
        bindView();
    }

    private void bindView() {
        View container = mRoot.findViewById(R.id.lay_container);
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lay_container) {
            Intent intent = new Intent();
            Uri uri = Uri.parse("https://app.example/kapp/ai-app/pages/feedback?__existtitle__=1&__removesafearea__=1");
            Navn.from(mActivity).to(uri, intent);
            // The pending 2 s timer is cancelled here so it does not run later on this instance.
            Handler_.getInstance().removeCallbacks(removeRunnable);
            onRemoved();
        }
    }

    public void show() {
        //防止快速连续截屏情况下，连续addContentView导致无法删除
        View floatView = mActivity.getWindow().findViewById(R.id.feedbackofusers_floatview);
        if (floatView != null) {
            if (floatView.getParent() != null) {
                ((ViewGroup) floatView.getParent()).removeView(floatView);
            }
        }

        // Giving every instance the same id is what lets the lookup in show find the previous
        // instance's view.
        mRoot.setId(R.id.feedbackofusers_floatview);
        mActivity.addContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both the timer and the tap path call onRemoved, so removal happens only once either way.
        Handler_.getInstance().postDelayed(removeRunnable, 2000);
    }

    private void onRemoved() {
        if (mRoot.getParent() != null) {
            ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        }
    }

}
