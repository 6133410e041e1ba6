package com.alibaba.wireless.widget.layout;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * One entry of a title bar's menus or of a pop-up menu: a tag id, a name, an icon (resource id,
 * bitmap or URL, tried in that order), a click listener, and the unread counts shown on it.
 * Logotype 0 draws the entry as text, any other value as an icon; an entry built with an icon
 * resource (resId greater than 0) starts as an icon. It is handed to a menu screen in its
 * arguments (MoreActionListFragment) as a Parcelable: within the app the same entry arrives; an
 * entry rebuilt from a parcel keeps its display data but no bitmap and no listener.
 */
public class MenuInfo implements Parcelable {

    /**
     * Told the entry's tag id on click. An abstract class, so that Kotlin lambdas passed to the
     * constructors go to the {@link View.OnClickListener} form.
     */
    public static abstract class MenuClickListener {
        public abstract void OnClickListener(int id);
    }

    private int tagId;
    private int resId;
    private String menuName;
    private String resUrl;
    private Bitmap bitmap;
    private MenuClickListener clickListener;
    private int logotype;
    private int rightMargin;
    private int noRedPointNum;
    private int redPointNum;

    /** Set by the title bar while merging menu lists: the entry replaced an existing one. */
    public boolean hasOverride = false;

    public MenuInfo(int tagId, int resId, String menuName, MenuClickListener clickListener) {
        this.tagId = tagId;
        this.resId = resId;
        this.menuName = menuName;
        this.clickListener = clickListener;
        this.logotype = resId > 0 ? 1 : 0;
    }

    /** The view listener is called with a null view when the entry is clicked. */
    public MenuInfo(int tagId, int resId, String menuName, final View.OnClickListener onClickListener) {
        this(tagId, resId, menuName, onClickListener == null ? null : new MenuClickListener() {
            @Override
            public void OnClickListener(int id) {
                onClickListener.onClick(null);
            }
        });
    }

    /**
     * Takes over the display data of newInfo (name, icon, listener, counts) while this entry keeps
     * its place in the list.
     */
    public void transferData(MenuInfo newInfo) {
        if (newInfo == null) {
            return;
        }
        tagId = newInfo.tagId;
        resId = newInfo.resId;
        menuName = newInfo.menuName;
        resUrl = newInfo.resUrl;
        bitmap = newInfo.bitmap;
        clickListener = newInfo.clickListener;
        logotype = newInfo.logotype;
        rightMargin = newInfo.rightMargin;
        noRedPointNum = newInfo.noRedPointNum;
        redPointNum = newInfo.redPointNum;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public MenuClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(MenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public int getLogotype() {
        return logotype;
    }

    public void setLogotype(int logotype) {
        this.logotype = logotype;
    }

    /** Right margin in dp when the entry is laid out in the title bar. */
    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    /** Unread count shown as a number. */
    public int getNoRedPointNum() {
        return noRedPointNum;
    }

    public void setNoRedPointNum(int noRedPointNum) {
        this.noRedPointNum = noRedPointNum;
    }

    /** Count of items shown only as a red dot. */
    public int getRedPointNum() {
        return redPointNum;
    }

    public void setRedPointNum(int redPointNum) {
        this.redPointNum = redPointNum;
    }

    @Override
    public String toString() {
        return "MenuInfo{tagId=" + tagId + ", name=" + menuName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(tagId);
        dest.writeInt(resId);
        dest.writeString(menuName);
        dest.writeString(resUrl);
        dest.writeInt(logotype);
        dest.writeInt(rightMargin);
        dest.writeInt(noRedPointNum);
        dest.writeInt(redPointNum);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel source) {
            MenuInfo info = new MenuInfo(source.readInt(), source.readInt(), source.readString(), (MenuClickListener) null);
            info.resUrl = source.readString();
            info.logotype = source.readInt();
            info.rightMargin = source.readInt();
            info.noRedPointNum = source.readInt();
            info.redPointNum = source.readInt();
            return info;
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };
}
