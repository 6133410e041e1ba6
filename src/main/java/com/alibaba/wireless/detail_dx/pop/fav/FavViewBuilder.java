/*
 * Inflates one tag view per FavModel, using the add-item layout for type 1 and the plain tag
 * layout otherwise, and sets the tag text on R.id.tag.
 */
package com.alibaba.wireless.detail_dx.pop.fav;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.lite.R;

public class FavViewBuilder implements AutoTagView.ViewBuilder {

    @Override
    public View createView(ViewGroup parent, FavModel model) {
        int resId;
        if (model.getType() == 1) {
            resId = R.layout.cbu_detail_fav_tag_add_item_layout;
        } else {
            resId = R.layout.cbu_detail_fav_tag_item_layout;
        }
        // Not attached here, because AutoTagView.initViews adds the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        TextView textView = view.findViewById(R.id.tag);
        textView.setText(model.getTag());
        return view;
    }
}
