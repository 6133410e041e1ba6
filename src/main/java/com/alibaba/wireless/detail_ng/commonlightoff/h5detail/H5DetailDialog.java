/*
 * Shows a web detail page's images in a full-screen dialog pager. showLightOff checks the params
 * and posts the dialog's creation through Handler_. The constructor builds the reusable page views
 * for the media list before any layout exists, and onCreate hands that manager to the pager
 * adapter, picks the start page and keeps the "n/total" header in step with the selected page.
 * dismiss releases the reuse manager, which the adapter shares.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.h5detail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseConfiguration;
import com.alibaba.wireless.detail_ng.lightoff.widget.LightOffViewPager;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

/**
 * Full-screen viewer of a web detail page's images (the page's clickH5Detail call): pages through
 * them from the tapped one, shows "n/total", and closes on a tap or the close button.
 */
public class H5DetailDialog extends AppCompatDialog {
    private final H5DetailParams mParams;
    /**
     * Built in the constructor, shared with the adapter in onCreate, and set to null once dismiss
     * has destroyed it.
     */
    private LightOffReuseViewsManager mReuseViewManager;
    private TextView headerText;

    public H5DetailDialog(H5DetailParams params) {
        super(params.context, R.style.LightOff_Dialog_FullScreen);
        this.mParams = params;
        this.mReuseViewManager = LightOffReuseViewsManager.create();
        ReuseConfiguration configuration = ReuseConfiguration.create();
        configuration.context = params.context;
        mReuseViewManager.buildItems(params.mediaList, configuration, false);
    }

    public static void showLightOff(final H5DetailParams params) {
        // A missing context or an empty media list opens nothing, so the dialog always has at
        // least one image and showIndex never takes a remainder by zero.
        if (params == null || params.context == null || params.mediaList == null || params.mediaList.isEmpty()) {
            return;
        }
        Handler_.getInstance().post(() -> new H5DetailDialog(params).show());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_h5_detail_light_off);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setStatusBarColor(Color.BLACK);
        }
        headerText = findViewById(R.id.header_text);
        findViewById(R.id.iv_close_page).setOnClickListener(v -> dismiss());
        LightOffViewPager vpMedia = findViewById(R.id.vp_media);
        H5DetailPagerAdapter adapter = new H5DetailPagerAdapter(mParams.mediaList, getContext());
        adapter.setReuseViewManager(mReuseViewManager);
        adapter.setHeaderContainerHeight(DisplayUtil.dipToPixel(44));
        adapter.calculateMediaSize();
        adapter.setItemClickListener(position -> dismiss());
        vpMedia.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        vpMedia.setAdapter(adapter);
        // With more than two images the pager wraps: start in its middle so both ways can be swiped.
        int start = adapter.getCount() > adapter.getRealCount()
                ? adapter.getCount() / 2 - (adapter.getCount() / 2) % adapter.getRealCount() + mParams.index
                : mParams.index;
        // Example for the wrapped case: count 1000, real count 3 and index 1 give 500 - 500 % 3 +
        // 1 = 499, and 499 % 3 = 1, so the middle page is the tapped image.
        vpMedia.setCurrentItem(start, false);
        // Called directly so the header is set even when no page change is dispatched, as when
        // start is 0.
        showIndex(start);
    }

    private void showIndex(int position) {
        int count = mParams.mediaList.size();
        // The remainder maps a wrapped pager position to the image's real index: position 499 with
        // 3 images shows "2/3".
        headerText.setText((position % count + 1) + "/" + count);
    }

    @Override
    public void dismiss() {
        // Nulling the field after destroy makes a repeated dismiss, such as the close button
        // followed by a tap, skip the release.
        super.dismiss();
        if (mReuseViewManager != null) {
            mReuseViewManager.destroy();
            mReuseViewManager = null;
        }
    }
}
