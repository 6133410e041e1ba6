/*
 * Data holder for one selectable filter option: a label and id, a link, icons, colors and fonts
 * for its selected and unselected looks, optional price-range values and an optional list of child
 * options of the same type for two-level tag filters. All state is private behind plain getters
 * and setters with no validation or derived values, so the selection, expansion and exposure flags
 * change only when a caller sets them.
 */
package com.alibaba.lite.search.result.view.filter.filter;

import java.util.List;

public class ImageFilterBean {
    /**
     * Every boolean flag here starts false.
     */
    private boolean selected = false;
    private boolean isExclType = false;
    private String name;
    private String id;
    private String linkUrl;
    private String type;
    private String titleSelectIcon;
    private String titleUnSelectIcon;
    private String borderColor;

    /**
     * Colors, paints and fonts are held as raw text; nothing in this class parses or checks them.
     */
    private String textSelectColor;
    private String textUnSelectColor;

    private String paintSelected;
    private String paintUnSelected;

    private String textSelectFont;
    private String textUnSelectFont;

    /**
     * Starts as "" rather than null, unlike the other string fields.
     */
    private String descTitle = "";

    private boolean isExpand = false;
    private boolean isExposed = false;//用于区分exp

    // 价格筛选
    private String detailDescription;
    /**
     * Range bounds and the starting quantity stay raw strings; nothing here parses or orders them,
     * so min can exceed max unless callers check.
     */
    private String max;
    private String min;
    private String quantityBegin;
    private String img;
    // 带二级的标签筛选
    private List<ImageFilterBean> children;
    private ChildrenHeader childrenHeader;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitleSelectIcon() {
        return titleSelectIcon;
    }

    public void setTitleSelectIcon(String titleSelectIcon) {
        this.titleSelectIcon = titleSelectIcon;
    }

    public String getTitleUnSelectIcon() {
        return titleUnSelectIcon;
    }

    public void setTitleUnSelectIcon(String titleUnSelectIcon) {
        this.titleUnSelectIcon = titleUnSelectIcon;
    }

    /**
     * The boolean getters use the is prefix while the setters drop it, so under JavaBeans naming
     * the properties are selected, exclType, expand and exposed.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTextSelectColor() {
        return textSelectColor;
    }

    public void setTextSelectColor(String textSelectColor) {
        this.textSelectColor = textSelectColor;
    }

    public String getTextUnSelectColor() {
        return textUnSelectColor;
    }

    public void setTextUnSelectColor(String textUnSelectColor) {
        this.textUnSelectColor = textUnSelectColor;
    }

    public String getPaintUnSelected() {
        return paintUnSelected;
    }

    public void setPaintUnSelected(String paintUnSelected) {
        this.paintUnSelected = paintUnSelected;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public String getPaintSelected() {
        return paintSelected;
    }

    public void setPaintSelected(String paintSelected) {
        this.paintSelected = paintSelected;
    }

    public String getTextSelectFont() {
        return textSelectFont;
    }

    public void setTextSelectFont(String textSelectFont) {
        this.textSelectFont = textSelectFont;
    }

    public String getTextUnSelectFont() {
        return textUnSelectFont;
    }

    public void setTextUnSelectFont(String textUnSelectFont) {
        this.textUnSelectFont = textUnSelectFont;
    }

    public boolean isExclType() {
        return isExclType;
    }

    public void setExclType(boolean exclType) {
        isExclType = exclType;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean's children; it is
     * null until setChildren is called.
     */
    public List<ImageFilterBean> getChildren() {
        return children;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up here.
     */
    public void setChildren(List<ImageFilterBean> children) {
        this.children = children;
    }

    public ChildrenHeader getChildrenHeader() {
        return childrenHeader;
    }

    public void setChildrenHeader(ChildrenHeader childrenHeader) {
        this.childrenHeader = childrenHeader;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getQuantityBegin() {
        return quantityBegin;
    }

    public void setQuantityBegin(String quantityBegin) {
        this.quantityBegin = quantityBegin;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescTitle() {
        return descTitle;
    }

    public void setDescTitle(String descTitle) {
        this.descTitle = descTitle;
    }

    /**
     * Like the other flags, this only changes through its setter.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        this.isExpand = expand;
    }

    public boolean isExposed() {
        return isExposed;
    }

    public void setExposed(boolean exposed) {
        isExposed = exposed;
    }
}
