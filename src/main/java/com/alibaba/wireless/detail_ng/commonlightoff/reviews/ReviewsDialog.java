/*
 * Shows review images in a full-screen dialog pager and grows the list while the user pages. The
 * constructor builds reusable page views for the given items, and onCreate binds them to
 * ReviewsPagerAdapter and opens at the clamped index. Each selected page goes through showPage,
 * which updates the adapter's position, the "n/total" header and the review text, and calls
 * loadMore on the last item. loadMore asks for the review after the last item's page and, on
 * success, appends its images to the reuse manager and the adapter. The loading and noMore flags
 * allow one request at a time and stop requests once the API reports the end.
 */
package com.alibaba.wireless.detail_ng.commonlightoff.reviews;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_ng.commonlightoff.request.LightOffRequestCenter;
import com.alibaba.wireless.detail_ng.commonlightoff.request.IReviewsLightOffCallback;
import com.alibaba.wireless.detail_ng.commonlightoff.request.LightOffRequestParams;
import com.alibaba.wireless.detail_ng.lightoff.reuse.LightOffReuseViewsManager;
import com.alibaba.wireless.detail_ng.lightoff.reuse.ReuseConfiguration;
import com.alibaba.wireless.detail_ng.lightoff.widget.LightOffViewPager;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;

import java.util.ArrayList;

/**
 * Full-screen viewer of review images (the page's clickGoodsReviews / clickShopReviews call):
 * one page per image from the tapped one, with the review's text under it. Reaching the last
 * image asks the reviews API for the next review with images (LightOffRequestCenter) and appends it.
 */
public class ReviewsDialog extends AppCompatDialog {
    private final ReviewsParams mParams;
    /**
     * The list the pager pages through; the adapter appends loaded images to it, so its size is
     * the header's total.
     */
    private final ArrayList<ReviewsItem> mItems;
    private LightOffReuseViewsManager mReuseViewManager;
    private ReviewsPagerAdapter mAdapter;
    private TextView headerText;
    private TextView contentText;
    /**
     * True while a request is out; together with noMore it makes loadMore return early.
     */
    private boolean loading;
    private boolean noMore;

    public ReviewsDialog(ReviewsParams params) {
        super(params.context, R.style.LightOff_Dialog_FullScreen);
        this.mParams = params;
        // A null list becomes an empty one here, though showLightOff refuses null or empty lists
        // before constructing.
        this.mItems = params.listData == null ? new ArrayList<>() : params.listData;
        this.mReuseViewManager = LightOffReuseViewsManager.create();
        mReuseViewManager.buildItems(mItems, configuration(), false);
    }

    public static void showLightOff(final ReviewsParams params) {
        if (params == null || params.context == null || params.listData == null || params.listData.isEmpty()) {
            return;
        }
        Handler_.getInstance().post(() -> new ReviewsDialog(params).show());
    }

    private ReuseConfiguration configuration() {
        ReuseConfiguration configuration = ReuseConfiguration.create();
        configuration.context = mParams.context;
        return configuration;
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
        contentText = findViewById(R.id.tv_reviews_content);
        contentText.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_close_page).setOnClickListener(v -> dismiss());
        LightOffViewPager vpMedia = findViewById(R.id.vp_media);
        mAdapter = new ReviewsPagerAdapter(mItems, getContext());
        mAdapter.setReuseViewManager(mReuseViewManager);
        mAdapter.setHeaderContainerHeight(DisplayUtil.dipToPixel(44));
        mAdapter.calculateMediaSize();
        mAdapter.setItemClickListener(position -> dismiss());
        vpMedia.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        vpMedia.setAdapter(mAdapter);
        // Clamps the index into the list: index 7 with 3 items starts at 2, and a negative index
        // starts at 0.
        int start = Math.max(0, Math.min(mParams.index, mItems.size() - 1));
        vpMedia.setCurrentItem(start, false);
        // Called directly so the header, text and load check also run for the start page when no
        // page change is dispatched, as when start is 0.
        showPage(start);
    }

    private void showPage(int position) {
        mAdapter.setReviewsPosition(position);
        ReviewsItem item = mItems.get(position);
        headerText.setText((position + 1) + "/" + mItems.size());
        // A review without reviewsData shows empty text.
        contentText.setText(item.reviewsData == null ? "" : item.reviewsData.getString("content"));
        // Only the last page triggers loading, so paging back and forth over earlier images sends
        // no requests.
        if (position == mItems.size() - 1) {
            loadMore(item);
        }
    }

    private void loadMore(ReviewsItem last) {
        if (loading || noMore) {
            return;
        }
        loading = true;
        LightOffRequestParams request = new LightOffRequestParams();
        request.reviewsItem = mParams;
        // Uses the last item's itemId and falls back to the dialog's when that is null or empty.
        request.itemId = last.itemId != null && !last.itemId.isEmpty() ? last.itemId : mParams.itemId;
        // Asks for the review after the last one: last pageIndex 4 requests page 5, and pageSize
        // "1" makes each page a single review.
        request.page = last.pageIndex + 1;
        request.pageSize = "1";
        request.scene = mParams.scene;
        LightOffRequestCenter.queryItemRated(request, new IReviewsLightOffCallback() {
            @Override
            public void onSuccess(ArrayList<ReviewsItem> items) {
                // Cleared before the null check so the flag is reset even when the dialog is
                // already gone.
                loading = false;
                // The manager is null after dismiss, so an answer that arrives after the dialog
                // closed adds nothing.
                if (mReuseViewManager == null) {
                    return;
                }
                mReuseViewManager.appendItems(items, configuration());
                // The adapter appends to mItems, the list it pages through.
                mAdapter.notifyItemChanged(items);
                // Rewrites only the trailing total and keeps the current position: "3/3" becomes
                // "3/5" when the new review brought two images.
                headerText.setText(headerText.getText().toString().replaceAll("/\\d+$", "/" + mItems.size()));
            }

            @Override
            public void onNoMore() {
                loading = false;
                // Never cleared, so this dialog sends no further requests.
                noMore = true;
            }
        }, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The reset lets a repeated dismiss skip the release and tells a late onSuccess that the
        // dialog is gone.
        if (mReuseViewManager != null) {
            mReuseViewManager.destroy();
            mReuseViewManager = null;
        }
    }
}
