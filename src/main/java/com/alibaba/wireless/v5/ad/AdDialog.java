package com.alibaba.wireless.v5.ad;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.v5.ad.mtop.GetAdvResponseData;

/**
 * The picture ad shown as a dialog (viewType 4): its image; a tap opens the ad's link, and the
 * close button (for a closable ad) hides it and remembers that the user closed it.
 */
public class AdDialog extends Dialog implements View.OnClickListener {
    private final GetAdvResponseData mData;
    private final String mTag;
    private final View mDelBtn;

    public AdDialog(Context context, GetAdvResponseData data, String tag) {
        super(context, R.style.Theme_ADDialog);
        mData = data;
        mTag = tag;
        setContentView(R.layout.pic_only);
        ImageView picture = (ImageView) findViewById(R.id.pic_content);
        ServiceManager.get(ImageService.class).bindImage(picture, data.getContent());
        picture.setOnClickListener(this);
        mDelBtn = findViewById(R.id.del_btn);
        mDelBtn.setVisibility(data.isClose() ? View.VISIBLE : View.GONE);
        mDelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mDelBtn) {
            AdStorageService.getInstance().saveAdCloseTag("public_ad_closed" + mTag, String.valueOf(true));
        } else if (!TextUtils.isEmpty(mData.getActionUrl())) {
            Nav.from(getContext()).to(Uri.parse(mData.getActionUrl()));
        }
        dismiss();
    }
}
