/*
 * Error page for an offer that cannot be shown, driven by an OfferFilterTypeModel passed as a
 * serializable intent extra. onCreate binds the views, reads the model, then fills the views, in
 * that order because updateView needs both. Without a model it shows a fixed not-found icon, text
 * and a button to the home page. With a model it shows the model's image, text and up to two link
 * buttons.
 */
package com.alibaba.wireless.detail.activity;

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
    /**
     * Extra key for the OfferFilterTypeModel; an absent or null extra gives the default not-found
     * page.
     */
    public static final String EXTRA_FILTER_TYPE = "EXTRA_FILTER_TYPE";
    
    private AlibabaTitleBarView mTitleBar;
    private AlibabaImageView mIcon;
    private TextView mMessage;
    private TextView mButton;
    private TextView mButton2;
    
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
        if (mModel == null) {
            mIcon.setImageResource(R.drawable.detail_offer_not_exists);
            mMessage.setText("该商品不存在或不可展示");
            mButton.setText("返回首页");
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navn.from()
                            .to(Uri.parse("http://home.shop.example/index.htm"));
                }
            });
        } else {
            final List<OfferResultButtonModel> buttons = mModel.getBtnModelList();
            // With a model but no buttons, nothing is bound, so the icon, message and buttons keep
            // their layout defaults.
            if (buttons != null && buttons.size() > 0) {
                ImageService imageService = ServiceManager.get(ImageService.class);
                if (imageService != null) {
                    // Loads the model image into the icon, with the not-exists drawable as
                    // placeholder; this is skipped when no ImageService is registered.
                    imageService.bindImage(mIcon, mModel.getImgUrl(), R.drawable.detail_offer_not_exists, mIcon.getMeasuredWidth(), mIcon.getMeasuredHeight());
                }
                mMessage.setText(mModel.getFilterContent());
                
                // A null first entry leaves the first button unbound, while the second button may
                // still be set.
                final OfferResultButtonModel button1 = buttons.get(0);
                if (button1 != null) {
                    mButton.setText(button1.getBtnContent());
                    mButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only "href" buttons with a non-empty link navigate; a click on any
                            // other type does nothing.
                            if ("href".equals(button1.getBtnType())) {
                                if (!TextUtils.isEmpty(button1.getBtnLink())) {
                                    Navn.from()
                                            .to(Uri.parse(button1.getBtnLink()));
                                }
                            }
                        }
                    });
                }
                
                // Entries after the second are ignored.
                if (buttons.size() > 1) {
                    final OfferResultButtonModel button2 = buttons.get(1);
                    if (button2 != null) {
                        // The second button is made visible only here, when a second entry exists.
                        mButton2.setVisibility(View.VISIBLE);
                        mButton2.setText(button2.getBtnContent());
                        mButton2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ("href".equals(button2.getBtnType())) {
                                    if (!TextUtils.isEmpty(button2.getBtnLink())) {
                                        Navn.from()
                                                .to(Uri.parse(button2.getBtnLink()));
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
    
    private void initView() {
        mTitleBar = (AlibabaTitleBarView) this.findViewById(R.id.v5_myali_actionbar);
        mIcon = (AlibabaImageView) this.findViewById(R.id.logo);
        mMessage = (TextView) this.findViewById(R.id.message);
        mButton = (TextView) this.findViewById(R.id.button);
        mButton2 = (TextView) this.findViewById(R.id.button_2);
        
        // Two spaces, so the bar shows no visible title text.
        mTitleBar.setTitle("  ");
    }
    
    private void handleIntent() {
        mModel = (OfferFilterTypeModel) getIntent().getSerializableExtra(EXTRA_FILTER_TYPE);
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
