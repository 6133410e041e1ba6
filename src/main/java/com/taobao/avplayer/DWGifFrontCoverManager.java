/*
 * Inflates a cover layout, loads a picture URL into its image through the context's image adapter,
 * and then follows lifecycle changes: the cover is hidden for any state other than BEFORE, and
 * made visible in BEFORE when the context asks for a front cover.
 */
package com.taobao.avplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.taobao.avplayer.common.IDWLifecycleListener;

public class DWGifFrontCoverManager implements IDWLifecycleListener {
    private FrameLayout mFrontCoverView;
    private ImageView mImageBackgroundView;

    private DWLifecycleType mDWLifecycleType;
    private DWContext mDWContext;

    public DWGifFrontCoverManager(DWContext dwContext, String picUrl) {
        this.mDWContext = dwContext;
        initFrontCoverView(picUrl);
    }

    private void initFrontCoverView(String picUrl) {
        // Inflated with no parent, so the view is not shown until a caller adds the result of
        // getView.
        mFrontCoverView = (FrameLayout) mDWContext.getActivity().getLayoutInflater().inflate(R.layout.dw_gif_frontcover,
            null);
        mImageBackgroundView = (ImageView) mFrontCoverView.findViewById(R.id.dw_gif_frontcover_cover);
        // Without an adapter no picture is loaded and the cover image stays empty.
        if (mDWContext != null && mDWContext.mDWImageAdapter != null) {
            mDWContext.mDWImageAdapter.setImage(picUrl, mImageBackgroundView);
        }

    }

    public View getView() {
        return mFrontCoverView;
    }

    @Override
    public void onLifecycleChanged(DWLifecycleType dwLifecycleType) {
        mDWLifecycleType = dwLifecycleType;
        if (dwLifecycleType != DWLifecycleType.BEFORE) {
            mFrontCoverView.setVisibility(View.GONE);
            return;
        }
        // In BEFORE with no cover needed, visibility is left as it was rather than hidden.
        if (!mDWContext.isNeedFrontCover()) {
            return;
        }
        mFrontCoverView.setVisibility(View.VISIBLE);
    }
}
