/*
 * Rounded bottom-bar button that inflates its layout once and fills it from a ButtonItemModel.
 * bindData first sets the background from the colour fields, then the background image, icon,
 * title, subtitle and subtitle prefix. Each text part uses the model's single textColor. Colour
 * parsing errors are swallowed, so bad colour strings leave the earlier appearance in place
 * instead of crashing.
 */
package com.alibaba.wireless.detail_ng.components.bottombar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_ng.components.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.util.DisplayUtil;

public class ButtonView extends RoundFrameLayout {
    /**
     * Fetched from ServiceManager when each view is constructed.
     */
    private ImageService imageService = ServiceManager.get(ImageService.class);
    protected TextView title;
    protected AlibabaImageView actionIcon;
    protected View root;

    private AlibabaImageView backgroundImage;
    private TextView subTitle;
    private TextView subTitlePrefix;

    /**
     * The other two constructors chain here, so init runs exactly once per view.
     */
    public ButtonView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init(context);
    }

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    protected void init(Context context) {
        // Because attachToRoot is true, inflate returns this view itself. A subclass layout from
        // getLayoutId must contain all five ids below, or the matching fields stay null.
        root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        backgroundImage = (AlibabaImageView) root.findViewById(R.id.background_img);
        actionIcon = (AlibabaImageView) root.findViewById(R.id.action_icon);
        title = (TextView) root.findViewById(R.id.action_title);
        subTitle = (TextView) root.findViewById(R.id.action_sub_title);
        subTitlePrefix = (TextView) root.findViewById(R.id.action_sub_title_prefix);
    }

    /**
     * data must not be null; only the background step is guarded by the try.
     */
    public void bindData(ButtonItemModel data) {
        try {
            // Both colours give a drawable with a 1dp border and 4dp corners. Only backColor gives
            // a plain colour. With neither, the background is left unchanged.
            if (!TextUtils.isEmpty(data.backColor) && !TextUtils.isEmpty(data.borderColor)) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(DisplayUtil.dipToPixel(1), Color.parseColor(data.borderColor));
                gradientDrawable.setCornerRadius(DisplayUtil.dipToPixel(4));
                gradientDrawable.setColor(Color.parseColor(data.backColor));
                setBackground(gradientDrawable);
            } else if (!TextUtils.isEmpty(data.backColor)) {
                setBackgroundColor(Color.parseColor(data.backColor));
            }
        } catch (Exception ignore) {

        }

        setBackgroundImage(data.backImg);
        setActionIcon(data.iconImg);
        // Title, subtitle and prefix all share textColor.
        setTitle(data.name, data.textColor, data.nameFontSize, data.nameIsBold);
        setSubTitle(data.subName, data.textColor, data.subNameFontSize, data.subNameIsBold);
        setSubTitlePrefix(data.subNamePrefix, data.textColor, data.prefixFontSize);
    }

    public void setBackgroundImage(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            backgroundImage.setVisibility(VISIBLE);
            imageService.bindImage(backgroundImage, iconUrl);
        } else {
            backgroundImage.setVisibility(GONE);
        }
    }

    public void setActionIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            actionIcon.setVisibility(VISIBLE);
            imageService.bindImage(actionIcon, iconUrl);
        } else {
            actionIcon.setVisibility(GONE);
        }
    }

    private void setTitle(String text, String color, int fontSize, boolean isBold) {
        try {
            title.setText(text);
            // The int is applied in sp units. A model that never set nameFontSize gives a size of
            // 0.
            title.setTextSize(fontSize);
            // A null or invalid colour throws here, after the text and size are already applied,
            // so only the colour is skipped.
            title.setTextColor(Color.parseColor(color));
            // Bold is only ever switched on, so rebinding with isBold false keeps bold text from
            // an earlier bind.
            if (isBold) {
                title.getPaint().setFakeBoldText(true);
            }
        } catch (Exception ignore) {

        }
    }

    private void setSubTitle(String text, String color, int fontSize, boolean isBold) {
        try {
            // An empty subtitle hides the view and returns early, which skips the font-padding
            // changes below.
            if (TextUtils.isEmpty(text)) {
                subTitle.setVisibility(View.GONE);
                return;
            }
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(text);
            subTitle.setTextSize(fontSize);
            subTitle.setTextColor(Color.parseColor(color));
            if (isBold) {
                subTitle.getPaint().setFakeBoldText(true);
            }
            // Font padding is removed from all three text views, but only when a subtitle is
            // shown.
            subTitle.setIncludeFontPadding(false);
            title.setIncludeFontPadding(false);
            subTitlePrefix.setIncludeFontPadding(false);
        } catch (Exception ignore) {

        }
    }


    private void setSubTitlePrefix(String text, String color, int fontSize) {
        try {
            if (!TextUtils.isEmpty(text)) {
                subTitlePrefix.setVisibility(VISIBLE);
                subTitlePrefix.setText(text);
                subTitlePrefix.setTextSize(fontSize);
                subTitlePrefix.setTextColor(Color.parseColor(color));
            } else {
                subTitlePrefix.setVisibility(GONE);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Overrides the colour parsed in bindData with an int colour for all three text views.
     */
    public void setTextColor(int color) {
        title.setTextColor(color);
        subTitle.setTextColor(color);
        subTitlePrefix.setTextColor(color);
    }

    /**
     * Subclasses override this to use another layout that has the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.od_ng_bottom_bar_button_item_view;
    }
}
