/*
 * Shows a one-off dialog with the offer's display picture and an image button, both loaded through
 * ImageService. A tap on the button opens targetLinkUrl when there is one, sends a click event
 * tagged with the offer id and source, and closes the dialog. Every show() builds a new Dialog
 * from the fields set in the constructor, which never change afterwards.
 */
package com.alibaba.wireless.detail_dx.bottombar.item.consign;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.ut.DetailUTHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The import dialog of a "cybImport" consign: the offer's display picture with an import button;
 * the button opens the import page (targetLinkUrl). source names where it was opened from.
 */
public class CybConsignManager {
    private final Context context;
    private final String offerId;
    private final String displayUrl;
    private final String btnImgUrl;
    private final String targetLinkUrl;
    private final String source;

    public CybConsignManager(Context context, String offerId, String displayUrl, String btnImgUrl,
                             String targetLinkUrl, String source) {
        this.context = context;
        this.offerId = offerId;
        this.displayUrl = displayUrl;
        this.btnImgUrl = btnImgUrl;
        this.targetLinkUrl = targetLinkUrl;
        this.source = source;
    }

    public void show() {
        // A new dialog on each call, so calling show() twice puts two dialogs on screen.
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(R.layout.detail_cyb_consign_dialog);
        ImageService imageService = ServiceManager.get(ImageService.class);
        // The same ImageService instance loads both the display picture and the button image.
        imageService.bindImage((ImageView) dialog.findViewById(R.id.cyb_consign_display), displayUrl);
        ImageView button = dialog.findViewById(R.id.cyb_consign_button);
        imageService.bindImage(button, btnImgUrl);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null link skips navigation, but the click is still tracked and the
                // dialog still closes.
                if (!TextUtils.isEmpty(targetLinkUrl)) {
                    Navn.from().to(Uri.parse(targetLinkUrl));
                }
                // HashMap accepts null values, so a null offerId or source is sent as a null
                // argument.
                Map<String, String> args = new HashMap<>();
                args.put("offerId", offerId);
                args.put("source", source);
                DetailUTHelper.commitClickEvent(context, "cyb_consign_import", args);
                // The dialog closes after navigation and tracking, as the last step of the click.
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
