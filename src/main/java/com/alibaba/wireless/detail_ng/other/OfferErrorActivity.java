/*
 * Shows an error page for an offer that cannot be displayed, driven by an OfferFilterTypeModel
 * passed as the EXTRA_FILTER_TYPE serializable extra. onCreate inflates the layout, looks up the
 * views, reads the extra and then fills the views, in that order, because updateView needs both
 * the view fields and mModel. With no model it shows a fixed not-exists message and a button to
 * the home page. With a model that has buttons it shows the model's image and text and up to two
 * link buttons.
 */
package com.alibaba.wireless.detail_ng.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.model.OfferFilterTypeModel;
import com.alibaba.wireless.detail_ng.model.OfferResultButtonModel;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.widget.layout.AlibabaTitleBarView;

import java.util.List;

public class OfferErrorActivity extends AlibabaBaseLibActivity {
    private AlibabaTitleBarView mTitleBar;
    /**
     * Key under which the launching Intent carries the OfferFilterTypeModel; handleIntent reads it
     * back.
     */
    public static final String EXTRA_FILTER_TYPE = "EXTRA_FILTER_TYPE";
    private AlibabaImageView mIcon;
    private TextView mMessage;
    private TextView mButton;
    private TextView mButton2;
    /**
     * Null when the extra is absent, which selects the fixed not-exists page.
     */
    private OfferFilterTypeModel mModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cbu_detail_error_offer);
        initView();
        handleIntent();
        updateView();
    }

    private void updateView() {
        // No model: use the bundled not-exists drawable, a fixed message and a button that opens
        // the home page.
        if (null == mModel) {
            mIcon.setImageResource(R.drawable.detail_offer_not_exists);
            mMessage.setText("该商品不存在或不可展示");
            mButton.setText("返回首页");
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Navn.from().to(Uri.parse("http://home.m.example/index.htm"));
                }
            });
        } else {
            List<OfferResultButtonModel> btnModelList = mModel.getBtnModelList();
            // A model whose button list is null or empty falls through without touching any view,
            // so the icon, the message and both buttons stay as the layout sets them.
            if (null != btnModelList && btnModelList.size() > 0) {
                ImageService imageService = ServiceManager.get(ImageService.class);
                // Skipped when no ImageService is registered, which leaves the layout's own icon.
                if (null != imageService) {
                    imageService.bindImage(mIcon, mModel.getImgUrl(), R.drawable.detail_offer_not_exists, mIcon.getMeasuredWidth(), mIcon.getMeasuredHeight());
                }
                mMessage.setText(mModel.getFilterContent());
                // A null first entry leaves the first button with its layout text and no click
                // handler.
                final OfferResultButtonModel firstButton = btnModelList.get(0);
                if (null != firstButton) {
                    mButton.setText(firstButton.getBtnContent());
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A click does nothing unless the type is "href" and the link is
                            // non-empty.
                            if (OfferResultButtonModel.TYPE_LINK.equals(firstButton.getBtnType()) && !TextUtils.isEmpty(firstButton.getBtnLink())) {
                                Navn.from().to(Uri.parse(firstButton.getBtnLink()));
                            }
                        }
                    });
                }
                // mButton2 is made visible only here, for a non-null second entry; any entries
                // past index 1 are ignored.
                if (btnModelList.size() > 1) {
                    final OfferResultButtonModel secondButton = btnModelList.get(1);
                    if (null != secondButton) {
                        mButton2.setVisibility(View.VISIBLE);
                        mButton2.setText(secondButton.getBtnContent());
                        mButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (OfferResultButtonModel.TYPE_LINK.equals(secondButton.getBtnType()) && !TextUtils.isEmpty(secondButton.getBtnLink())) {
                                    Navn.from().to(Uri.parse(secondButton.getBtnLink()));
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void initView() {
        mTitleBar = (AlibabaTitleBarView) findViewById(R.id.v5_myali_actionbar);
        mIcon = (AlibabaImageView) findViewById(R.id.logo);
        mMessage = (TextView) findViewById(R.id.message);
        mButton = (TextView) findViewById(R.id.button);
        mButton2 = (TextView) findViewById(R.id.button_2);
        // A title of two spaces, so the bar shows no visible text.
        mTitleBar.setTitle("  ");
    }

    private void handleIntent() {
        Intent intentParam = getIntent();
        // getSerializableExtra returns null when the extra is missing, which leads to the default
        // page; an extra of another type would make this cast throw ClassCastException.
        mModel = (OfferFilterTypeModel) intentParam.getSerializableExtra(EXTRA_FILTER_TYPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
