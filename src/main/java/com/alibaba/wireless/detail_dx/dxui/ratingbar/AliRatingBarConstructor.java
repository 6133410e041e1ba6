/*
 * Dinamic view constructor that creates a star rating bar and sets its value from the dScore
 * attribute, which holds a score out of five as a string.
 */
package com.alibaba.wireless.detail_dx.dxui.ratingbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.lite.R;
import com.alibaba.wireless.detail.widget.AliRatingBar;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.model.DinamicParams;

import java.util.ArrayList;
import java.util.Map;

public class AliRatingBarConstructor extends DinamicViewAdvancedConstructor {
    @Override
    public View initializeView(String viewName, Context context, AttributeSet attrs) {
        AliRatingBar aliRatingBar = new AliRatingBar(context);
        // The full and empty star drawables are set once, at creation; later attribute updates
        // change only the rating.
        aliRatingBar.setStarImageResources(R.drawable.rating_star_full,R.drawable.rating_star_empty);
        return aliRatingBar;
    }

    @Override
    public void setAttributes(View view, Map<String, Object> attrs, ArrayList<String> attrsKeySet, DinamicParams dxParams) {
        super.setAttributes(view, attrs, attrsKeySet, dxParams);
        AliRatingBar aliRatingBar = (AliRatingBar) view;
        if (attrsKeySet.contains("dScore")) {
            String score = (String) attrs.get("dScore");
            // An absent or empty score leaves the bar as it was, including its max rating.
            if (TextUtils.isEmpty(score)){
                return;
            }
            // The max is set before parsing, so "3.5" shows three and a half of five stars. An
            // unparsable score is logged and the old rating stays.
            aliRatingBar.setMaxRating(5);
            try {
                aliRatingBar.setRating(Float.parseFloat(score));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
