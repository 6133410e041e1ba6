/*
 * Test screen that builds a FrameSDKInstance for a fixed test page. The instance's view is placed
 * in the frame container through the onViewCreated callback. Tapping the text view runs the same
 * render again. The activity acts as the render listener, and of its callbacks only onViewCreated
 * does any work.
 */
package com.alibaba.wireless.cybertron;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.cybertron.container.FrameSDKInstance;
import com.alibaba.wireless.cybertron.render.ICTRenderListener;
import com.alibaba.wireless.cybertron.snack.CTBaseSnackBar;
import com.alibaba.wireless.cybertron.snack.CTBottomBar;
import com.alibaba.wireless.roc.component.page.PageContext;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CTTestActivity extends AlibabaBaseLibActivity implements ICTRenderListener {
    private ViewGroup container;
    private TextView tv;

    private EventBus mBus;
    private ViewGroup realContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        container = (ViewGroup) findViewById(R.id.container);
        realContainer = (ViewGroup) findViewById(R.id.frame_container);

        tv = (TextView) findViewById(R.id.cyberton_text);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testFramePage();
            }
        });
        // The first render starts as soon as the views are bound, so no tap is needed.
        testFramePage();
    }

    /**
     * Shows a bottom bar for a fixed page URL with a demo buyer option; the uuid comes from the
     * current time, so each call gets a different one.
     */
    private void testSnackBar() {
        Map<String, String> options = new HashMap<>();
        options.put("buyerLoginId", "demo_buyer_001");
        CTBottomBar.with(this)
                .url("https://page.market.example/page/index.html?sceneName=chimera_5683&configId=584")
                .uuid(String.valueOf(System.currentTimeMillis()))
                .options(options)
                .duration(-2)
                .addCallback(new CTBaseSnackBar.BaseCallback<CTBottomBar>() {
                    @Override
                    public void onDismissed(CTBottomBar transientBottomBar, int event) {
                        super.onDismissed(transientBottomBar, event);
                    }

                    @Override
                    public void onShown(CTBottomBar transientBottomBar) {
                        super.onShown(transientBottomBar);
                    }
                })
                .show();
    }

    /**
     * Each call creates a new context and a new instance, and every rendered view is added to
     * realContainer, so repeated taps add more views.
     */
    private void testFramePage() {
        PageContext context = new PageContext(this);
        // The context gets this activity's bus, which the constructor of CTSDKInstance registers
        // the instance on when it is non-null.
        context.attachEventBus(mBus);
        context.setRenderUrl("https://page.market.example/test/6f011ko5.html?sceneName=chimera_5132");
        FrameSDKInstance instance =
                new FrameSDKInstance(context);
        instance.registerRenderListener(this);
        // A fresh mutable map is passed because renderByUrlInternal writes keys into the options
        // it receives.
        instance.renderByUrl("pagename", "https://page.market.example/test/6f011ko5.html?sceneName=chimera_5132", new HashMap<String, String>(), "");
    }

    @Override
    public void onException(CTSDKInstance instance, String errCode, String msg) {

    }

    @Override
    public void onViewCreated(CTSDKInstance instance, View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (lp instanceof FrameLayout.LayoutParams) {
        }

        view.setLayoutParams(lp);
        realContainer.addView(view);
    }

    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {

    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {

    }

}
