/*
 * Holds one menu entry: a name, an id handed back on click, up to three icon sources, a
 * message-point mode with two counters, and a click listener. Builder fills a single PopItem.
 * build() returns it only if checkValidation passes, which means the name is non-empty and a
 * listener is set. Otherwise build() logs the item and returns null, so callers must check the
 * result. Icons play no part in validation.
 */
package com.alibaba.wireless.widget.pop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

public class PopItem {
    private int Id;
    /**
     * Starts as an empty string, so an item built without setName fails validation.
     */
    private String name = "";
    private Drawable IconDrawable;
    private Bitmap IconBitMap;
    private String IconUrl;
    public static final String HAS_MESSAGE_POINT = "HAS_MESSAGE_POINT";
    public static final String NO_MESSAGE_POINT = "NO_MESSAGE_POINT";

    /**
     * Defaults to NO_MESSAGE_POINT. Nothing in this class limits it to the two constants above.
     */
    private String MessageType = NO_MESSAGE_POINT;
    private int redPointNum;
    /**
     * toString prints this value under the label noRedPointNum.
     */
    private int countNum;

    private PopClickListener clickListener;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIconDrawable() {
        return IconDrawable;
    }

    public void setIconDrawable(Drawable iconDrawable) {
        IconDrawable = iconDrawable;
    }

    public Bitmap getIconBitMap() {
        return IconBitMap;
    }

    public void setIconBitMap(Bitmap iconBitMap) {
        IconBitMap = iconBitMap;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }


    public int getRedPointNum() {
        return redPointNum;
    }

    public void setRedPointNum(int redPointNum) {
        this.redPointNum = redPointNum;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

    public PopClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(PopClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the clicked view and the item's id, which PopManager's getPopItemById and
     * getExtensionItemById can map back to the item.
     */
    public interface PopClickListener {
        void onClick(View view, int tagId);
    }

    /**
     * Returns false when the name is null or empty or clickListener is null, and then logs the
     * whole item at error level. The icon fields do not change the result.
     */
    public boolean checkValidation() {
        boolean result = true;
        if (IconBitMap == null && IconDrawable == null && TextUtils.isEmpty(IconUrl)) {
        }

        if (TextUtils.isEmpty(name) || clickListener == null) {
            result = false;
        }
        if (!result) {
            Log.e("PopItem", "数据不完全: " + this.toString());
        }
        return result;
    }

    @Override
    public String toString() {
        return "PopItem{" +
                "Id=" + Id +
                ", name='" + name + '\'' +
                ", IconDrawable=" + IconDrawable +
                ", IconBitMap=" + IconBitMap +
                ", IconUrl='" + IconUrl + '\'' +
                ", MessageType='" + MessageType + '\'' +
                ", redPointNum=" + redPointNum +
                ", noRedPointNum=" + countNum +
                ", clickListener=" + clickListener +
                '}';
    }

    /**
     * Each Builder wraps one PopItem made in the constructor. Setters change it in place and
     * return the builder for chaining, so calling build() twice on a valid builder returns the
     * same instance.
     */
    public static class Builder {
        private PopItem item;

        public Builder() {
            item = new PopItem();
        }


        public int getId() {
            return item.Id;
        }

        public Builder setId(int id) {
            item.setId(id);
            return this;
        }

        public String getName() {
            return item.name;
        }

        public Builder setName(String name) {
            // Writes the field directly, which has the same effect as item.setName.
            item.name = name;
            return this;
        }

        public Drawable getIconDrawable() {
            return item.IconDrawable;
        }

        public Builder setIconDrawable(Drawable iconDrawable) {
            item.setIconDrawable(iconDrawable);
            return this;
        }

        public Bitmap getIconBitMap() {
            return item.IconBitMap;
        }

        public Builder setIconBitMap(Bitmap iconBitMap) {
            item.setIconBitMap(iconBitMap);
            return this;
        }

        public String getIconUrl() {
            return item.getIconUrl();
        }

        public Builder setIconUrl(String iconUrl) {
            item.setIconUrl(iconUrl);
            return this;
        }

        public String getMessageType() {
            return item.getMessageType();
        }

        public Builder setMessageType(String messageType) {
            item.setMessageType(messageType);
            return this;
        }

        public int getRedPointNum() {
            return item.redPointNum;
        }

        public Builder setRedPointNum(int redPointNum) {
            item.setRedPointNum(redPointNum);
            return this;
        }

        public int getCountNum() {
            return item.countNum;
        }

        public Builder setCountNum(int countNum) {
            item.setCountNum(countNum);
            return this;
        }

        /**
         * Stores into clickListener, which build() requires, so an item with no listener is never
         * returned.
         */
        public Builder setOnClickListener(PopClickListener listener) {
            item.setClickListener(listener);
            return this;
        }

        /**
         * For example, new Builder().setName("Share").setId(3).build() returns null because no
         * listener was set; adding setOnClickListener(l) makes it return the item.
         */
        public PopItem build() {
            if (item.checkValidation()) {
                return item;
            }
            return null;
        }

    }


}
