package com.alibaba.wireless.detail_dx.dxui.comment;

/** The reviews card's model: the link of its full reviews page. */
public class CommentModel {
    private String detailLink;

    public String getDetailLink() {
        return detailLink;
    }

    public void setDetailLink(String detailLink) {
        this.detailLink = detailLink;
    }
}
