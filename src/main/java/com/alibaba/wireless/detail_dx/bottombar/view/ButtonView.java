/*
 * Renders one bottom-bar button from a ButtonItemModel: an optional background color and image, an
 * optional icon, a title, and an optional sub title with a prefix. The constructor calls init,
 * which inflates the layout chosen by getLayoutId and looks the views up once; bindData then
 * pushes the model's fields onto them. Empty image URLs and empty sub texts hide their views.
 * Color strings that fail to parse are swallowed, so one malformed field does not abort the rest
 * of the bind. Rounded corners come from the RoundFrameLayout parent.
 */
package com.alibaba.wireless.detail_dx.bottombar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.detail_dx.bottombar.model.ButtonItemModel;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;

public class ButtonView extends RoundFrameLayout {
    /**
     * Already set when init runs, because field initializers execute after the super constructor
     * returns and before the rest of the constructor body.
     */
    private ImageService imageService = ServiceManager.get(ImageService.class);
    protected View root;
    private AlibabaImageView backgroundImage;
    protected AlibabaImageView actionIcon;
    protected TextView title;
    private TextView subTitle;
    private TextView subTitlePrefix;

    /**
     * Makes bindData prefer nameMenuOD over name, so it must be set before bindData to affect the
     * shown title.
     */
    private boolean isMenuOD = false;

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        // With attachToRoot true, inflate returns this view itself, so root is this and the
        // layout's views become its children. getLayoutId runs from the constructor, so a subclass
        // override must not rely on the subclass's own fields, which are not yet initialized.
        root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        backgroundImage = root.findViewById(R.id.background_img);
        actionIcon = root.findViewById(R.id.action_icon);
        title = root.findViewById(R.id.action_title);
        subTitle = root.findViewById(R.id.action_sub_title);
        subTitlePrefix = root.findViewById(R.id.action_sub_title_prefix);
    }

    public void setMenuOD(boolean MenuOD) {
        isMenuOD = MenuOD;
    }

    public void bindData(ButtonItemModel itemModel) {
        // A color string that does not parse is ignored, and the previous background stays.
        if (!TextUtils.isEmpty(itemModel.backColor)) {
            try {
                setBackgroundColor(Color.parseColor(itemModel.backColor));
            } catch (Exception e) {

            }
        }
        setBackgroundImage(itemModel.backImg);
        setActionIcon(itemModel.iconImg);
        String name = itemModel.name;
        // Example: with isMenuOD true but nameMenuOD empty, the plain name is still used.
        if (isMenuOD && !TextUtils.isEmpty(itemModel.nameMenuOD)) {
            name = itemModel.nameMenuOD;
        }
        // All three texts share textColor; only their sizes differ.
        setTitle(name, itemModel.textColor, itemModel.nameFontSize, itemModel.nameIsBold);
        setSubTitle(itemModel.subName, itemModel.textColor, itemModel.subNameFontSize);
        setSubTitlePrefix(itemModel.subNamePrefix, itemModel.textColor, itemModel.prefixFontSize);
    }


    public void setBackgroundImage(String backgroundImage) {
        if (TextUtils.isEmpty(backgroundImage)) {
            this.backgroundImage.setVisibility(GONE);
        } else {
            this.backgroundImage.setVisibility(VISIBLE);
            imageService.bindImage(this.backgroundImage, backgroundImage);
        }
    }

    public void setActionIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            this.actionIcon.setVisibility(GONE);
        } else {
            this.actionIcon.setVisibility(VISIBLE);
            imageService.bindImage(this.actionIcon, iconUrl);
        }
    }


    private void setTitle(String name, String fontColor, int fontSize, boolean isBold) {
        try {
            title.setText(name);
            // setTextSize with one argument treats the value as sp, so a nameFontSize of 14 means
            // 14 sp.
            title.setTextSize(fontSize);
            // A color that does not parse ends the block here: the text and size are already set,
            // but bold is not applied.
            title.setTextColor(Color.parseColor(fontColor));
            if (isBold) {
                TextPaint paint = title.getPaint();
                paint.setFakeBoldText(true);
            }
        } catch (Exception e) {

        }
    }

    private void setSubTitle(String name, String fontColor, int fontSize) {
        try {
            if (TextUtils.isEmpty(name)) {
                subTitle.setVisibility(GONE);
                return;
            }
            // The view is made visible and filled before the color is parsed, so a bad color
            // leaves the sub title showing with its old color.
            subTitle.setVisibility(VISIBLE);
            subTitle.setText(name);
            subTitle.setTextSize(fontSize);
            subTitle.setTextColor(Color.parseColor(fontColor));
        } catch (Exception e) {

        }
    }

    private void setSubTitlePrefix(String name, String fontColor, int fontSize) {
        try {
            if (!TextUtils.isEmpty(name)) {
                subTitlePrefix.setVisibility(VISIBLE);
                subTitlePrefix.setText(name);
                subTitlePrefix.setTextSize(fontSize);
                subTitlePrefix.setTextColor(Color.parseColor(fontColor));
            } else {
                subTitlePrefix.setVisibility(GONE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies one color to all three texts, overriding what bindData set; a later bindData
     * overrides it again.
     */
    public void setTextColor(int color) {
        this.title.setTextColor(color);
        this.subTitle.setTextColor(color);
        this.subTitlePrefix.setTextColor(color);
    }


    protected int getLayoutId() {
        return R.layout.bottom_bar_button_item_view;
    }
}
