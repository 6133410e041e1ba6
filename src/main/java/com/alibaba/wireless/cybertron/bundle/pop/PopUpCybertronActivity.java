/*
 * Full-screen activity that loads a page by URL into a container that slides up from the bottom
 * over a dimmed host view. The launch intent's URL and its query parameters go to a
 * SlotSDKInstance. When onViewCreated delivers the rendered page, the page is attached, the
 * container's height is measured, and the opening animation runs. The close animation fades and
 * slides the container back out and then finishes the activity. Back key, a tap on the host and a
 * PopUpCloseEvent from the default EventBus all trigger the close animation.
 */
package com.alibaba.wireless.cybertron.bundle.pop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.slot.SlotSDKInstance;
import com.alibaba.wireless.roc.component.page.PageContext;
import com.alibaba.wireless.util.Handler_;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.util.HashMap;
import java.util.Set;

public class PopUpCybertronActivity extends AlibabaBaseLibActivity implements ICTRenderListener {
    public static final String PAGE_URL = "pageUrl";
    private String pageUrl;
    private View mHost;
    private ViewGroup mContainer;
    private ViewGroup mAnimLayout;
    private HashMap<String, String> options = new HashMap<>();
    /**
     * Measured height of the animated layout, used as its off-screen translation.
     */
    private int containerHeight;
    /**
     * Records the direction of the most recent animation, so the delayed open in onViewCreated
     * does not replay once the page has started opening.
     */
    private boolean mIsOpen;

    /**
     * Builds an intent from the action string, limited to this app's package.
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context.
     */
    public static void startPopUpPage(Context context, String url) {
        Intent intent = new Intent("com.alibaba.android.cybertron.popup.activity");
        intent.putExtra(PAGE_URL, url);
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no_anim transitions here and in finish stop the system window animation from
        // overlapping the custom slide.
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
        setContentView(R.layout.cybertron_pop_up_layout);
        mHost = findViewById(R.id.host);
        mAnimLayout = (ViewGroup) findViewById(R.id.anim_layout);
        mContainer = (ViewGroup) findViewById(R.id.container);
        // initIntent must run before initPage, because initPage reads pageUrl and options.
        initIntent();
        initPage();
        // Registration is paired with unregister in onDestroy and lets onEvent receive
        // PopUpCloseEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    }

    private void initPage() {
        PageContext ctx = new PageContext(this);
        ctx.attachEventBus(EventBus.getDefault());
        CTSDKInstance slotDemoInstance = new SlotSDKInstance(ctx);
        slotDemoInstance.registerRenderListener(this);
        // The URL's query parameters, collected in initIntent, are passed as render options.
        slotDemoInstance.renderByUrl("Page_Pop", pageUrl, options, null);
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        pageUrl = intent.getStringExtra(PAGE_URL);
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
        } else {
            // Copies each query parameter into options. For example, a URL ending in ?a=1&b=2
            // gives {a=1, b=2}.
            Uri uri = Uri.parse(pageUrl);
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                options.put(key, uri.getQueryParameter(key));
            }
        }
    }

    @Override
    public void onViewCreated(CTSDKInstance instance, View page) {
        if (page == null) {
            return;
        }
        View recyclerView = page.findViewById(R.id.cybertron_recyclerView);
        if (recyclerView != null) {
            // A transparent list background lets the dimmed host show around the page content.
            recyclerView.setBackgroundColor(0);
        }
        mContainer.addView(page, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The height is read in a posted runnable, after the page has been added, so the measured
        // height of mAnimLayout reflects the new content. Setting translationY to that height
        // places the layout just below its resting position before it slides in.
        Handler_.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Log.d("PopUpPage", "" + mAnimLayout.getMeasuredHeight());
                containerHeight = mAnimLayout.getMeasuredHeight();
                mAnimLayout.setTranslationY(containerHeight);
                if (!mIsOpen)
                    startPageAnimation(true);
            }
        });
        mHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPageAnimation(false);
            }
        });


    }


    /**
     * Opening moves translationY from containerHeight to 0 and fades the host alpha from 0 to 0.8.
     * Closing reverses both values. Both animations run together over 200 ms.
     */
    private void startPageAnimation(boolean isOpen) {
        if (isOpen) {
            mAnimLayout.setVisibility(View.VISIBLE);
        }
        mIsOpen = isOpen;
        float start = isOpen ? containerHeight : 0;
        float end = isOpen ? 0 : containerHeight;
        ObjectAnimator animator = ObjectAnimator.ofFloat(mAnimLayout, "translationY", start, end);

        float t0 = isOpen ? 0.0f : 0.8f;
        float t1 = isOpen ? 0.8f : 0.0f;
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mHost, "alpha", t0, t1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator);
        set.setDuration(200);
        set.start();
        // The finish is delayed by the same 200 ms, so the close animation can play before the
        // activity goes away.
        if (!isOpen) {
            Handler_.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }
    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int dataType, int action) {

    }

    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(CTSDKInstance instance, String errorCode, String msg) {

    }

    /**
     * Triggered by PopUpCloseEvent posts on the default bus, such as those from
     * DinamicPopUpCloseEventHandler.
     */
    @Subscribe
    public void onEvent(PopUpCloseEvent event) {
        startPageAnimation(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the popup closes with its animation, not an immediate finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startPageAnimation(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
