/*
 * Shows a bottom sheet over a dimmed background and renders a page inside it through a Cybertron
 * PageSDKInstance. onCreate wires the tap targets, reads the page name, URL, data and height
 * fraction from the Intent, sizes and offsets the sheet, and then starts rendering; onViewCreated
 * adds the rendered view into the container. The sheet slides up in onResume, and a tap on the
 * background or on the close view slides it down and finishes. onResume and the animation share
 * mIsOpen, so once the sheet is open a change of logged-in user at a resume closes the page.
 */
package com.alibaba.wireless.detail_ng.other;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.container.PageSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class OfferPopPageActivity extends AlibabaBaseLibActivity implements ICTRenderListener, View.OnClickListener {
    private View mHost;
    private ViewGroup mAnimLayout;
    private ViewGroup mContainer;
    private CTSDKInstance mCTSDKInstance;

    private String pageName;
    private String pageUrl;
    private String pageData;
    /**
     * Fraction of screen height the sheet takes; defaults to 0.7.
     */
    private float pageHeightPercent;
    /**
     * Sheet height in pixels, which is also the distance the sheet travels when it slides in or
     * out.
     */
    private int containerHeight;
    private HashMap<String, Object> options = new HashMap<>();
    /**
     * Captured when the activity is constructed; onResume compares the current user id against it.
     */
    private String mLastLoginUserId = LoginStorage.getInstance().getUserId();

    private boolean mIsOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the system transitions with no_anim so only the sheet's own slide is seen;
        // finish does the same on exit.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        setContentView(R.layout.offer_pop_page_layout);
        mHost = findViewById(R.id.host);
        mHost.setOnClickListener(this);

        mAnimLayout = (ViewGroup) findViewById(R.id.anim_layout);
        mContainer = (ViewGroup) findViewById(R.id.container);

        findViewById(R.id.close).setOnClickListener(this);
        // Must run before initPage, which renders with the pageName, pageUrl and pageData set
        // here.
        initIntent();
        initPage();

        DataTrack.getInstance().pageSkip(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing system transition is also suppressed.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void initPage() {
        PageContext context = new PageContext(this);
        context.attachEventBus(EventBus.getDefault());
        mCTSDKInstance = new PageSDKInstance(context);
        mCTSDKInstance.registerRenderListener(this);
        // Render options that turn pull-to-refresh and load-more off.
        HashMap<String, String> option = new HashMap<String, String>(2);
        option.put("disable_refresh", "true");
        option.put("enable_loadmore", "false");
        mCTSDKInstance.renderByUrl(pageName, pageUrl, option, pageData);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // startPageAnimation(true) sets mIsOpen, so the user check below runs in the same call,
        // including on the first resume.
        if (!mIsOpen) {
            startPageAnimation(true);
        }
        if (mIsOpen) {
            String userId = LoginStorage.getInstance().getUserId();
            // A null current id never closes the page; a different non-null id records the new id
            // and finishes, for example null at creation and "123" now.
            if (userId != null && !userId.equals(mLastLoginUserId)) {
                mLastLoginUserId = userId;
                finish();
            }
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        pageName = intent.getStringExtra("pageName");
        pageUrl = intent.getStringExtra("pageUrl");
        pageData = intent.getStringExtra("pageData");
        String pageParam = intent.getStringExtra("pageParam");
        if (!TextUtils.isEmpty(pageParam)) {
            JSONObject jo = JSON.parseObject(pageParam);
            if (jo != null) {
                options.putAll(jo);
            }
        }

        // 获得中间可使用的高度
        pageHeightPercent = intent.getFloatExtra("pageHeightPercent", 0.7f);
        // Example: 0.7 of a 2000 px screen gives a 1400 px sheet.
        containerHeight = (int) (pageHeightPercent * DisplayUtil.getScreenHeight());
        // The inner container is 14 + 67 dp shorter than the sheet; at density 3, 1400 - 243 gives
        // 1157 px.
        mContainer.getLayoutParams().height = containerHeight - DisplayUtil.dipToPixel(14 + 67);
        // Parks the sheet a full sheet height below its resting place, so it stays out of sight
        // until the slide-in starts in onResume.
        mAnimLayout.setTranslationY(containerHeight);
    }

    /**
     * Empty callbacks required by ICTRenderListener: render success, refresh success and errors
     * are not acted on.
     */
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {

    }

    public void onViewCreated(CTSDKInstance instance, View view) {
        if (view == null) {
            return;
        }
        // Paints the rendered list white when the page contains one.
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.cybertron_recyclerView);
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(Color.WHITE);
        }
        // Fills the container whose height initIntent set.
        mContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

    public void onException(CTSDKInstance instance, String errCode, String msg) {

    }

    /**
     * Opening moves the sheet from containerHeight to 0 while the host fades from 0 to 0.8 alpha;
     * closing reverses both, each over 200 ms.
     */
    private void startPageAnimation(boolean isOpen) {
        if (isOpen) {
            mAnimLayout.setVisibility(View.VISIBLE);
        }
        mIsOpen = isOpen;
        float translationY1 = isOpen ? containerHeight : 0;
        float translationY2 = isOpen ? 0 : containerHeight;
        ObjectAnimator translationY = ObjectAnimator.ofFloat(mAnimLayout, "translationY", translationY1, translationY2);
        float alpha1 = isOpen ? 0 : 0.8f;
        float alpha2 = isOpen ? 0.8f : 0;
        ObjectAnimator hostAlpha = ObjectAnimator.ofFloat(mHost, "alpha", alpha1, alpha2);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(hostAlpha, translationY);
        set.setDuration(200);
        set.start();
        // finish is posted 150 ms later, before the 200 ms animation ends, and finish itself runs
        // with no_anim.
        if (!isOpen) {
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 150);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A tap on the dimmed host or on the close view slides the sheet out and then finishes.
        if (id == R.id.host || id == R.id.close) {
            startPageAnimation(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCTSDKInstance != null) {
            // Unregisters the listener before destroying the instance so no render callback
            // reaches this activity; nulling the field makes a repeated call do nothing.
            mCTSDKInstance.registerRenderListener(null);
            mCTSDKInstance.onDestroy();
            mCTSDKInstance = null;
        }
    }
}
