/*
 * Supplies DinamicX image widgets with AlibabaImageView views. buildView creates the view, and
 * setImage applies a DXImageWidgetNode.ImageOption to it. setImage casts to AlibabaImageView, so
 * it expects a view made by buildView. It copies each option flag onto the view and attaches a
 * success listener that forwards the loaded drawable to the option's own listener.
 */
package com.alibaba.wireless.cybertron.view;

import android.content.Context;
import android.widget.ImageView;

import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.image.fresco.view.AlibabaOOMImageView;
import com.taobao.android.AliImageStrategyConfigBuilderInterface;
import com.taobao.android.ImageStrategyConfigBuilderAdapter;
import com.taobao.android.dinamicx.widget.DXImageWidgetNode;
import com.taobao.android.dinamicx.widget.IDXWebImageInterface;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.tao.image.ImageStrategyConfig;

public class AlibabaImageViewDXImpl implements IDXWebImageInterface {

    @Override
    public ImageView buildView(Context context) {
        AlibabaImageView imageView = new AlibabaOOMImageView(context);
        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        imageView.setActualImageScaleType("fitCenter");
        return imageView;
    }

    @Override
    public void setImage(ImageView imageView, String url, final DXImageWidgetNode.ImageOption option) {

        AlibabaImageView alibabaImageView = (AlibabaImageView) imageView;

        // The URL is set only when the option asks for it, so an unchanged image is not
        // reassigned.
        if (option.isNeedSetImageUrl()) {
            alibabaImageView.setOriginImageUrl(url);
        }

        alibabaImageView.setSkipAutoSize(option.isAnimated() || option.isForceOriginal());
        alibabaImageView.setAutoRelease(option.isAutoRelease());
        alibabaImageView.setPlaceHoldForeground(option.placeHolder);
        alibabaImageView.setPlaceHoldImageResId(option.placeHolderResId);

        if (option.isNeedClipRadius()) {
            // The option's radii are passed in the order 0, 1, 3, 2, so the last two entries are
            // swapped; for example, radii {a, b, c, d} become setCornerRadius(a, b, d, c).
            alibabaImageView.setCornerRadius(option.cornerRadii[0], option.cornerRadii[1], option.cornerRadii[3],
                    option.cornerRadii[2]);
        }

        if (option.isNeedBorderWidth()) {
            alibabaImageView.setStrokeWidth(option.borderWidth);
        }

        if (option.isNeedBorderColor()) {
            alibabaImageView.setStrokeColor(option.borderColor);
        }

        if (option.isNeedLimitSize()) {
            // Only the "heightLimit" size type builds a strategy; any other limited size type
            // leaves the view's strategy as it was.
            if ("heightLimit".equals(option.sizeType)) {
                AliImageStrategyConfigBuilderInterface strategyBuilder = new
                        ImageStrategyConfigBuilderAdapter(ImageStrategyConfig.newBuilderWithName(option.module));
                strategyBuilder.setSizeLimitType(AliImageStrategyConfigBuilderInterface.AliSizeLimitType.HEIGHT_LIMIT);
                alibabaImageView.setStrategyConfig(strategyBuilder.build());
            }
        }

        if (option.listener != null) {
            alibabaImageView.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {

                    // Only the drawable is filled in on the result passed on to the option's
                    // listener.
                    DXImageWidgetNode.ImageResult imageResult = new DXImageWidgetNode.ImageResult();
                    imageResult.drawable = succPhenixEvent.getDrawable();
                    option.listener.onHappen(imageResult);
                    return false;
                }
            });
        } else {
            // Setting null drops any success listener that an earlier setImage call attached to
            // this same view.
            alibabaImageView.succListener(null);
        }
    }
}
