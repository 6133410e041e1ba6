/*
 * Holds the settings for a permission-explanation dialog: the permissions to request, an
 * explanation, two description texts, a layout resource id, a button colour and whether a cancel
 * option is offered. It implements Parcelable so it can be carried in an Intent or Bundle.
 * writeToParcel and the Parcel constructor must keep exactly the same field order. The permission
 * dialog reads these values through the getters.
 */
package com.alibaba.wireless.permission;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.lite.R;

public class DialogConfig implements Parcelable {

    private String[] permissions;
    private String explain;
    private String desc;
    private String desc2;
    /**
     * PermissionDlg treats -1 as meaning no custom layout and falls back to a plain message dialog
     * built from explain.
     */
    private int customView = R.layout.permission_dialog;
    // 按钮颜色
    private int buttonColor;
    private boolean cancelAble;

    public DialogConfig(){}

    /**
     * The reads must mirror writeToParcel step for step: string array, explain, customView,
     * buttonColor, desc, desc2, then the cancel byte. Swapping two reads of the same type would
     * silently exchange their values.
     */
    protected DialogConfig(Parcel in) {
        permissions = in.createStringArray();
        explain = in.readString();
        customView = in.readInt();
        buttonColor = in.readInt();
        desc = in.readString();
        desc2 = in.readString();
        cancelAble = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(permissions);
        dest.writeString(explain);
        dest.writeInt(customView);
        dest.writeInt(buttonColor);
        dest.writeString(desc);
        dest.writeString(desc2);
        // The boolean is written as 1 or 0 because the constructor reads it back with a != 0 test.
        dest.writeByte((byte) (cancelAble ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<DialogConfig> CREATOR = new Creator<DialogConfig>() {
        @Override
        public DialogConfig createFromParcel(Parcel in) {
            return new DialogConfig(in);
        }

        @Override
        public DialogConfig[] newArray(int size) {
            return new DialogConfig[size];
        }
    };

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getCustomView() {
        return customView;
    }

    public void setCustomView(int customView) {
        this.customView = customView;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc2() {
        return desc2;
    }

    public void setDesc2(String desc2) {
        this.desc2 = desc2;
    }

    public boolean isCancelAble() {
        return cancelAble;
    }

    public void setCancelAble(boolean cancelAble) {
        this.cancelAble = cancelAble;
    }
}
