/*
 * Builds a plain screen in code from intent extras: an image loaded through the app's
 * ImageService, followed by the title, company name and offer link as centred lines of text. The
 * link comes from buildOfferUrl, using the offer id and the optional scene key. Missing text
 * extras show as empty lines, and a missing picture leaves a blank image area.
 */
package com.alibaba.wireless.detail_ng.other;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;

/**
 * "Product QR code" screen of the detail page's more-menu: shows the offer's picture, title,
 * company and the offer link the code stands for. Extras: offer_id, sk, title, companyName, pic.
 */
public class ShareQrActivity extends Activity {
    public static final String OFFER_URL_PREFIX = "https://detail.m.1688.com/page/index.html?offerId=";

    /** The link the QR code encodes for an offer (with its scene key when given). */
    public static String buildOfferUrl(String offerId, String sk) {
        // A null offer id gives the prefix alone; the sk parameter is added only when non-empty,
        // e.g. id 123 with sk abc ends in 123&sk=abc.
        StringBuilder sb = new StringBuilder(OFFER_URL_PREFIX).append(offerId == null ? "" : offerId);
        if (!TextUtils.isEmpty(sk)) {
            sb.append("&sk=").append(sk);
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String offerId = getIntent().getStringExtra("offer_id");
        String sk = getIntent().getStringExtra("sk");
        String title = getIntent().getStringExtra("title");
        String companyName = getIntent().getStringExtra("companyName");
        String pic = getIntent().getStringExtra("pic");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // 16 dp converted to px by the screen density; e.g. density 3 gives 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        ImageView picView = new ImageView(this);
        // Square picture area of 200 dp per side.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        root.addView(picView, new LinearLayout.LayoutParams(size, size));
        if (!TextUtils.isEmpty(pic)) {
            // Image loading is skipped when no ImageService is registered.
            ImageService imageService = ServiceManager.get(ImageService.class);
            if (imageService != null) {
                imageService.bindImage(picView, pic);
            }
        }
        root.addView(text(title, 16, Color.parseColor("#111111")));
        root.addView(text(companyName, 13, Color.parseColor("#666666")));
        // The link is shown as text below the title and company.
        root.addView(text(buildOfferUrl(offerId, sk), 12, Color.parseColor("#999999")));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView text(String s, int sp, int color) {
        TextView tv = new TextView(this);
        // A null string is shown as empty text.
        tv.setText(s == null ? "" : s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
