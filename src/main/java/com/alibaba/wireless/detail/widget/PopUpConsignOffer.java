/*
 * Builds the consign sheet's content from one inflated layout: a title, channel tags and two
 * buttons. setModel reorders the channels so that the selected ones come first, in their original
 * order, with the rest after them. It hands the titles and the number of selected channels to the
 * ChannelFlowLayout, and a tapped tag opens the link of the channel at that position.
 */
package com.alibaba.wireless.detail.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail_dx.dxui.consign.ChannelFlowLayout;
import com.alibaba.wireless.detail_ng.utils.consign.ConsignModel;
import com.alibaba.wireless.nav.Navn;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of the consign sheet (in a PopUpView): a title, the consign channels as tags (the
 * selected ones highlighted first; a tag opens its channel's page) and two buttons.
 */
public class PopUpConsignOffer extends LinearLayout {
    private final TextView title;
    private final ChannelFlowLayout channels;
    private final TextView leftButton;
    private final TextView rightButton;

    public PopUpConsignOffer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.detail_pop_up_consign_offer, this, true);
        title = findViewById(R.id.consign_offer_title);
        channels = findViewById(R.id.consign_offer_channels);
        leftButton = findViewById(R.id.consign_offer_left_button);
        rightButton = findViewById(R.id.consign_offer_right_button);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftButtonText(String text) {
        leftButton.setText(text);
    }

    public void setRightButtonText(String text) {
        rightButton.setText(text);
    }

    public void setLeftButtonOnClickListener(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setRightButtonOnClickListener(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setModel(List<ConsignModel> models) {
        // This list is final because the tag listener captures it; tag positions index into it.
        final List<ConsignModel> ordered = new ArrayList<>();
        int selected = 0;
        // A null list gives no tags and a selected count of 0.
        if (models != null) {
            for (ConsignModel model : models) {
                if (model.selected) {
                    // Example: A, B (selected), C (selected), D. B goes to index 0, giving [B, A].
                    // C goes to index 1, giving [B, C, A]. D is appended, giving [B, C, A, D],
                    // with selected = 2.
                    ordered.add(selected++, model);
                } else {
                    ordered.add(model);
                }
            }
        }
        List<String> titles = new ArrayList<>();
        for (ConsignModel model : ordered) {
            titles.add(model.title);
        }
        // Each call installs a new listener bound to this call's ordered list.
        channels.setTagClickListener(new ChannelFlowLayout.OnClickListener() {
            @Override
            public void onTagClick(int position, String word) {
                // position counts in the same order as titles, so it picks the channel whose tag
                // was tapped.
                String url = ordered.get(position).url;
                // A channel with no url does nothing when tapped.
                if (!TextUtils.isEmpty(url)) {
                    Navn.from().to(Uri.parse(url));
                }
            }

            @Override
            public void onTagLongClick(int position, String word) {
            }

            @Override
            public void onExpandClick(boolean expand) {
            }
        });
        // The second argument is the number of selected channels, which are the first that many
        // titles.
        channels.setWord(titles, selected);
    }
}
