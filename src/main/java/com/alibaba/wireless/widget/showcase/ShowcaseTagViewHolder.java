/*
 * Binds a showcase tag model to a ShowcaseTagView. The tag image is downloaded asynchronously and
 * decoded to a bitmap, then a posted task sets it as the background, sizes the view from the model
 * and lays out the text over it. The last bound object is kept so that a download finishing after
 * a newer bind is dropped. A null bind hides the view, and objects of other types are ignored.
 */
package com.alibaba.wireless.widget.showcase;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.detail.netdata.offerdatanet.ShowcaseTagModel;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ImageUtil;

public class ShowcaseTagViewHolder implements ShowcaseTagView.IViewHolder {

    private static final String TAG = ShowcaseTagViewHolder.class.getSimpleName();
    private ShowcaseTagView mView;
    private ViewGroup mContentRoot;
    private TextView mPrefix;
    private TextView mContent;
    private TextView mSubfix;
    /**
     * Last object passed to bindData, compared by identity in the posted task so that results for
     * an earlier bind are discarded.
     */
    private Object mBoundData;

    public ShowcaseTagViewHolder(ShowcaseTagView view) {
        this.mView = view;
        this.mContentRoot = (ViewGroup) view.getContentView();
        init();
    }

    private void init() {
        mPrefix = (TextView) mContentRoot.findViewById(R.id.showcase_text_prefix);
        mContent = (TextView) mContentRoot.findViewById(R.id.showcase_text);
        mSubfix = (TextView) mContentRoot.findViewById(R.id.showcase_text_subfix);
    }

    @Override
    public void bindData(final Object data) {
        mBoundData = data;
        if (data == null) {
            // INVISIBLE rather than GONE, so the tag keeps its place in the parent layout.
            mView.setVisibility(View.INVISIBLE);
            return;
        }

        // Data of any other type leaves the view exactly as it was.
        if (data instanceof ShowcaseTagModel) {
            final ShowcaseTagModel model = (ShowcaseTagModel) data;
            ImageService imageService = ServiceManager.get(ImageService.class);
            imageService.asynDownloadImageData(model.getImgUrl(), new ImageDataListener() {
                @Override
                public void onResponse(byte[] bytes, boolean b) {
                    // Empty or missing bytes only log the URL, and the view keeps its previous
                    // state.
                    if (bytes == null || bytes.length == 0) {
                        Log.e(TAG, "async Download showcaseTag ImageData fail " + model.getImgUrl());
                        return;
                    }
                    final Bitmap bitmap = ImageUtil.convertBytesToBitmap(bytes);
                    if (bitmap == null) {
                        return;
                    }
                    // View changes are posted through Handler_ instead of being made inside the
                    // download callback.
                    Handler_.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // If bindData ran again while this image was loading, mBoundData now
                            // points at the newer object, and this stale result is skipped.
                            if (mBoundData != data) {
                                return;
                            }
                            mView.setVisibility(View.VISIBLE);
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                            // Model sizes are halved before dip conversion, e.g. an image width of
                            // 300 yields 150 dip for the view.
                            params.width = DisplayUtil.dipToPixel(model.getImgWidth() / 2);
                            params.height = DisplayUtil.dipToPixel(model.getImgHigh() / 2);
                            mContentRoot.setBackgroundDrawable(new BitmapDrawable(bitmap));
                            ViewGroup.MarginLayoutParams prixMargins = (ViewGroup.MarginLayoutParams) mPrefix.getLayoutParams();
                            // The prefix view's top margin, halved the same way, places the text
                            // line vertically over the image.
                            prixMargins.topMargin = DisplayUtil.dipToPixel(model.getTextPos() / 2);
                            // -1 marks that there is no usable color. It stays when the model
                            // color is empty or Color.parseColor throws on it, and then a fixed
                            // fallback color is used.
                            int color = -1;
                            if (!TextUtils.isEmpty(model.getTextColor())) {
                                try {
                                    color = Color.parseColor(model.getTextColor());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (color == -1) {
                                color = Color.parseColor("#fffff0");
                            }
                            bindText(model.getText(), model.getTextSize(), color);

                        }
                    });
                }
            });
        }
    }

    /**
     * Text starting with ￥ is split: the sign goes to the prefix view at half size and the rest to
     * the content view. Prefix and content views are hidden when their part is empty. subfix stays
     * null, so the suffix branch never runs.
     */
    private void bindText(String text, int textSize, int textColor) {
        String prefix = null, subfix = null;
        boolean isPrice = false;
        if (!TextUtils.isEmpty(text)) {
            isPrice = text.startsWith("￥");
            if (isPrice) {
                prefix = "￥";
                text = text.substring(1);
            }
        }

        if (!TextUtils.isEmpty(prefix)) {
            mPrefix.setVisibility(View.VISIBLE);
            // The ￥ sign is drawn at half the base size, and a big price shrinks it further.
            mPrefix.setTextSize(getFixedFontSize(textSize / 2.0f, isBigPrice(isPrice, text)));
            mPrefix.setText(prefix);
            mPrefix.setTextColor(textColor);
        } else {
            mPrefix.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(text)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setTextSize(getFixedFontSize(textSize, isBigPrice(isPrice, text)));
            mContent.setText(text);
            mContent.setTextColor(textColor);
        } else {
            mContent.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subfix)) {
            mSubfix.setVisibility(View.VISIBLE);
            mSubfix.setTextSize(textSize / 2.0f);
            mSubfix.setText(subfix);
            mSubfix.setTextColor(textColor);
        }
    }

    /**
     * A price counts as big when more than 9 characters remain after the ￥ is removed, e.g.
     * ￥1234567890 leaves 10 characters.
     */
    private boolean isBigPrice(boolean isPrice, String text) {
        return isPrice && text.length() > 9;
    }

    /**
     * 针对大价格内容缩小字体为原来的3分之2
     */
    private float getFixedFontSize(float origin, boolean isBigPrice) {
        // With size 30 and a big price, the content gets 30 * 2 / 3 = 20 and the ￥ prefix 15 * 2 /
        // 3 = 10. Otherwise the size is returned unchanged.
        float target = origin;
        if (isBigPrice) {
            target = origin * 2 / 3;
        }
        return target;
    }

}
