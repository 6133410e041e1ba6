/*
 * Binds an offer's price, title, sales count and favourite state to the layout whose resource id
 * onCreateView returns. onFinishChildInflate looks up the child views and wires the favourite
 * container's click handler. setData stores the model and fills the texts. The click handler then
 * reads that stored model and the icon's selected state, posts a FavEvent on the default EventBus
 * and flips the label and icon locally. The favourite container is shown only when the login
 * storage holds a non-empty session id.
 */
package com.alibaba.wireless.photopicker.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.photopicker.event.FavEvent;
import com.alibaba.wireless.photopicker.model.PhotoPreviewOfferInfoModel;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.widget.view.AlibabaInflateView;

import de.greenrobot.event.EventBus;

public class PhotoPreviewOfferInfoView extends AlibabaInflateView {

    private TextView tvPrice;
    private TextView tvTitle;
    private TextView tvSaleCount;
    private ImageView ivFav;
    private TextView tvFav;
    private FrameLayout flFavContainer;

    private PhotoPreviewOfferInfoModel offerInfoModel;

    public PhotoPreviewOfferInfoView(Context context) {
        super(context);
    }

    public PhotoPreviewOfferInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoPreviewOfferInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onCreateView() {
        return R.layout.ali_photo_preview_offer_info;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        flFavContainer = (FrameLayout) findViewById(R.id.fl_fav_container);
        flFavContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setData has run are ignored, since there is no offer
                // id to send yet.
                if (null == offerInfoModel) {
                    return;
                }
                // The event carries the state before the toggle: isSelected() true means the offer
                // was already a favourite. The label and icon are flipped only after posting.
                EventBus.getDefault().post(new FavEvent(offerInfoModel.getOfferId(),
                        ivFav.isSelected()));
                tvFav.setText(ivFav.isSelected() ? "收藏" : "已收藏");
                ivFav.setSelected(!ivFav.isSelected());
            }
        });
        // Visibility is decided once, at inflation; a later login or logout does not change it
        // here.
        if (TextUtils.isEmpty(LoginStorage.getInstance().getSid())) {
            flFavContainer.setVisibility(GONE);
        } else {
            flFavContainer.setVisibility(VISIBLE);
        }
        tvPrice = (TextView) findViewById(R.id.price);
        tvTitle = (TextView) findViewById(R.id.title);
        tvSaleCount = (TextView) findViewById(R.id.sale_count);
        ivFav = (ImageView) findViewById(R.id.iv_fav_icon);
        tvFav = (TextView) findViewById(R.id.tv_fav);
    }

    public void setData(PhotoPreviewOfferInfoModel offer) {
        this.offerInfoModel = offer;
        String text = "¥" + offer.getPrice();
        SpannableString spannableString = new SpannableString(text);
        RelativeSizeSpan span = new RelativeSizeSpan(0.5f);
        // The span covers only index 0, the currency sign, and draws it at half size; e.g. a price
        // of 12.50 gives "¥12.50" with only "¥" shrunk.
        spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice.setText(spannableString);
        tvTitle.setText(offer.getTitle());
        tvSaleCount.setText(offer.getSaleCount());
        // The initial favourite state comes from the model; after this the click handler toggles
        // it locally without re-reading the model.
        tvFav.setText(offer.isFav() ? "已收藏" : "收藏");
        ivFav.setSelected(offer.isFav());
    }
}
