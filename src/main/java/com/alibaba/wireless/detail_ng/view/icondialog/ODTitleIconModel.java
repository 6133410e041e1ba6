package com.alibaba.wireless.detail_ng.view.icondialog;

/** One row of the title icon's explanation dialog: an icon and its text. */
public class ODTitleIconModel {
    public String iconUrl;
    public String content;
}
