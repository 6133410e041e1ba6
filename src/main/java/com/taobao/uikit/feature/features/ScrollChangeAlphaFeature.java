/*
 * Fades a view in as the RecyclerView host scrolls. A scroll listener added in constructor sums
 * the vertical deltas. Once the sum passes startShowPercent of scrollHeight, it shows changeView
 * and raises the view's background alpha in proportion to how far the scroll has gone. It does
 * nothing visible until both changeView and a nonzero scrollHeight are set through the setters.
 */
package com.taobao.uikit.feature.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibabacloud.rum.android.sdk.track.TrackInstrument;

public class ScrollChangeAlphaFeature extends AbsFeature<RecyclerView> {
    private View changeView;
    private float startShowPercent = 0.2f;
    private int scrollHeight;

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyleAttr) {
        getHost().addOnScrollListener(new RecyclerView.OnScrollListener() {
            // A running sum of dy since the listener was attached, not an offset read from the
            // RecyclerView. It keeps counting before the view and height are set, so values set
            // later apply to the whole scroll history.
            private int totalDy = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                totalDy += dy;
                if (changeView == null || scrollHeight == 0) {
                    return;
                }
                /**
                 * 滚动高度大于全部滚动高度的0.2多
                 */
                int startShowHeight = (int) (scrollHeight * startShowPercent);
                if (totalDy > startShowHeight) {
                    changeView.setVisibility(View.VISIBLE);
                    if (totalDy <= scrollHeight) {
                        // Example: with scrollHeight 500 and percent 0.2 the start is 100, so
                        // totalDy 300 gives 200/400*255 = 127. Past scrollHeight the alpha is
                        // full.
                        int alpha = (int) ((totalDy - startShowHeight) / (float) (scrollHeight - startShowHeight) * 255);
                        // Requires changeView to have a background drawable, since only that
                        // drawable's alpha changes.
                        changeView.getBackground().setAlpha(alpha);
                    } else {
                        changeView.getBackground().setAlpha(255);
                    }
                } else {
                    // At or below the start height, including a scroll back to the top, the view
                    // is removed from layout again.
                    changeView.setVisibility(View.GONE);
                }
            }
        });
    }


    public void setChangeView(View mChangeView) {
        TrackInstrument.trackViewOnClick(getClass(), mChangeView);
        changeView = mChangeView;
    }
    public void setStartShowPercent(float startShowPercent) {
        this.startShowPercent = startShowPercent;
    }
    public void setScrollHeight(int totalScrollHeight) {
        this.scrollHeight = totalScrollHeight;
    }

}
